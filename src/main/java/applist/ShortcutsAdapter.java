/*
 * Backs a RecyclerView of activities that create shortcuts. Each AppEntry in the list is bound to
 * an AppDomainViewHolder inflated from the application row layout, which shows the entry's label,
 * package and icon. Binding also builds an ACTION_CREATE_SHORTCUT intent aimed at that entry's own
 * activity. A tap starts it through the fragment, so the result arrives in that fragment's
 * onActivityResult.
 */
package applist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.simplesidebar.R;

import app.ui.AppListFragment;

import java.util.List;

/**
 * Lists the apps' shortcut activities. A tap starts one for result 20, which AppListFragment
 * stores.
 */
public final class ShortcutsAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to AppEntry on bind. The list is held by reference, so the adapter sees
     * later changes to it.
     */
    public final List shortcuts;
    public final AppListFragment fragment;

    public ShortcutsAdapter(List shortcuts, AppListFragment fragment) {
        this.shortcuts = shortcuts;
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return this.shortcuts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppDomainViewHolder entryHolder = (AppDomainViewHolder) holder;
        AppEntry entry = (AppEntry) this.shortcuts.get(position);
        ActivityInfo activityInfo = entry.resolveInfo.activityInfo;
        entryHolder.label.setText(entry.toString());
        entryHolder.domain.setText(activityInfo.packageName);
        entryHolder.icon.setImageDrawable(entry.icon);
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // An explicit component makes the intent start exactly this activity rather than any that
        // handles the action.
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        // The lambda captures this row's intent. Rebinding a recycled row replaces the listener,
        // so a tap starts the entry now shown.
        entryHolder.itemView.setOnClickListener(view -> fragment.startActivityForResult(intent, 20));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_application, parent, false);
        return new AppDomainViewHolder(view);
    }
}
