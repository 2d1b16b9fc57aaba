/*
 * Handles a tap on a note's icon: it looks up the launch intent for the note's package, starts it
 * from the adapter's context, and then always forwards the same view to the adapter's listener.
 */
package clicks;

import android.content.Intent;
import android.view.View;

import com.draritro.simplesidebar.AppSwipeNote;

import applist.NoteAppAdapter;

import notes.NoteListProvider;

/**
 * A tap on an icon in the panel: launches the note's app in a new task, then hands the click to
 * the adapter's listener, which hides the panel.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final NoteAppAdapter adapter;
    public final NoteListProvider note;

    public ActionClickListener(NoteAppAdapter adapter, int action, NoteListProvider note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = AppSwipeNote.packageManager.getLaunchIntentForPackage(note.appDomainName);
        // A package with no launcher activity gives null; then nothing starts, but the listener
        // still runs.
        if (intent != null) {
            // NEW_TASK lets the start succeed from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
        adapter.listener.onClick(view);
    }
}
