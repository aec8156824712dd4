/*
 * Loads the conferences of one congress from an already open SQLite database into id/name models,
 * in the order the query returns its rows.
 */
package pl.bramevex.myconf.congress.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.bramevex.myconf.agenda.model.SimpleConfModel;

public final class CongressActivityProvider {

    public static ArrayList<SimpleConfModel> getCongressConferences(Context ctx, int congressLocalId, SQLiteDatabase db) {
        ArrayList<SimpleConfModel> conferences = new ArrayList<>();
        // The id is bound as a query argument, and a congress with no rows yields an empty list.
        Cursor c = db.rawQuery("SELECT id, name FROM conferences WHERE congress_local_id = ?",
                new String[]{String.valueOf(congressLocalId)});
        while (c.moveToNext()) {
            conferences.add(new SimpleConfModel(c.getInt(0), c.getString(1)));
        }
        c.close();
        return conferences;
    }
}
