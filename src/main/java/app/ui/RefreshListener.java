package app.ui;

import refresh.RefreshCallback;

/**
 * AppListFragment creates this with action 0 for the apps list and 1 for shortcuts.
 */
public final class RefreshListener implements RefreshCallback {
    public final int action;
    public final AppListFragment fragment;

    public RefreshListener(AppListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
