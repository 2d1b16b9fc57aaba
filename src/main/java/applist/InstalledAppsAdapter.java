/*
 * Lists installed applications in a RecyclerView and marks each app that already has a note with a
 * gray background. Each row gets a NoteToggleListener, which adds or deletes the note and replaces
 * this adapter's notes list, so rows bound later read the updated notes.
 */
package applist;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

import app.ui.AppListFragment;

import notes.NoteListProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InstalledAppsAdapter extends RecyclerView.Adapter {
    /**
     * Items must be ApplicationInfo objects, since onBindViewHolder casts each one.
     */
    public final List apps;
    public final int layoutRes;
    public List notes;

    public InstalledAppsAdapter(ArrayList mApps, AppListFragment mListener) {
        this.layoutRes = R.layout.row_application;
        this.apps = mApps;
        // Loaded once here, then replaced by NoteToggleListener after each toggle.
        this.notes = NoteListProvider.getNotes();
    }

    @Override
    public final int getItemCount() {
        return this.apps == null ? 0 : this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppDomainViewHolder appHolder = (AppDomainViewHolder) holder;
        ApplicationInfo appInfo = (ApplicationInfo) this.apps.get(position);
        appHolder.label.setText(appInfo.loadLabel(AppSwipeNote.packageManager));
        appHolder.domain.setText(appInfo.packageName);
        appHolder.icon.setImageDrawable(appInfo.loadIcon(AppSwipeNote.packageManager));

        appHolder.itemView.setOnClickListener(new NoteToggleListener(this, appHolder, appInfo));
        // Starts transparent and is always applied below, so a recycled row that was gray doesn't
        // keep that color.
        int domainColor = Color.TRANSPARENT;
        String appDomain = appInfo.packageName;
        Iterator mNotes = this.notes.iterator();
        while (mNotes.hasNext()) {
            NoteListProvider note = (NoteListProvider) mNotes.next();
            // Only the first note whose package name matches, ignoring case, decides the color; a
            // match with an id of 0 or less leaves the row transparent.
            if (note.appDomainName.equalsIgnoreCase(appDomain)) {
                if (note.id > 0) {
                    domainColor = Color.GRAY;
                }
                break;
            }
        }

        appHolder.itemView.setBackgroundColor(domainColor);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        return new AppDomainViewHolder(inflate);
    }
}
