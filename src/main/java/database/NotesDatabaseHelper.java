/*
 * Creates and versions the SQLite file that holds the notes table. onCreate runs on first open,
 * and onUpgrade runs when the version number passed here rises.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the NotesMaster table behind NotesContentProvider. One row is one app chosen for the
 * panel.
 */
public final class NotesDatabaseHelper extends SQLiteOpenHelper {

    public NotesDatabaseHelper(Context context) {
        // Version 1. Raising it makes existing installs run onUpgrade.
        super(context, "notes.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // _id is the key that readers query. AUTOINCREMENT keeps ids from being reused after rows
        // are deleted.
        db.execSQL("CREATE TABLE NotesMaster (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag TEXT, recordid INTEGER,"
                + " notetitle TEXT, appDomainName TEXT, bigicon INTEGER, repeaton INTEGER, reminder INTEGER,"
                + " createdon INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table means every stored note is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS NotesMaster");
        onCreate(db);
    }
}
