/*
 * Handles a tap on an installed-app row by toggling that app's note, deleting the existing note or
 * inserting a new one through the notes content provider. After either change it reloads the notes
 * into the adapter and recolors the tapped row directly: gray when a note now exists, transparent
 * when not.
 */
package applist;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.View;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.contentproviders.NotesContentProvider;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import images.ImageTinter;

import notes.NoteListProvider;

public final class NoteToggleListener implements View.OnClickListener {
    public final ApplicationInfo appInfo;
    public final InstalledAppsAdapter adapter;
    public final AppDomainViewHolder holder;

    public NoteToggleListener(InstalledAppsAdapter adapter, AppDomainViewHolder holder, ApplicationInfo appInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        String domain = this.appInfo.packageName;
        int id = 0;
        // Takes the id of the first note whose package name matches ignoring case; with no match
        // the id stays 0 and a new note is inserted.
        Iterator mNotes = adapter.notes.iterator();
        while (mNotes.hasNext()) {
            NoteListProvider note = (NoteListProvider) mNotes.next();
            if (note.appDomainName.equalsIgnoreCase(domain)) {
                id = note.id;
                break;
            }
        }
        if (id > 0) {
            AppSwipeNote.appContext.getContentResolver().delete(NotesContentProvider.CONTENT_URI, "_id=" + id, null);
            // Reloading keeps the adapter's list in step with the provider, so later binds color
            // this row the same way this click did.
            adapter.notes = NoteListProvider.getNotes();
            this.holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            ContentValues values = new ContentValues();
            values.put("flag", "notified");
            values.put("recordid", 0);
            values.put("notetitle", this.appInfo.packageName);
            values.put("appDomainName", this.appInfo.packageName);
            List iconIds = ImageTinter.INSTANCE.iconIds;
            // The big icon is one entry picked at random from ImageTinter's shared icon id list.
            values.put("bigicon", (Integer) iconIds.get(ImageTinter.INSTANCE.random.nextInt(iconIds.size())));
            values.put("repeaton", 0);
            values.put("reminder", 0);
            // The creation time is stored as milliseconds since the epoch.
            values.put("createdon", new Date().getTime());
            ContentUris.parseId(AppSwipeNote.appContext.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values));
            adapter.notes = NoteListProvider.getNotes();
            this.holder.itemView.setBackgroundColor(Color.GRAY);
        }
    }
}
