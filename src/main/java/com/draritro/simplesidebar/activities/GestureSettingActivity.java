/*
 * Settings screen for a bottom gesture panel drawn by BottomGestureService. onCreate loads width,
 * thickness, transparency, color and the enabled flag from the shared preferences into seek bars,
 * a tinted image and a switch. Each change is written back with commit(), and startGestureService
 * is called after a color pick, a seek bar release, an enable, or a return from another activity.
 * Turning the switch off stops the service instead. On Android M and above the switch is forced
 * off whenever overlay permission is missing, and syncGestureEnabled shows a dialog asking for it.
 */
package com.draritro.simplesidebar.activities;

import static com.draritro.simplesidebar.AppSwipeNote.appContext;
import static com.draritro.simplesidebar.AppSwipeNote.prefs;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.draritro.simplesidebar.R;
import com.draritro.simplesidebar.services.BottomGestureService;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import app.ui.GestureSettingClickListener;

import util.ActionClickListener;

public class GestureSettingActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener, SeekBar.OnSeekBarChangeListener
{
    public ImageView colorImage;
    public SeekBar seekBarThickness;
    public SeekBar seekBarTransparency;
    /**
     * Working copies of the panel size and opacity: the seek bars update them live, and
     * onStopTrackingTouch saves them.
     */
    public int gestureWidth;
    public int gestureHeight;
    public int gestureTransparency;
    /**
     * Display width in pixels, used as the maximum of the size seek bar so the stored width cannot
     * exceed the screen.
     */
    public int screenWidth;
    public SwitchCompat enableGestureSwitch;
    public SeekBar seekBarSize;

    /**
     * These defaults match the defaults of the preference reads in onCreate, which overwrite them
     * before any seek bar is shown.
     */
    public GestureSettingActivity()
    {
        super();
        gestureWidth = 300;
        gestureHeight = 10;
        gestureTransparency = 100;
    }

