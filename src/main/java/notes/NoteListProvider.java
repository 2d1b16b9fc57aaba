/*
 * Reads notes through the content resolver of the app-wide context and turns each row into an
 * instance holding its id and package name.
 */
package notes;

import android.database.Cursor;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.contentproviders.NotesContentProvider;

import java.util.ArrayList;

/**
 * One note: an app chosen for the panel, read back through NotesContentProvider.
 */
public final class NoteListProvider {
    public int id;
    public String appDomainName;

    /**
     * Every note, in the order the provider returns them.
     */
    public static ArrayList getNotes() {
        ArrayList notes = new ArrayList();
        // Two columns are requested, with no selection and no sort order, so every row comes back
        // in the order the provider gives.
        Cursor cursor = AppSwipeNote.appContext.getContentResolver().query(NotesContentProvider.CONTENT_URI,
                new String[]{"_id", "appDomainName"}, null, null, null);
        while (cursor.moveToNext()) {
            NoteListProvider note = new NoteListProvider();
            // Indexes 0 and 1 follow the projection order above, not the order of the table's
            // columns.
            note.id = cursor.getInt(0);
            note.appDomainName = cursor.getString(1);
            notes.add(note);
        }
        // The cursor is closed before returning. An empty table gives an empty list.
        cursor.close();
        return notes;
    }
}
