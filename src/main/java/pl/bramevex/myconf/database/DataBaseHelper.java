/*
 * Keeps one SQLite file in the app's database directory. createDataBase fills it from a zipped
 * asset and openDatabase opens it read-write. closeDatabase closes that handle, so openDatabase
 * must have run first.
 */
package pl.bramevex.myconf.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DataBaseHelper {

    private final File dbFile;
    private SQLiteDatabase db;

    private DataBaseHelper(File dbFile) {
        this.dbFile = dbFile;
    }

    /**
     * Returns a new helper on each call, each with its own handle.
     */
    public static DataBaseHelper getInstance(Context ctx, String name) {
        return new DataBaseHelper(ctx.getDatabasePath(name));
    }

    /** Unpacks assets/NAME.zip into the database path. */
    public void createDataBase(Context ctx, String name) throws IOException {
        // The parent folder must exist before FileOutputStream can create the file. An existing
        // file is overwritten.
        dbFile.getParentFile().mkdirs();
        try (ZipInputStream in = new ZipInputStream(ctx.getAssets().open(name + ".zip"));
                OutputStream out = new FileOutputStream(dbFile)) {
            // Only the first entry in the archive is copied, and read returns -1 at that entry's
            // end.
            in.getNextEntry();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public SQLiteDatabase openDatabase() {
        db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return db;
    }

    public void closeDatabase() {
        db.close();
    }
}
