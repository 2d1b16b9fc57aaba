/*
 * Shows a dialog with two panels, one of launchable apps and one of shortcut-creating activities,
 * for a single slot given by the click_buttonid argument. LoadAppsTask fills the fragment's lists
 * in the background and hands them to the adapters. The tab buttons switch panels and reload. The
 * unpin card removes the slot's stored choice. A shortcut returned in onActivityResult is stored
 * as a Base64 parcel under the slot's keys. On dismissal, control passes to the optional
 * dismissListener.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

import applist.InstalledAppsAdapter;
import util.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends DialogFragment implements View.OnClickListener {
    public LinearLayout appsButton;
    public RecyclerView appRecyclerView;
    public SwipeRefreshLayout appsRefresh;
    public SwipeRefreshLayout shortcutsRefresh;
    public LinearLayout appsLayout;
    public LinearLayout shortcutsLayout;
    public DialogInterface.OnDismissListener dismissListener;
    public FragmentActivity hostActivity;
    public LinearLayout shortcutsButton;
    public View rootView;
    /**
     * Holds the launchable apps from the last load, pinned ones first. Each app load replaces the
     * whole list.
     */
    public List apps = new ArrayList();
    /**
     * Holds the notes read by the last app load, which decide which packages count as pinned.
     */
    public ArrayList selectedPackages = new ArrayList();
    public InstalledAppsAdapter appAdapter;
    /**
     * Holds entries for the activities that answer CREATE_SHORTCUT. Each shortcut load clears and
     * refills it.
     */
    public final ArrayList shortcuts = new ArrayList();
    /**
     * Holds the slot index from the click_buttonid argument. Every preference key this fragment
     * writes or removes starts with it. It stays -1 when no arguments are given.
     */
    public int clickedButtonId = -1;

    @Override
    public final void onClick(View view) {
        // The apps tab shows the apps panel and loads apps (task action 1). The shortcuts tab
        // shows the shortcuts panel and loads shortcuts (action 0). Unpin clears the slot and
        // closes the dialog. Any other view id does nothing.
        int id = view.getId();
        if (id != R.id.viewApplications) {
            if (id != R.id.viewShortCuts) {
                if (id == R.id.viewUnpin) {
                    // Removes both the plain and the is_pinned_ copies written by
                    // onActivityResult. For slot 2 that is 2_appselected, 2_isshortcut,
                    // is_pinned_2_appselected and is_pinned_2_isshortcut, all saved by the single
                    // commit at the end of the chain.
                    SharedPreferences.Editor editor = AppSwipeNote.prefs.edit();
                    editor.remove(this.clickedButtonId + "_appselected");
                    editor.remove(this.clickedButtonId + "_isshortcut");
                    editor.remove("is_pinned_" + this.clickedButtonId + "_appselected");
                    editor.remove("is_pinned_" + this.clickedButtonId + "_isshortcut").commit();
                    dismiss();
                }
            } else {
                this.appsLayout.setVisibility(View.GONE);
                this.shortcutsLayout.setVisibility(View.VISIBLE);
                this.shortcutsButton.setBackgroundColor(requireContext().getColor(R.color.colorPrimaryDark));
                this.appsButton.setBackgroundResource(R.drawable.button_rect_list_normal);
                new LoadAppsTask(this, 0, 0).execute(new Void[0]);
            }
        } else {
            this.appsLayout.setVisibility(View.VISIBLE);
            this.shortcutsLayout.setVisibility(View.GONE);
            this.appsButton.setBackgroundColor(requireContext().getColor(R.color.colorPrimaryDark));
            this.shortcutsButton.setBackgroundResource(R.drawable.button_rect_list_normal);
            new LoadAppsTask(this, 1, 0).execute(new Void[0]);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal first. The external listener, if one was set, then
        // receives the same dialog.
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public final void onResume() {
        // Each resume reloads the app list. LoadAppsTask.onPreExecute empties the adapter first,
        // so a reload does not duplicate entries.
        new LoadAppsTask(this, 1, 0).execute(new Void[0]);
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20 with RESULT_OK is stored. Any other result leaves the preferences
        // and the dialog as they are.
        if (requestCode != 20 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The created shortcut's extras are stored as a Base64 encoded parcel
        Bundle extras = data.getExtras();
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        byte[] byteArray = parcel.marshall();
        // Base64.DEFAULT inserts line breaks, which Base64.decode ignores.
        String encodedString = Base64.encodeToString(byteArray, 0, byteArray.length, Base64.DEFAULT);
        SharedPreferences.Editor editor = AppSwipeNote.prefs.edit();
        // The same encoded shortcut goes under both the plain and the is_pinned_ keys for this
        // slot, each with its isshortcut flag set to true. The dialog then closes.
        editor.putString(this.clickedButtonId + "_appselected", encodedString);
        editor.putBoolean(this.clickedButtonId + "_isshortcut", true);
        editor.putString("is_pinned_" + this.clickedButtonId + "_appselected", encodedString);
        editor.putBoolean("is_pinned_" + this.clickedButtonId + "_isshortcut", true);
        editor.commit();
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        this.hostActivity = getActivity();
        this.rootView = inflater.inflate(R.layout.applist_layout, group, false);
        // The title must be removed before the dialog window gets its content, so it is done here
        // during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.clickedButtonId = bundle.getInt("click_buttonid", -1);
            getArguments().getString("current_action", "appDomainName");
        }
        ((CardView) this.rootView.findViewById(R.id.viewUnpin)).setOnClickListener(this);
        this.appsButton = this.rootView.findViewById(R.id.viewApplications);
        this.appsButton.setOnClickListener(this);
        this.shortcutsButton = this.rootView.findViewById(R.id.viewShortCuts);
        this.shortcutsButton.setOnClickListener(this);
        this.appsLayout = (LinearLayout) this.rootView.findViewById(R.id.viewApps);
        this.shortcutsLayout = (LinearLayout) this.rootView.findViewById(R.id.viewShortcutsHolder);
        // The dialog opens on the apps panel. The shortcuts panel is hidden and its button starts
        // in the inactive look.
        this.shortcutsLayout.setVisibility(View.GONE);
        this.shortcutsButton.setBackgroundResource(R.drawable.button_rect_list_normal);
        this.appRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.list);
        this.appRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) this.rootView.findViewById(R.id.listShortcuts)).setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty and is kept for the fragment's whole life. Loads clear and
        // refill its list instead of replacing the adapter.
        this.appAdapter = new InstalledAppsAdapter(new ArrayList(), this);
        this.appRecyclerView.setAdapter(this.appAdapter);
        this.appsRefresh = this.rootView.findViewById(R.id.swipe_container);
        this.appsRefresh.setColorSchemeColors(requireContext().getColor(R.color.colorPrimaryDark));
        // For the refresh listeners, 0 reloads apps and 1 reloads shortcuts, the reverse of the
        // LoadAppsTask action numbers.
        this.appsRefresh.setOnRefreshListener(new RefreshListener(this, 0));
        this.shortcutsRefresh = this.rootView.findViewById(R.id.swipe_container_shortcuts);
        this.shortcutsRefresh.setColorSchemeColors(requireContext().getColor(R.color.colorPrimaryDark));
        this.shortcutsRefresh.setOnRefreshListener(new RefreshListener(this, 1));
        Display display = this.hostActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // On a display 1920 pixels tall this is 1920 / 9 = 213. The spinner then travels from -10
        // to rest 213 pixels from the top.
        int spinnerOffset = point.y / 9;
        // Moves the refresh spinner down to a ninth of the screen height
        this.appsRefresh.setProgressViewOffset(false, -10, spinnerOffset);
        // The spinner runs from creation until the first app load ends and finishLoading turns it
        // off.
        this.appsRefresh.setRefreshing(true);
        this.rootView.findViewById(R.id.viewClose).setOnClickListener(new ActionClickListener(4, this));
        return this.rootView;
    }
}
