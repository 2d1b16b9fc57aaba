/*
 * Comparator that sorts ApplicationInfo entries by their visible label, loaded through the shared
 * package manager.
 */
package sorting;

import android.content.pm.ApplicationInfo;

import com.draritro.simplesidebar.AppSwipeNote;

import app.ui.AppListFragment;

import java.util.Comparator;

/**
 * Orders installed apps by their label, ignoring case.
 */
public final class AppComparator implements Comparator<ApplicationInfo> {

    /**
     * LoadAppsTask names its action and fragment; the order needs neither.
     */
    public AppComparator(int action, AppListFragment fragment) {
    }

    @Override
    public final int compare(ApplicationInfo first, ApplicationInfo second) {
        // loadLabel falls back to the package name when no label is set. Each comparison loads
        // both labels again.
        String firstLabel = first.loadLabel(AppSwipeNote.packageManager).toString();
        String secondLabel = second.loadLabel(AppSwipeNote.packageManager).toString();
        // The comparison ignores case, so alpha sorts before Beta and Zeta; equal labels give 0.
        return firstLabel.compareToIgnoreCase(secondLabel);
    }
}
