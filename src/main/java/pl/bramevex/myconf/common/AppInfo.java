/*
 * Helpers for update checks and notifications. request makes one HTTP call and turns a non-200
 * reply or an I/O error into null. requestFirst uses it to try a list of base URLs in order, and
 * getMarketAppVersion uses requestFirst to fetch the published version text. getAppVersion reads
 * the installed versionName, needNewerAppVersion compares two dotted version strings, and
 * showNotification posts a message to the user.
 */
package pl.bramevex.myconf.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class AppInfo {

    /**
     * Sends a GET, or a POST when body is non-null, and returns the whole reply body as text. A
     * 200 reply with an empty body gives "", so callers can tell it apart from failure, which
     * gives null.
     */
    public static String request(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 5000 ms. A dead server therefore fails with an IOException after
            // about that long for connecting or for each read, instead of blocking the calling
            // thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, counts as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream as one token.
            Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String text = answer.hasNext() ? answer.next() : "";
            answer.close();
            return text;
        } catch (IOException e) {
            Log.e("AppInfo", url + ": " + e);
            return null;
        }
    }

    /** Asks the servers in turn; the first answer, or null when none answers. */
    public static String requestFirst(String[] servers, String path, String body) {
        for (String server : servers) {
            String answer = request(server + path, body);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    public static String getMarketAppVersion(String[] servers) {
        String version = requestFirst(servers, "version", null);
        // trim drops surrounding whitespace, so a reply of "1.1\n" compares as "1.1".
        return version == null ? null : version.trim();
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dotted numbers part by part, a missing part counting as 0. */
    public static boolean needNewerAppVersion(Context ctx, String currentVersion, String marketVersion) {
        String[] current = currentVersion.split("\\.");
        String[] market = marketVersion.split("\\.");
        // Parts are compared as integers, not text. For "1.9" against "1.10", the loop reaches i=1
        // with c=9 and m=10 and returns true. For "1.0" against "1", the missing market part is
        // padded to 0, every part is equal, and the method returns false. A part that is not a
        // number makes parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(current.length, market.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i]) : 0;
            int m = i < market.length ? Integer.parseInt(market[i]) : 0;
            if (m != c) {
                return m > c;
            }
        }
        return false;
    }

    public static void showNotification(String message, String title, String flowMessage, int icon, int id,
            Context ctx, NotificationManager nm) {
        // Posting again with the same id replaces the earlier notification. flowMessage becomes
        // the ticker text.
        nm.notify(id, new Notification.Builder(ctx).setSmallIcon(icon).setContentTitle(title)
                .setContentText(message).setTicker(flowMessage).getNotification());
    }
}
