/*
 * Loads either the installed launchable apps or the shortcut-creating activities for an
 * AppListFragment. The action chooses which, and every callback switches on it. onPreExecute shows
 * the matching panel and, for apps, empties the adapter. doInBackground calls loadItems, which
 * fills the fragment's lists. onPostExecute calls finishLoading, which hands the lists to the
 * adapters and stops the refresh spinner. The fragment's lists and adapter are the state these
 * steps share.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

import androidx.recyclerview.widget.RecyclerView;

import applist.AppEntry;
import applist.InstalledAppsAdapter;
import applist.ShortcutsAdapter;
import notes.NoteListProvider;
import sorting.AppComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LoadAppsTask extends AsyncTask {
    /**
     * 0 loads shortcut entries, and any other value loads apps.
     */
    public int action;
    public final AppListFragment fragment;

    public LoadAppsTask(AppListFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Runs from doInBackground, so it only fills the fragment's lists. The adapters see the
     * results later, in finishLoading.
     */
    public final void loadItems() {
        int action = this.action;
        AppListFragment fragment = this.fragment;
        switch (action) {
            case 0:
                {
                    fragment.shortcuts.clear();
                    // Shortcut sources are the activities that answer a CREATE_SHORTCUT intent.
                    // Each one becomes an AppEntry bound to the host activity.
                    Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
                    Iterator<ResolveInfo> iterator = fragment.hostActivity.getPackageManager().queryIntentActivities(intent, 0)
                            .iterator();
                    ArrayList shortcutList;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        shortcutList = fragment.shortcuts;
                        if (!hasNext) {
                            break;
                        }
                        ResolveInfo info = iterator.next();
                        shortcutList.add(new AppEntry(fragment.hostActivity, info));
                    }
                    // Entries are sorted by AppEntry's own ordering before icons load. An entry
                    // that already has an icon keeps it. Others get the resolved icon, or the
                    // launcher icon if loading throws.
                    Collections.sort(shortcutList);
                    for (AppEntry entry : (ArrayList<AppEntry>) shortcutList) {
                        Context context = entry.context;
                        if (entry.icon == null) {
                            try {
                                entry.icon = entry.resolveInfo.loadIcon(context.getPackageManager());
                            } catch (Exception e) {
                                entry.icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    fragment.apps.clear();
                    // The notes are read fresh on each load, so pins that changed since the last
                    // load are picked up.
                    List<ApplicationInfo> installedApplications = AppSwipeNote.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    ArrayList others = new ArrayList<>();
                    ArrayList pinned = new ArrayList<>();
                    fragment.selectedPackages = NoteListProvider.getNotes();
                    // Launchable apps with a positive note id go first, the others are sorted after them
                    for (ApplicationInfo info : installedApplications) {
                        try {
                            // Apps without a launch intent are left out. An exception for one app
                            // is printed, and only that app is skipped.
                            if (AppSwipeNote.packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                                String packageName = info.packageName;
                                Iterator iterator = fragment.selectedPackages.iterator();
                                while (true) {
                                    if (iterator.hasNext()) {
                                        NoteListProvider note = (NoteListProvider) iterator.next();
                                        // Matching ignores case, and the first matching note
                                        // decides. With notes com.a (id 3) and com.b (id 0), com.a
                                        // goes to pinned and com.b to others.
                                        if (!note.appDomainName.equalsIgnoreCase(packageName)) {
                                            continue;
                                        }
                                        if (note.id > 0) {
                                            pinned.add(info);
                                            break;
                                        }
                                    }
                                    // This is reached when no note matches, or when the matching
                                    // note has an id of 0 or less. As a result, every launchable
                                    // app lands in exactly one list.
                                    others.add(info);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the unpinned apps are sorted. Pinned ones keep the order that
                    // getInstalledApplications returned, and the combined list replaces
                    // fragment.apps.
                    Collections.sort(others, new AppComparator(1, fragment));
                    pinned.addAll(others);
                    fragment.apps = pinned;
                    return;
                }
        }
    }

    /**
     * Runs from onPostExecute, after loadItems has finished.
     */
    public final void finishLoading(Void result) {
        int action = this.action;
        AppListFragment fragment = this.fragment;
        switch (action) {
            case 0:
                ((RecyclerView) fragment.rootView.findViewById(R.id.listShortcuts)).setAdapter(new ShortcutsAdapter(fragment.shortcuts, fragment));
                fragment.shortcutsRefresh.setRefreshing(false);
                super.onPostExecute(result);
                return;
            default:
                {
                    InstalledAppsAdapter adapter = fragment.appAdapter;
                    List apps = fragment.apps;
                    // Appends to the adapter list that onPreExecute emptied. With 40 apps the list
                    // ends with 40 items, and notifyItemInserted receives index 39.
                    adapter.apps.addAll(apps);
                    int lastIndex = apps.size() - 1;
                    adapter.notifyItemInserted(lastIndex);
                    fragment.appsRefresh.setRefreshing(false);
                    super.onPostExecute(result);
                    return;
                }
        }
    }

    @Override
    public final Object doInBackground(Object[] os) {
        switch (action) {
            case 0:
                {
                    loadItems();
                    return null;
                }
            default:
                {
                    loadItems();
                    return null;
                }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (action) {
            case 0:
                finishLoading((Void) result);
                return;
            default:
                finishLoading((Void) result);
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        int action = this.action;
        AppListFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.appsLayout.setVisibility(View.GONE);
                fragment.shortcutsLayout.setVisibility(View.VISIBLE);
                super.onPreExecute();
                return;
            default:
                {
                    fragment.appsLayout.setVisibility(View.VISIBLE);
                    fragment.shortcutsLayout.setVisibility(View.GONE);
                    // Reattaches the shared adapter and removes every existing item from the
                    // front. With 25 items that is 25 removals at index 0 and one range notice for
                    // positions 0 to 24, so finishLoading starts from an empty list.
                    fragment.appRecyclerView.setAdapter(fragment.appAdapter);
                    InstalledAppsAdapter adapter = fragment.appAdapter;
                    List apps = adapter.apps;
                    int size = apps.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            apps.remove(0);
                        }
                        adapter.notifyItemRangeRemoved(0, size);
                    }
                    super.onPreExecute();
                    return;
                }
        }
    }

    /**
     * Maps any action other than 1 to 0, so 5 or -1 become a shortcut load. The third argument is
     * ignored.
     */
    public LoadAppsTask(AppListFragment fragment, int action, int unused) {
        this(fragment, action != 1 ? 0 : 1);
    }
}
