/*
 * Sends one stat JSON to the master servers on a background thread. When no server returns 200, it
 * stores the JSON in pending_stats under the congress id, where SendAllPendingDownloadStatTask
 * retries it.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;
import android.os.AsyncTask;

import pl.bramevex.myconf.R;
import pl.bramevex.myconf.common.AppInfo;

public class SendDownloadStatTask extends AsyncTask<String, Void, Void> {

    static final String PENDING_STATS = "pending_stats";

    private final Context ctx;
    private final int congressId;

    public SendDownloadStatTask(Context ctx, int congressId) {
        this.ctx = ctx;
        this.congressId = congressId;
    }

    @Override
    protected Void doInBackground(String... stats) {
        if (!send(ctx, stats[0])) {
            // Keyed by congress id, so a newer failed stat for the same congress replaces the
            // older pending one.
            ctx.getSharedPreferences(PENDING_STATS, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(congressId), stats[0]).commit();
        }
        return null;
    }

    static boolean send(Context ctx, String json) {
        return AppInfo.requestFirst(ctx.getResources().getStringArray(R.array.master_servers), "stats", json) != null;
    }
}
