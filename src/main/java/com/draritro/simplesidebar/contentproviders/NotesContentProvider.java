/*
 * Exposes the NotesMaster table of the NotesDatabaseHelper database through content URIs: either
 * the whole table (match code 100) or one row addressed as notes/<id> (code 110). Query, update
 * and delete accept both forms and narrow the row form to that _id, while insert accepts only the
 * collection. Every write calls notifyChange on the request URI, and query registers each cursor
 * for that URI, so observers reload after changes.
 */
package com.draritro.simplesidebar.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import database.NotesDatabaseHelper;

public class NotesContentProvider extends ContentProvider {

    /**
     * Collection URI; its authority and path match the first pattern registered below, so clients
     * using it reach code 100.
     */
    public static final Uri CONTENT_URI;
    public static final UriMatcher URI_MATCHER;

    static {
        CONTENT_URI = Uri.parse("content://com.draritro.simplesidebar.contentproviders.NotesContentProvider/notes");
        // NO_MATCH makes any unregistered URI match as -1, which sends every operation to its
        // default branch; the # wildcard in the second pattern accepts only digits.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.draritro.simplesidebar.contentproviders.NotesContentProvider", "notes", 100);
        URI_MATCHER.addURI("com.draritro.simplesidebar.contentproviders.NotesContentProvider", "notes/#", 110);
    }

    /**
     * Created once in onCreate; every operation opens its database through it.
     */
    public NotesDatabaseHelper dbHelper;

    @Override
    public final boolean onCreate() {
        dbHelper = new NotesDatabaseHelper(getContext());
        return true;
    }

    //region query
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int code = URI_MATCHER.match(uri);

        Cursor cursor;

        switch (code) {
            case 100:
                queryBuilder.setTables("NotesMaster");
                break;
            case 110:
                queryBuilder.setTables("NotesMaster");
                // The builder ANDs this with the caller's selection, so notes/7 with selection
                // "title=?" returns only row 7, and only if it also meets the caller's condition.
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        // Registers the cursor for changes on this URI, so the notifyChange calls in insert,
        // update and delete let observers reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }
    //endregion

    //region insert
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        int code = URI_MATCHER.match(uri);
        // Stays 0 when the URI is not the collection, because the switch has no other branch; that
        // case, like the -1 that insert returns on failure, ends in the exception below.
        long id = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        switch (code) {
            case 100:
                id = database.insert("NotesMaster", null, contentValues);
                break;
        }

        if (id > 0) {
            // For example, inserting into notes and getting row 42 returns the collection URI with
            // /42 appended.
            Uri retURI = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return retURI;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

    }
    //endregion

    @Override
    public final String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 100:

                return "vnd.android.cursor.dir/mt-notes";
            case 110:
                return "vnd.android.cursor.item/mt-note";
            default:
                // Unrecognized URIs give null here instead of an exception, unlike the other
                // operations.
                return null;
        }
    }

    //region delete
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        int affected = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        switch (code) {
            case 100:
                // A null selection deletes every row of the table.
                affected = database.delete("NotesMaster", selection, selectionArgs);
                break;

            case 110:
                String id = uri.getLastPathSegment();

                // With no caller selection, only the id filter is used. Otherwise the selection is
                // wrapped in parentheses so an OR inside it cannot reach other rows: notes/7 with
                // "a=1 or b=2" becomes "(a=1 or b=2) and _id=7".
                if (TextUtils.isEmpty(selection)) {
                    affected = database.delete("NotesMaster",
                            "_id=" + id,
                            null);
                } else {
                    affected = database.delete("NotesMaster",
                            "(" + selection + ") and " + "_id=" + id,
                            selectionArgs);
                }

                break;

            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Observers are notified even when no row was affected.
        getContext().getContentResolver().notifyChange(uri, null);

        return affected;
    }
    //endregion

    //region update
    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] args) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int code = URI_MATCHER.match(uri);
        int affected;

        switch (code) {
            case 100:
                affected = database.update("NotesMaster", contentValues, selection, args);
                break;

            case 110:
                String id = uri.getLastPathSegment();
                // Same shape as delete, in the other order: notes/7 with selection "title=?"
                // becomes "_id=7 AND (title=?)", and args binds the placeholders of the caller's
                // part.
                StringBuilder modSelection = new StringBuilder("_id=" + id);

                if (!TextUtils.isEmpty(selection)) {
                    modSelection.append(" AND (" + selection + ")");
                }

                affected = database.update("NotesMaster", contentValues, modSelection.toString(), args);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return affected;
    }
    //endregion
}
