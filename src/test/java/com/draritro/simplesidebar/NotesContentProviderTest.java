/*
 * Exercises the notes content provider only through a ContentResolver: insert, query, MIME types,
 * update and delete, on both the collection URI and a single-row URI. app() builds a row with its
 * one column, appDomainName. appOf() reads a URI back as that value when exactly one row matches,
 * or as "rows: n" otherwise. The row counts assume each test starts with an empty table.
 */
package com.draritro.simplesidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.draritro.simplesidebar.contentproviders.NotesContentProvider.CONTENT_URI;

@RunWith(RobolectricTestRunner.class)
public class NotesContentProviderTest {
    private final ContentResolver resolver = AppSwipeNote.appContext.getContentResolver();

    private static ContentValues app(String packageName) {
        ContentValues values = new ContentValues();
        values.put("appDomainName", packageName);
        return values;
    }

    private String appOf(Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{"appDomainName"}, null, null, null)) {
            // Gives the value only for exactly one row. Otherwise it gives the count, so an empty
            // result reads "rows: 0" and the collection with two notes reads "rows: 2".
            return cursor.moveToFirst() && cursor.getCount() == 1 ? cursor.getString(0) : "rows: " + cursor.getCount();
        }
    }

    @Test
    public void notesAreInsertedReadUpdatedAndDeleted() {
        Uri first = resolver.insert(CONTENT_URI, app("a.one"));
        Uri second = resolver.insert(CONTENT_URI, app("a.two"));
        // Consecutive inserts are expected to get consecutive row ids.
        assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));
        assertEquals("rows: 2", appOf(CONTENT_URI));
        assertEquals("a.two", appOf(second));
        assertEquals("vnd.android.cursor.dir/mt-notes", resolver.getType(CONTENT_URI));
        assertEquals("vnd.android.cursor.item/mt-note", resolver.getType(second));

        // On an item URI the selection is combined with that row's id; the second row holds a.two,
        // so a selection for a.one changes nothing.
        assertEquals(0, resolver.update(second, app("a.three"), "appDomainName='a.one'", null));
        assertEquals(1, resolver.update(second, app("a.three"), "appDomainName='a.two'", null));
        assertEquals("a.three", appOf(second));
        // The collection URI with no selection updates every row. Both rows now hold a.four.
        assertEquals(2, resolver.update(CONTENT_URI, app("a.four"), null, null));

        // The first row was renamed to a.four just above, so a selection for a.one matches
        // nothing.
        assertEquals(0, resolver.delete(first, "appDomainName=?", new String[]{"a.one"}));
        // With no selection, an item URI deletes only its own row.
        assertEquals(1, resolver.delete(first, null, null));
        // The second row also holds a.four, so the selection alone finds it.
        assertEquals(1, resolver.delete(CONTENT_URI, "appDomainName=?", new String[]{"a.four"}));
        assertEquals("rows: 0", appOf(CONTENT_URI));
    }

    @Test
    public void aNoteUriKeepsTheSelectionsArgumentsAndItsOwnRow() {
        Uri first = resolver.insert(CONTENT_URI, app("a.one"));
        Uri second = resolver.insert(CONTENT_URI, app("a.two"));
        String either = "appDomainName=? OR appDomainName=?";

        // Both rows match the selection, whose arguments bind in order, but the item URI limits
        // the change to the second row. The first keeps a.one.
        assertEquals(1, resolver.update(second, app("a.three"), either, new String[]{"a.two", "a.one"}));
        assertEquals("a.one", appOf(first));
        assertEquals("a.three", appOf(second));
        // The selection now matches both rows, through a.one and a.three, yet only the first row,
        // named by the URI, is removed.
        assertEquals(1, resolver.delete(first, either, new String[]{"a.three", "a.one"}));
        // Only the second row remains, so the collection reads as its single value.
        assertEquals("a.three", appOf(CONTENT_URI));
    }

    @Test
    public void anUnknownUriIsRefused() {
        // Two extra path segments match neither the collection nor the item pattern.
        Uri unknown = Uri.withAppendedPath(CONTENT_URI, "x/y");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(SQLException.class, () -> resolver.insert(unknown, app("a.one")));
        // Inserting is refused with SQLException on an item URI as well, not only on an unknown
        // one.
        assertThrows(SQLException.class, () -> resolver.insert(ContentUris.withAppendedId(CONTENT_URI, 1), app("a.one")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, app("a.one"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        // An unknown URI has no MIME type, so null is returned rather than an exception.
        assertNull(resolver.getType(unknown));
    }
}
