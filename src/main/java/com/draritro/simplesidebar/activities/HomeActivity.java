/*
 * Settings screen for a bottom-edge gesture panel and its app sidebar. It reads stored values from
 * the shared preferences held by AppSwipeNote and shows them in rows, a switch and seek bars. Each
 * user change is written straight back with commit(). Changes that affect the panel restart
 * BottomGestureService through startGestureService. The "bottomgesture" flag decides whether that
 * service should run, and on Android M and later the switch is forced off whenever overlay
 * permission is missing. Several helper listeners from app.ui are built with this activity as
 * their first argument.
 */
package com.draritro.simplesidebar.activities;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;
import com.draritro.simplesidebar.services.BackgroundService;
import com.draritro.simplesidebar.services.BottomGestureService;
import com.draritro.simplesidebar.services.ScheduleNotesJobService;
import com.google.android.material.navigation.NavigationView;

import app.ui.AppCountDismissListener;
import app.ui.AppListFragment;
import app.ui.AnimationEndListener;
import app.ui.ColumnsInputClickListener;
import app.ui.HomeClickListener;
import app.ui.RatingChangeListener;
import app.ui.SoftInputFocusListener;

import info.AppInfo;

import notes.NoteListProvider;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * The activity itself listens for drawer items, row clicks, colour picker results and all three
 * seek bars, so each shared callback branches on the id of the view or seek bar.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ColorPickerDialogListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These bars edit the panel's width, transparency and thickness. Progress is copied into the
     * fields below while dragging, and is saved only when the touch ends.
     */
    public SeekBar seekBarSize;
    public SeekBar seekBarTransparency;
    public SeekBar seekBarThickness;

    /**
     * Working copies of the gesture values. onCreate replaces them with the stored "Gwidth",
     * "Gheight" and "Gtransparency" values, which default to 300, 10 and 100 when nothing is
     * stored.
     */
    public int gestureWidth = 300;
    public int gestureHeight = 15;
    public int gestureTransparency = 100;
    /**
     * Display width in pixels, filled in onCreate and used as the width bar's maximum.
     */
    public int screenWidth;

    /**
     * These are looked up only on launches where the open counter has reached 4; otherwise they
     * stay null.
     */
    public AppCompatRatingBar ratingBar;
    public View ratingBarContainer;

    public DrawerLayout drawerLayout;
    public View chooseAppsView;
    public TextView appCountText;
    public TextView columnCountText;
    public TextView iconStyleText;
    public TextView showAppNameText;
    public ImageView colorImage;
    public RelativeLayout enableGestureView;
    public SwitchCompat enableGestureSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and navigation bar colours can only be set from API 21, and the draw flag is
        // needed for them to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorBackground));
            window.setNavigationBarColor(this.getResources().getColor(R.color.colorBackground));
        }
        setContentView(R.layout.activity_main_drawer);

        chooseAppsView = findViewById(R.id.viewChooseApps);
        chooseAppsView.setOnClickListener(this);
        appCountText = findViewById(R.id.txtAppCount);

        View chooseColumnsView = findViewById(R.id.viewChooseColumns);
        chooseColumnsView.setOnClickListener(this);
        columnCountText = findViewById(R.id.txtColumnCount);
        // The count is appended to "" so setText gets a string; setText(int) would treat the
        // number as a resource id.
        columnCountText.setText(AppSwipeNote.prefs.getInt("SidebarColumnsCount", 1) + "");

        View iconStyleView = findViewById(R.id.viewChooseIconStyle);
        iconStyleView.setOnClickListener(this);
        iconStyleText = findViewById(R.id.txtIconStyle);
        iconStyleText.setText(AppSwipeNote.prefs.getString("SidebarIconStyle", "Rounded"));

        View viewShowAppName = findViewById(R.id.viewShowAppName);
        viewShowAppName.setOnClickListener(this);
        showAppNameText = findViewById(R.id.txtShowAppName);
        showAppNameText.setText(AppSwipeNote.prefs.getString("ShowAppName", "No"));

        RelativeLayout viewColor = findViewById(R.id.viewColor);
        viewColor.setOnClickListener(this);
        colorImage = findViewById(R.id.imgColor);
        // Shows the stored panel colour as a tint, or white from resources when none is stored.
        ImageViewCompat.setImageTintList(colorImage, ColorStateList.valueOf(AppSwipeNote.prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorWhite))));

        gestureWidth = AppSwipeNote.prefs.getInt("Gwidth", 300);
        gestureHeight = AppSwipeNote.prefs.getInt("Gheight", 10);
        gestureTransparency = AppSwipeNote.prefs.getInt("Gtransparency", 100);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        screenWidth = displaySize.x;

        seekBarSize = findViewById(R.id.seekBarSize);
        // The maximum is set before the progress so a stored width above the default maximum of
        // 100 is not clamped. A width wider than the current screen still is.
        seekBarSize.setMax(screenWidth);
        seekBarSize.setProgress(gestureWidth);
        seekBarSize.setOnSeekBarChangeListener(this);

        seekBarTransparency = findViewById(R.id.seekBarTransparency);
        seekBarTransparency.setMax(100);
        seekBarTransparency.setProgress(gestureTransparency);
        seekBarTransparency.setOnSeekBarChangeListener(this);

        seekBarThickness = findViewById(R.id.seekBarThickness);
        // Thickness is limited to 0–50, so a stored value above 50 is shown clamped.
        seekBarThickness.setMax(50);
        seekBarThickness.setProgress(gestureHeight);
        seekBarThickness.setOnSeekBarChangeListener(this);

        enableGestureView = findViewById(R.id.viewEnableGesture);
        enableGestureView.setOnClickListener(this);
        View alignmentView = findViewById(R.id.viewAlignment);
        alignmentView.setOnClickListener(this);
        enableGestureSwitch = findViewById(R.id.chkEnableGesture);
        enableGestureSwitch.setOnClickListener(this);
        enableGestureSwitch.setChecked(AppSwipeNote.prefs.getBoolean("bottomgesture", false));

        // Overlay permission can be withdrawn from system settings. If it is missing, the flag is
        // reset before the check below, so the service is stopped rather than started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(HomeActivity.this) == false) {
                AppSwipeNote.prefs.edit().putBoolean("bottomgesture", false).commit();
                enableGestureSwitch.setChecked(false);
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer, and syncState draws the icon in the
        // drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.txt_drawerOpen, R.string.txt_drawerClose);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Makes the service's running state match the stored flag on each creation of this screen.
        if (AppSwipeNote.prefs.getBoolean("bottomgesture", false) == true) {
            startGestureService();
        } else {
            Intent intent = new Intent(this, BottomGestureService.class);
            stopService(intent);
        }

        // The notes job is scheduled only from API 21, where JobScheduler exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduleNotesJobService.scheduleJob(getApplicationContext());
        }

        // The launch counter stops at 4. For example, a stored 3 becomes 4 with no prompt on that
        // launch; the next launch reads 4 and reaches the rating branch, which then runs on every
        // later launch until "ratingDone" is true.
        int openCount = AppSwipeNote.prefs.getInt("openCount", 0);
        if (openCount < 4) {
            AppSwipeNote.prefs.edit().putInt("openCount", openCount + 1).commit();
        } else {
            ratingBar = findViewById(R.id.viewRatingBar);
            ratingBarContainer = findViewById(R.id.viewRatingBarContainer);
            if (AppSwipeNote.prefs.getBoolean("ratingDone", false) == false) {
                // The slide-out animation is built here and handed to the rating listener.
                // Separately, hideRating runs after 3 seconds whether or not a rating was given.
                Animation animationOutToLeft = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
                animationOutToLeft.setAnimationListener(new AnimationEndListener(this, 0));
                ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, animationOutToLeft));
                new Handler().postDelayed(this::hideRating, 3000);
            }
        }

        // Label is "N Apps" by default, replaced for the cases 0 and 1 below.
        int size = NoteListProvider.getNotes().size();
        appCountText.setText(size + " Apps");
        appCountText.setTextColor(Color.WHITE);
        if (size == 0) {
            appCountText.setText("Apps not selected");
            appCountText.setTextColor(getResources().getColor(R.color.colorHighlight));
            if (enableGestureSwitch.isChecked()) {
                // Keyframes for a horizontal shake in pixels that settles to 0, played twice
                // within 3.2 seconds. This draws attention to the app picker row when the gesture
                // is on but no apps are chosen.
                float[] keyValues = {0, 25, -25, 25, -25, 15, -15, 6, -6, 0,
                        0, 25, -25, 25, -25, 15, -15, 6, -6, 0};
                ObjectAnimator anim = ObjectAnimator.ofFloat(chooseAppsView, "translationX", keyValues);
                anim.setDuration(3200);
                anim.start();
            }
        }
        if (size == 1) {
            appCountText.setText(size + " App");
        }

        // Shakes the enable row whenever the gesture is off. This check runs independently, so
        // both rows can shake at once.
        if (enableGestureSwitch.isChecked() == false) {
            float[] keyValues = {0, 25, -25, 25, -25, 15, -15, 6, -6, 0,
                    0, 25, -25, 25, -25, 15, -15, 6, -6, 0};
            ObjectAnimator anim = ObjectAnimator.ofFloat(enableGestureView, "translationX", keyValues);
            anim.setDuration(3200);
            anim.start();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer's one item opens the gesture settings screen.
        startActivity(new Intent(this, GestureSettingActivity.class));
        // Closes the drawer after the settings screen is launched.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posted from onCreate only in the branch that assigns ratingBarContainer.
     */
    private void hideRating() {
        ratingBarContainer.setVisibility(View.GONE);
    }

    /**
     * Ignores requestCode and resultCode. It re-derives the switch from the permission and the
     * stored flag, then starts the gesture service in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(HomeActivity.this)) {
                enableGestureSwitch.setChecked(AppSwipeNote.prefs.getBoolean("bottomgesture", false));
            } else {
                enableGestureSwitch.setChecked(false);
            }
        }
        startGestureService();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items of this menu are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuAbout) {
            AppInfo.showAbout(this);
            return true;
        }
        if (id == R.id.menuRate) {
            AppInfo.rateApp(this);
            return true;
        }
        // Any other id is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // By the time this runs, the switch has already toggled itself from the click, so its
            // new state is stored as it is.
            case R.id.chkEnableGesture:
                AppSwipeNote.prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked() == true) {
                    refreshGestureState();
                } else {
                    Intent intent = new Intent(this, BottomGestureService.class);
                    stopService(intent);
                }
                break;
            case R.id.viewEnableGesture: {
                // A click on the surrounding row toggles the switch by hand, then follows the same
                // path as a click on the switch.
                enableGestureSwitch.setChecked(!enableGestureSwitch.isChecked());
                AppSwipeNote.prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked() == true) {
                    refreshGestureState();
                } else {
                    Intent intent = new Intent(this, BottomGestureService.class);
                    stopService(intent);
                }
            }
            break;
            case R.id.imgLeftDrawer:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.viewChooseApps: {
                // Opens the app list dialog with a button id of 1 and an action string in its
                // arguments. On dismissal, AppCountDismissListener receives this activity.
                AppListFragment dialog = new AppListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("click_buttonid", 1);
                bundle.putString("current_action", "appDomainName");
                dialog.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                dialog.show(fm, AppListFragment.class.getName());
                dialog.dismissListener = new AppCountDismissListener(this);
            }
            break;
            case R.id.viewChooseColumns: {
                // The dialog is created first and configured afterwards, so buttons and view are
                // attached through AlertDialog setters before show().
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alert = builder.create();
                alert.setTitle("Enter columns (1-5)");
                View dialogView = LayoutInflater.from(this).inflate(R.layout.input_layout,
                        null, false);
                final EditText input = dialogView.findViewById(R.id.txtInput);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The field is prefilled with the current count and fully selected on focus, so
                // typing replaces it.
                input.setText(AppSwipeNote.prefs.getInt("SidebarColumnsCount", 1) + "");
                input.setSelectAllOnFocus(true);
                input.setOnFocusChangeListener(new SoftInputFocusListener(alert));
                alert.setView(dialogView);
                // Both buttons use ColumnsInputClickListener. OK gets the input field with mode 1,
                // and Cancel gets the dialog with mode 0.
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_Ok), new ColumnsInputClickListener(this, input,
                        1));
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_Cancel), new ColumnsInputClickListener(this, alert, 0));
                // Not cancelable, so only the two buttons close it.
                alert.setCancelable(false);
                alert.show();
            }
            break;
            case R.id.viewChooseIconStyle: {
                // Cycles Rounded, then Square, then Circle, then back to Rounded, comparing
                // without regard to case. Any unrecognised stored value falls to Rounded.
                String iconStyle = AppSwipeNote.prefs.getString("SidebarIconStyle", "Rounded");
                if (iconStyle.equalsIgnoreCase("Rounded")) {
                    AppSwipeNote.prefs.edit().putString("SidebarIconStyle", "Square").commit();
                    iconStyleText.setText("Square");
                } else if (iconStyle.equalsIgnoreCase("Square")) {
                    AppSwipeNote.prefs.edit().putString("SidebarIconStyle", "Circle").commit();
                    iconStyleText.setText("Circle");
                } else {
                    AppSwipeNote.prefs.edit().putString("SidebarIconStyle", "Rounded").commit();
                    iconStyleText.setText("Rounded");
                }
            }
            break;
            case R.id.viewShowAppName: {
                // Toggles between "Yes" and "No"; any stored value other than "No" becomes "No".
                // The label is read back from preferences after the commit.
                String showAppName = AppSwipeNote.prefs.getString("ShowAppName", "No");
                if (showAppName.equalsIgnoreCase("No")) {
                    AppSwipeNote.prefs.edit().putString("ShowAppName", "Yes").commit();
                } else {
                    AppSwipeNote.prefs.edit().putString("ShowAppName", "No").commit();
                }
                showAppNameText.setText(AppSwipeNote.prefs.getString("ShowAppName", "No"));
            }
            break;
            case R.id.viewColor: {
                ColorPickerDialog.Builder dialog = ColorPickerDialog.newBuilder();
                // Id 1001 is passed back as dialogId in onColorSelected. The alpha slider lets the
                // colour carry its own transparency.
                dialog.setDialogId(1001);
                dialog.setAllowPresets(true);
                dialog.setShowAlphaSlider(true);
                dialog.setColor(AppSwipeNote.prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorWhite)));
                dialog.show(this);
            }
            break;
            case R.id.viewAlignment: {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getString(R.string.txt_selectPosition));
                String[] positions = getApplicationContext().getResources().getStringArray(R.array.sliderPosition_array);
                // "Galignement" is an index into sliderPosition_array, defaulting to 7.
                // HomeClickListener gets mode 2 for item taps and mode 3 for OK.
                int selectedSlot = AppSwipeNote.prefs.getInt("Galignement", 7);
                builder.setSingleChoiceItems(positions, selectedSlot, new HomeClickListener(this, 2));
                builder.setPositiveButton(getString(R.string.txt_Ok), new HomeClickListener(this, 3));
                builder.create().show();
            }
            break;
        }
    }

    /**
     * Called after the flag has been turned on. On M and later without overlay permission, it
     * unchecks the switch and shows a dialog whose buttons use HomeClickListener modes 0 and 1;
     * the stored flag is not changed here. The gesture service is started on every path.
     */
    public void refreshGestureState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(HomeActivity.this)) {
                enableGestureSwitch.setChecked(AppSwipeNote.prefs.getBoolean("bottomgesture", false));
            } else {
                enableGestureSwitch.setChecked(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("App need overlay permission to draw gesture panel. please allow ?");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("Ok", new HomeClickListener(this, 0));
                builder.setNegativeButton("Cancel", new HomeClickListener(this, 1));
                builder.create().show();
            }
        } else {
            enableGestureSwitch.setChecked(AppSwipeNote.prefs.getBoolean("bottomgesture", false));
        }

        startGestureService();

        // With no apps chosen and the switch on, the picker row shakes. Otherwise
        // BackgroundService is started with the "keyPreview" action.
        if (NoteListProvider.getNotes().size() == 0) {
            if (enableGestureSwitch.isChecked()) {
                float[] keyValues = {0, 25, -25, 25, -25, 15, -15, 6, -6, 0,
                        0, 25, -25, 25, -25, 15, -15, 6, -6, 0};
                ObjectAnimator anim = ObjectAnimator.ofFloat(chooseAppsView, "translationX", keyValues);
                anim.setDuration(3200);
                anim.start();
            }
        } else {
            Intent intent = new Intent(this, BackgroundService.class);
            intent.setAction("keyPreview");
            // From Android O, a service started while the app may be in the background must be
            // started as a foreground service, and it then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, intent);
            } else {
                startService(intent);
            }
        }
    }

    @Override
    public void onColorSelected(int dialogId, final int color) {
        // Saves the colour and reapplies the tint from preferences. Stopping before starting makes
        // the service be created anew rather than only receiving another start on a running
        // instance.
        AppSwipeNote.prefs.edit().putInt("GColor", color).commit();
        ImageViewCompat.setImageTintList(colorImage, ColorStateList.valueOf(AppSwipeNote.prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorWhite))));
        Intent intent = new Intent(this, BottomGestureService.class);
        stopService(intent);
        startGestureService();
    }

    /**
     * Dismissal needs no handling; only a selection changes the stored colour.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBarSize:
                gestureWidth = progress;
                break;
            case R.id.seekBarTransparency:
                gestureTransparency = progress;
                break;
            case R.id.seekBarThickness:
                gestureHeight = progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the value for the released bar. An unknown bar returns early so the service is not
        // restarted.
        switch (seekBar.getId()) {
            case R.id.seekBarSize:
                AppSwipeNote.prefs.edit().putInt("Gwidth", gestureWidth).commit();
                break;
            case R.id.seekBarTransparency:
                AppSwipeNote.prefs.edit().putInt("Gtransparency", gestureTransparency).commit();
                break;
            case R.id.seekBarThickness:
                AppSwipeNote.prefs.edit().putInt("Gheight", gestureHeight).commit();
                break;
            default:
                return;
        }
        startGestureService();
    }

    /**
     * Static and based on the application context, so it needs no activity instance. From Android
     * O it uses a foreground start for the same reason as in refreshGestureState.
     */
    public static void startGestureService() {
        Intent intent = new Intent(AppSwipeNote.appContext, BottomGestureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(AppSwipeNote.appContext, intent);
        } else {
            AppSwipeNote.appContext.startService(intent);
        }
    }
}
