/*
 * Persists app state in private SharedPreferences files and keeps one in-memory image table.
 * Loaded congresses are JSON strings in loaded_congresses, keyed by congress id. local_settings
 * holds the current congress id, per-congress delta versions and user conference lists.
 * readCurrentCongress joins the saved id with the loaded congresses, and saveImagesInMemory
 * decodes two private image folders into imagesInMemory.
 */
package pl.bramevex.myconf.user.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import pl.bramevex.myconf.congresses.AvailableCongresses;

public final class LocalSettings {

    public static final String APP_UUID = "app_uuid";

    /**
     * Shared by the whole process and replaced as a whole by saveImagesInMemory.
     */
    public static Hashtable<String, Bitmap> imagesInMemory = new Hashtable<>();

    private static SharedPreferences settings(Context ctx) {
        return ctx.getSharedPreferences("local_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences loadedCongresses(Context ctx) {
        return ctx.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE);
    }

    public static Hashtable<Integer, AvailableCongresses> readLoadedCongresses(Context ctx) {
        // Dates in the stored JSON must match this pattern, where Z is a numeric zone offset such
        // as +0200.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
        Hashtable<Integer, AvailableCongresses> congresses = new Hashtable<>();
        for (Object json : loadedCongresses(ctx).getAll().values()) {
            // Every stored value must be a String. The table is keyed by the id inside the JSON,
            // not by the preference key.
            AvailableCongresses congress = gson.fromJson((String) json, AvailableCongresses.class);
            congresses.put(congress.getId(), congress);
        }
        return congresses;
    }

    public static void addLoadedCongress(Context ctx, AvailableCongresses congress, String json) {
        loadedCongresses(ctx).edit().putString(String.valueOf(congress.getId()), json).commit();
    }

    public static void setCurrentCongress(Context ctx, CurrentCongress cc) {
        // Only the id is saved, and readCurrentCongress looks the object up again. A missing id
        // reads back as 0.
        settings(ctx).edit().putInt("current_congress_id", cc.getCongressId()).commit();
    }

    public static CurrentCongress readCurrentCongress(Context ctx) {
        CurrentCongress cc = new CurrentCongress();
        cc.setCongressId(settings(ctx).getInt("current_congress_id", 0));
        cc.setCongressObject(readLoadedCongresses(ctx).get(cc.getCongressId()));
        return cc;
    }

    public static void setCongressDeltaVersion(Context ctx, String version, String congressName) {
        // Keyed by congress name, e.g. delta_version_e_icop_2016.
        settings(ctx).edit().putString("delta_version_" + congressName, version).commit();
    }

    public static void setUserConferences(Context ctx, ArrayList<UserConference> ucs, int congressId) {
        // Keyed by congress id, e.g. user_conferences_160613, with the list stored as Gson JSON.
        settings(ctx).edit().putString("user_conferences_" + congressId, new Gson().toJson(ucs)).commit();
    }

    public static void saveImagesInMemory(Context ctx) {
        Hashtable<String, Bitmap> images = new Hashtable<>();
        for (String directory : new String[]{"fiw_images", "eirg1_images"}) {
            for (File file : ctx.getDir(directory, Context.MODE_PRIVATE).listFiles()) {
                // Keys look like "fiw_images/NAME". A file that cannot be decoded gives a null
                // Bitmap, which Hashtable.put rejects with NullPointerException.
                images.put(directory + "/" + file.getName(), BitmapFactory.decodeFile(file.getPath()));
            }
        }
        imagesInMemory = images;
    }

    public static void createAppUUID(SharedPreferences prefs) {
        // Writes a random UUID only once per preferences file, so later calls keep the first one.
        if (!prefs.contains(APP_UUID)) {
            prefs.edit().putString(APP_UUID, UUID.randomUUID().toString()).commit();
        }
    }
}