    /**
     * On O and above the start goes through ContextCompat.startForegroundService; older versions
     * use a plain startService.
     */
    public static void startGestureService()
    {
        // Built from the static application context, so the method needs no activity instance;
        // callers invoke it after each saved change.
        Intent gestureService = new Intent(appContext, BottomGestureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(appContext, gestureService);
        } else {
            appContext.startService(gestureService);
        }
    }


    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public final void onColorSelected(int dialogId, int color)
    {
        // commit() writes synchronously, so the new color is stored before it is re-read for the
        // tint and before the service is started.
        prefs.edit().putInt("GColor", color).commit();
        ImageViewCompat.setImageTintList(colorImage, ColorStateList.valueOf(prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorPrimaryDark))));
        startGestureService();
    }

    /**
     * Dismissing the picker changes nothing, and the previously stored color stays in effect.
     */
    @Override
    public final void onDialogDismissed(int dialogId)
    {
    }

    @Override
    public void onClick(View view)
    {
        // Every view registered with this listener in onCreate is dispatched here by its id.
        switch (view.getId()) {
            case R.id.viewColor:
                ColorPickerDialog.Builder colorPickerDialog = ColorPickerDialog.newBuilder();
                // This dialog id is handed back to onColorSelected, which ignores it.
                colorPickerDialog.setDialogId(1001);
                colorPickerDialog.setShowColorShades(true);
                colorPickerDialog.setShowAlphaSlider(true);
                // The picker opens on the stored color, or on colorAccent when none has been
                // saved.
                colorPickerDialog.setColor(prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorAccent)));
                colorPickerDialog.show(this);
                break;

            case R.id.chkEnableGesture:
                // A switch has already toggled itself before its click listener runs, so
                // isChecked() here is the new state.
                prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked()) {

                    // If overlay permission is missing, syncGestureEnabled turns the switch back
                    // off, but the stored flag stays true.
                    syncGestureEnabled();
                } else
                    stopService(new Intent(this, BottomGestureService.class));
                break;

            case R.id.viewEnableGesture:
                // A tap on the row toggles the switch by hand. setChecked does not fire the
                // switch's OnClickListener, so the chkEnableGesture case does not also run.
                boolean checkedNow = !enableGestureSwitch.isChecked();
                enableGestureSwitch.setChecked(checkedNow);
                prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked()) {

                    syncGestureEnabled();
                } else
                    stopService(new Intent(this, BottomGestureService.class));
                break;

            case R.id.viewAlignment:
                AlertDialog.Builder positionDialog = new AlertDialog.Builder(this);
                positionDialog.setIcon(R.mipmap.ic_launcher);
                positionDialog.setTitle(getString(R.string.txt_selectPosition));
                String[] positions = getApplicationContext().getResources().getStringArray(R.array.sliderPosition_array);
                // The stored index "Galignement" (default 8) preselects an item. Item taps and the
                // OK button are both handled by GestureSettingClickListener with this activity.
                positionDialog.setSingleChoiceItems(positions, prefs.getInt("Galignement", 8), new GestureSettingClickListener(2, this));
                positionDialog.setCancelable(true);
                positionDialog.setPositiveButton(getString(R.string.txt_Ok), new GestureSettingClickListener(3, this));
                positionDialog.create().show();
                break;
            case R.id.imgLeftDrawer:
                onBackPressed();
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The status and navigation bar color setters exist only from Lollipop on, so older
        // versions keep the theme's bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.colorBackground));
        }
        setContentView(R.layout.gesture_setting_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ActionClickListener(3, this));

        RelativeLayout viewColor = findViewById(R.id.viewColor);
        viewColor.setOnClickListener(this);
        colorImage = (ImageView) findViewById(R.id.imgColor);
        ImageViewCompat.setImageTintList(colorImage, ColorStateList.valueOf(prefs.getInt("GColor", ContextCompat.getColor(this, R.color.colorAccent))));
        // Saved values replace the constructor defaults before the seek bars are initialised, so
        // the bars open at the stored settings.
        gestureWidth = prefs.getInt("Gwidth", 300);
        gestureHeight = prefs.getInt("Gheight", 10);
        gestureTransparency = prefs.getInt("Gtransparency", 100);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, on a display 1080 pixels wide the size bar spans 0 to 1080, and the default
        // width of 300 sits at about 28 percent.
        screenWidth = size.x;

        seekBarSize = (SeekBar) findViewById(R.id.seekBarSize);
        // setMax must come before setProgress, because a SeekBar's default maximum is 100 and
        // would clamp a saved width such as 300 down to 100.
        seekBarSize.setMax(screenWidth);
        seekBarSize.setProgress(gestureWidth);
        // The listener is attached after setProgress, so setting the initial value does not call
        // onProgressChanged.
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarTransparency = (SeekBar) findViewById(R.id.seekBarTransparency);
        seekBarTransparency.setMax(100);
        seekBarTransparency.setProgress(gestureTransparency);
        seekBarTransparency.setOnSeekBarChangeListener(this);
        seekBarThickness = (SeekBar) findViewById(R.id.seekBarThickness);
        // Thickness is limited to 0 to 50. A stored value above 50 shows clamped, while
        // gestureHeight keeps the stored value until the bar moves.
        seekBarThickness.setMax(50);
        seekBarThickness.setProgress(gestureHeight);
        seekBarThickness.setOnSeekBarChangeListener(this);
        ((ImageView) findViewById(R.id.imgLeftDrawer)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.viewEnableGesture)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.viewAlignment)).setOnClickListener(this);
        enableGestureSwitch = findViewById(R.id.chkEnableGesture);
        enableGestureSwitch.setOnClickListener(this);
        boolean isEnabled = prefs.getBoolean("bottomgesture", false);
        // setChecked fires no click listener, so loading the stored flag starts or stops nothing.
        enableGestureSwitch.setChecked(isEnabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            // Without overlay permission the stored flag is cleared too, so the preference and the
            // switch agree.
            if (!canDrawOverlays) {
                prefs.edit().putBoolean("bottomgesture", false).commit();
                enableGestureSwitch.setChecked(false);
            }
        }

    }


    @Override
    public final void onResume()
    {
        // Nothing is refreshed here; the switch is only resynced in onCreate, syncGestureEnabled
        // and onActivityResult.
        super.onResume();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only the in-memory fields change during a drag, whether or not the user caused it.
        // Saving and restarting wait for onStopTrackingTouch.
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
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekBarSize:
                // For example, releasing the size bar at 540 stores Gwidth=540 and then calls
                // startGestureService.
                prefs.edit().putInt("Gwidth", gestureWidth).commit();
                break;

            case R.id.seekBarTransparency:
                prefs.edit().putInt("Gtransparency", gestureTransparency).commit();
                break;

            case R.id.seekBarThickness:
                prefs.edit().putInt("Gheight", gestureHeight).commit();
                break;

            default:
                // Bars not listed here return early, so they neither save anything nor start the
                // service.
                return;
        }
        startGestureService();
    }

    public final void syncGestureEnabled()
    {
        // Before M, overlay permission is granted at install time, so only the stored flag is
        // consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (canDrawOverlays) {
                boolean isEnabled = prefs.getBoolean("bottomgesture", false);
                // The switch is set from the stored flag rather than assumed on, matching what was
                // just committed.
                enableGestureSwitch.setChecked(isEnabled);
            } else {
                enableGestureSwitch.setChecked(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("App need overlay permission to draw gesture panel. please allow ?");
                builder.setIcon(R.mipmap.ic_launcher);
                // The Ok and Cancel buttons are both handled by GestureSettingClickListener with
                // this activity.
                builder.setPositiveButton("Ok", new GestureSettingClickListener(0, this));
                builder.setNegativeButton("Cancel", new GestureSettingClickListener(1, this));
                builder.create().show();
            }
        } else {
            boolean isEnabled = prefs.getBoolean("bottomgesture", false);
            enableGestureSwitch.setChecked(isEnabled);
        }
        // This call runs on every branch, including the one that has just shown the permission
        // dialog.
        startGestureService();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode are ignored. On M and above, overlay permission is checked
        // again and the switch is resynced from the stored flag; before M the switch is left as
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (canDrawOverlays) {
                boolean isEnabled = prefs.getBoolean("bottomgesture", false);
                enableGestureSwitch.setChecked(isEnabled);
            } else {
                enableGestureSwitch.setChecked(false);
            }
        }
        // The service is started whatever the permission result, before the superclass handles the
        // result.
        startGestureService();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
