package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * AppListFragment creates this with action 0 for the apps list and 1 for shortcuts.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int action;
    public final AppListFragment fragment;

    public RefreshListener(AppListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // A pull on the apps list reloads apps (task action 1), one on shortcuts reloads them (0).
        switch (action) {
            case 0:
                new LoadAppsTask(fragment, 1, 0).execute(new Void[0]);
                return;
            default:
                new LoadAppsTask(fragment, 0, 0).execute(new Void[0]);
                return;
        }
    }
}
