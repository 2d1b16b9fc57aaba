/*
 * Robolectric tests for the app picker. setUp installs fake apps and one stored note, then opens
 * the home screen; each test opens the picker from its row and checks the lists it shows, what a
 * tap stores, and how closing ends. Background loading runs inline, and the looper is advanced
 * after each action, so results can be read right after the call. Helpers read a list's rows as
 * label plus package, and fire the refresh listener the way a pull does.
 */
package com.draritro.simplesidebar;

import static com.draritro.simplesidebar.SettingsScreensTest.open;
import static com.draritro.simplesidebar.SettingsScreensTest.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draritro.simplesidebar.activities.HomeActivity;

import app.ui.AppListFragment;
import notes.NoteListProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** AppListFragment, opened from HomeActivity's "choose apps" row. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * The four preference keys that a chosen shortcut writes and unpin removes. Tests check them
     * together.
     */
    private static final String[] KEYS = {"1_appselected", "1_isshortcut", "is_pinned_1_appselected", "is_pinned_1_isshortcut"};
    private HomeActivity home;

    @Before
    public void setUp() {
        // Makes AsyncTask work run on the calling thread, so app lists are loaded before the test
        // reads them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.example.zeta", "Zeta", Intent.ACTION_MAIN);
        TestApps.install("com.example.alpha", "alpha", Intent.ACTION_MAIN);
        TestApps.install("com.example.beta", "Beta", Intent.ACTION_MAIN);
        // A null action means no launcher entry, so this app must stay out of the apps tab.
        TestApps.install("com.example.service", "No launcher", null);
        // Beta starts as the one chosen app, which is why it is listed first.
        TestApps.addNote("com.example.beta");
        home = (HomeActivity) open(HomeActivity.class);
    }

    private AppListFragment openPicker() {
        home.findViewById(R.id.viewChooseApps).performClick();
        // Gives the fragment transaction and the list load time to finish before the fragment is
        // looked up by its class-name tag.
        TestApps.idle(10);
        return (AppListFragment) home.getSupportFragmentManager().findFragmentByTag(AppListFragment.class.getName());
    }

    private static List<String> rows(AppListFragment picker, int list) {
        // Only rows attached as children are read, so only rows on screen count.
        RecyclerView rows = picker.rootView.findViewById(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row becomes its label, a space and its package.
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtAppName)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.txtAppDomain)).getText());
        }
        return shown;
    }

    private static void pull(SwipeRefreshLayout spinner) throws Exception {
        // The listener is read from its private field so that the refresh runs as a pull would
        // start it. setRefreshing(true) first puts the spinner in the state a real pull leaves.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        spinner.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(spinner)).onRefresh();
        TestApps.idle(10);
    }

    @Test
    public void appsTabListsLaunchableAppsWithChosenOnesFirst() throws Exception {
        AppListFragment picker = openPicker();
        // Chosen Beta comes first, then the rest by label ignoring case, so lowercase alpha
        // precedes Sidebar and Zeta. The app without a launcher is absent.
        assertEquals(List.of("Beta com.example.beta", "alpha com.example.alpha", "Sidebar com.draritro.simplesidebar",
                "Zeta com.example.zeta"), rows(picker, R.id.list));
        // The spinner must be off once loading ends.
        assertFalse(picker.appsRefresh.isRefreshing());

        // An app installed after the first load shows only after a refresh. Gamma lands at index
        // 2, after Beta and alpha.
        TestApps.install("com.example.gamma", "Gamma", Intent.ACTION_MAIN);
        pull(picker.appsRefresh);
        assertEquals("Gamma com.example.gamma", rows(picker, R.id.list).get(2));
        assertFalse(picker.appsRefresh.isRefreshing());
    }

    @Test
    public void aTapAddsTheAppsNoteAndASecondRemovesIt() {
        // Row 1 is alpha, the first app not yet chosen.
        View alpha = ((RecyclerView) openPicker().rootView.findViewById(R.id.list)).getChildAt(1);
        alpha.performClick();
        // The new note follows Beta's, so alpha is at index 1 in the provider's order.
        assertEquals("com.example.alpha", ((NoteListProvider) NoteListProvider.getNotes().get(1)).appDomainName);
        // A chosen row gets an opaque grey background; choosing it again resets the colour to 0.
        assertEquals(0xFF888888, ((ColorDrawable) alpha.getBackground()).getColor());
        alpha.performClick();
        // Only Beta's note remains.
        assertEquals(1, NoteListProvider.getNotes().size());
        assertEquals(0, ((ColorDrawable) alpha.getBackground()).getColor());
    }

    @Test
    public void closingUpdatesTheCountAndPreviewsThePanel() {
        AppListFragment picker = openPicker();
        ((RecyclerView) picker.rootView.findViewById(R.id.list)).getChildAt(1).performClick();
        picker.rootView.findViewById(R.id.viewClose).performClick();
        TestApps.idle(10);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AppListFragment.class.getName()));
        assertEquals("2 Apps", home.appCountText.getText().toString());
        // Closing starts exactly one service, the panel, with the preview key.
        assertEquals(List.of(".services.BackgroundService keyPreview"), startedServices());
    }

    @Test
    public void shortcutsTabListsShortcutsAndStoresTheChosenOne() throws Exception {
        // Only apps with an activity that creates shortcuts appear on this tab.
        TestApps.install("com.example.notes", "Notes", Intent.ACTION_CREATE_SHORTCUT);
        AppListFragment picker = openPicker();
        picker.rootView.findViewById(R.id.viewShortCuts).performClick();
        TestApps.idle(10);
        // Installed after the tab loaded, so it shows only because of the pull.
        TestApps.install("com.example.contacts", "Contacts", Intent.ACTION_CREATE_SHORTCUT);
        pull(picker.shortcutsRefresh);
        // Rows are sorted by label, Contacts before Notes.
        assertEquals(List.of("Contacts com.example.contacts", "Notes com.example.notes"), rows(picker, R.id.listShortcuts));
        assertFalse(picker.shortcutsRefresh.isRefreshing());

        View notes = ((RecyclerView) picker.rootView.findViewById(R.id.listShortcuts)).getChildAt(1);
        notes.performClick();
        // The tap starts the app's shortcut activity for a result, naming its class explicitly.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.example.notes.Main", started.getComponent().getClassName());
        // A cancelled result must store nothing.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(AppSwipeNote.prefs.contains(KEYS[0]));

        // The row is tapped again so that a new request is waiting for the OK result.
        notes.performClick();
        // An OK result with a name extra writes all four keys and then closes the picker.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("name", "Note"));
        for (String key : KEYS) {
            assertTrue(key, AppSwipeNote.prefs.contains(key));
        }
        TestApps.idle(10);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AppListFragment.class.getName()));
    }

    @Test
    public void unpinRemovesTheShortcutAndCloses() {
        for (String key : KEYS) {
            // Marks a shortcut as stored, so the unpin row has something to clear.
            AppSwipeNote.prefs.edit().putBoolean(key, true).commit();
        }
        // Unpin must clear every key and close the picker.
        openPicker().rootView.findViewById(R.id.viewUnpin).performClick();
        TestApps.idle(10);
        for (String key : KEYS) {
            assertFalse(key, AppSwipeNote.prefs.contains(key));
        }
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AppListFragment.class.getName()));
    }
}
