/*
 * Shows one sidebar icon for each note, using the icon and label of the app whose package name the
 * note holds. The row layout comes from the SidebarIconStyle preference when a holder is created,
 * and the ShowAppName preference, read once in the constructor, decides whether labels appear.
 * Tapping an icon card hands the note to an ActionClickListener, and a note whose app is no longer
 * installed is deleted from the notes provider while it is bound.
 */
package applist;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import clicks.ActionClickListener;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;
import com.draritro.simplesidebar.contentproviders.NotesContentProvider;

import notes.NoteListProvider;

import panel.PanelClickListener;

import java.util.ArrayList;
import java.util.List;

public final class NoteAppAdapter extends RecyclerView.Adapter {
    /**
     * Any value other than "No", compared ignoring case, makes the label visible.
     */
    public String showAppName;

    public final Context context;
    public final LayoutInflater inflater;
    public final View.OnClickListener listener;
    public final List notes;

    public NoteAppAdapter(Context context, ArrayList notes, PanelClickListener listener) {
        this.showAppName = "No";
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.notes = notes;
        this.showAppName = AppSwipeNote.prefs.getString("ShowAppName", "No");
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.notes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppIconViewHolder appIconViewHolder = (AppIconViewHolder) holder;
        final NoteListProvider note = (NoteListProvider) this.notes.get(position);
        String label;
        try {
            // Throws NameNotFoundException when the package is not installed, which sends binding
            // into the cleanup branch.
            PackageItemInfo appInfo = AppSwipeNote.packageManager.getApplicationInfo(note.appDomainName, 0);
            label = appInfo.loadLabel(AppSwipeNote.packageManager).toString();
            if (label.length() > 10) {
                label = label.substring(0, 9);
            }
            appIconViewHolder.label.setText(label);
            appIconViewHolder.icon.setImageDrawable(appInfo.loadIcon(AppSwipeNote.packageManager));
            if (this.showAppName.equalsIgnoreCase("No")) {
                appIconViewHolder.label.setVisibility(View.GONE);
            } else {
                appIconViewHolder.label.setVisibility(View.VISIBLE);
            }
            // The click goes on the card rather than the whole row, with this adapter and the note
            // passed along.
            appIconViewHolder.iconCard.setOnClickListener(new ActionClickListener(this, 2, note));
        } catch (PackageManager.NameNotFoundException e) {
            // the app is gone, so its note entry is removed and a reused row shows nothing of another app
            appIconViewHolder.label.setText("");
            appIconViewHolder.icon.setImageDrawable(null);
            appIconViewHolder.iconCard.setOnClickListener(null);
            // The deletion selects by the note's numeric id; this adapter's own notes list is not
            // changed here.
            AppSwipeNote.appContext.getContentResolver().delete(NotesContentProvider.CONTENT_URI, "_id=" + note.id, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rounded is both the stored default and the first choice; Square picks the square layout
        // and any other value gets the circle layout, e.g. "Oval" gives row_item_circle.
        String iconstyle = AppSwipeNote.prefs.getString("SidebarIconStyle", "Rounded");
        int layout = R.layout.row_item_rounded;
        if (iconstyle.equalsIgnoreCase("Rounded")) {
            layout = R.layout.row_item_rounded;
        } else if (iconstyle.equalsIgnoreCase("Square")) {
            layout = R.layout.row_item_square;
        } else {
            layout = R.layout.row_item_circle;
        }
        return new AppIconViewHolder(this.inflater.inflate(layout, parent, false));
    }
}
