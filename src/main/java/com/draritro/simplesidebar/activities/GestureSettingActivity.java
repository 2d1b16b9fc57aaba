package com.draritro.simplesidebar.activities;

import static com.draritro.simplesidebar.AppSwipeNote.appContext;
import static com.draritro.simplesidebar.AppSwipeNote.prefs;
import static resources.ColorResolver.resolveColor;

import android.content.Intent;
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.draritro.simplesidebar.R;
import com.draritro.simplesidebar.services.BottomGestureService;

import colorpicker.PickerBuilder;
import colorpicker.PickerDialog;
import colorpicker.PickerListener;

import app.ui.GestureSettingClickListener;

import support.AlertParams;
import support.BaseActivity;
import support.NavigationClickListener;
import support.ServiceStarter;

import util.ImageTinter;

/**
 * Slider values live in fields while dragging and are saved to prefs only on release. Every saved
 * change then restarts BottomGestureService.
 */
public class GestureSettingActivity extends BaseActivity implements View.OnClickListener, PickerListener, SeekBar.OnSeekBarChangeListener
{
    public static final int MODE_NONE = 0;
    public ImageView colorImage;
    public SeekBar seekBarThickness;
    public SeekBar seekBarTransparency;
    public int gestureWidth;
    public int gestureHeight;
    public int gestureTransparency;
    public int screenWidth;
    public SwitchCompat enableGestureSwitch;
    public SeekBar seekBarSize;

    public GestureSettingActivity()
    {
        super();
        // These match the defaults read back in onCreate: width 300, height 10, transparency 100.
        gestureWidth = 300;
        gestureHeight = 10;
        gestureTransparency = 100;
    }

    /**
     * On O and above the start goes through ServiceStarter; older versions use a plain
     * startService.
     */
    public static void startGestureService()
    {
        Intent gestureService = new Intent(appContext, BottomGestureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.start(appContext, gestureService);
        } else {
            appContext.startService(gestureService);
        }
    }


    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public final void onColorSelected(int color)
    {
        // commit writes synchronously, so the read on the next line and the restarted service both
        // see the new color. The default there is never used.
        prefs.edit().putInt("GColor", color).commit();
        ImageTinter.tint(colorImage, prefs.getInt("GColor", resolveColor(this, R.color.colorPrimaryDark)));
        startGestureService();
    }

    @Override
    public final void onColorDialogDismissed()
    {
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.viewColor:
                int[] presets = PickerDialog.presets;
                PickerBuilder colorPickerDialog = new PickerBuilder();
                colorPickerDialog.dialogId = 1001;
                colorPickerDialog.showColorShades = true;
                colorPickerDialog.showAlphaSlider = true;
                colorPickerDialog.color = prefs.getInt("GColor", resolveColor(this, R.color.colorAccent));
                colorPickerDialog.show(this);
                break;

            case R.id.chkEnableGesture:
                // The switch has already toggled when this runs. The pref is saved first because
                // syncGestureEnabled reads it back.
                prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked()) {

                    syncGestureEnabled();
                } else
                    stopService(new Intent(this, BottomGestureService.class));
                break;

            case R.id.viewEnableGesture:
                // A tap on the row flips the switch by hand, then follows the same path as a tap
                // on the switch itself.
                boolean checkedNow = !enableGestureSwitch.isChecked();
                enableGestureSwitch.setChecked(checkedNow);
                prefs.edit().putBoolean("bottomgesture", enableGestureSwitch.isChecked()).commit();
                if (enableGestureSwitch.isChecked()) {

                    syncGestureEnabled();
                } else
                    stopService(new Intent(this, BottomGestureService.class));
                break;

            case R.id.viewAlignment:
                androidx.fragment.app.k_2 positionDialog = new androidx.fragment.app.k_2(this);
                AlertParams positionParams = (AlertParams) positionDialog.b;
                positionParams.iconId = R.mipmap.ic_launcher;
                positionDialog.v(getString(R.string.txt_selectPosition));
                positionParams.items = getApplicationContext().getResources().getStringArray(R.array.sliderPosition_array);
                // The stored value is the checked item index. It defaults to 8 when nothing is
                // saved.
                positionParams.checkedItem = prefs.getInt("Galignement", 8);
                positionParams.itemClickListener = new GestureSettingClickListener(2, this);
                positionParams.cancelable = true;
                positionParams.positiveText = getString(R.string.txt_Ok);
                positionParams.positiveListener = new GestureSettingClickListener(3, this);
                positionDialog.q().show();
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.colorBackground));
        }
        setContentView(R.layout.gesture_setting_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolBar(toolbar);
        getToolbarController().setDisplayHomeAsUp(true);
        getToolbarController().refreshDisplay();
        toolbar.setNavigationOnClickListener(new NavigationClickListener(3, this));

        RelativeLayout viewColor = findViewById(R.id.viewColor);
        viewColor.setOnClickListener(this);
        colorImage = (ImageView) findViewById(R.id.imgColor);
        ImageTinter.tint(colorImage, prefs.getInt("GColor", resolveColor(this, R.color.colorAccent)));
        gestureWidth = prefs.getInt("Gwidth", 300);
        gestureHeight = prefs.getInt("Gheight", 10);
        gestureTransparency = prefs.getInt("Gtransparency", 100);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width caps the size slider. A saved width of 1200 on a 1080-wide screen shows as
        // 1080, but gestureWidth keeps 1200 until the slider moves.
        screenWidth = size.x;

        seekBarSize = (SeekBar) findViewById(R.id.seekBarSize);
        // Set the max before the progress; otherwise a width of 300 is clamped to the default max
        // of 100.
        seekBarSize.setMax(screenWidth);
        seekBarSize.setProgress(gestureWidth);
        // The listener is attached after setProgress, so the initial values don't fire
        // onProgressChanged.
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarTransparency = (SeekBar) findViewById(R.id.seekBarTransparency);
        // Transparency runs 0–100 and thickness 0–50.
        seekBarTransparency.setMax(100);
        seekBarTransparency.setProgress(gestureTransparency);
        seekBarTransparency.setOnSeekBarChangeListener(this);
        seekBarThickness = (SeekBar) findViewById(R.id.seekBarThickness);
        seekBarThickness.setMax(50);
        seekBarThickness.setProgress(gestureHeight);
        seekBarThickness.setOnSeekBarChangeListener(this);
        ((ImageView) findViewById(R.id.imgLeftDrawer)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.viewEnableGesture)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.viewAlignment)).setOnClickListener(this);
        enableGestureSwitch = findViewById(R.id.chkEnableGesture);
        enableGestureSwitch.setOnClickListener(this);
        boolean isEnabled = prefs.getBoolean("bottomgesture", false);
        enableGestureSwitch.setChecked(isEnabled);
        // Without overlay permission the saved flag is forced off, so the switch and the pref
        // agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (!canDrawOverlays) {
                prefs.edit().putBoolean("bottomgesture", false).commit();
                enableGestureSwitch.setChecked(false);
            }
        }

    }


    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only the fields change here, including on programmatic moves. Saving happens in
        // onStopTrackingTouch.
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
                prefs.edit().putInt("Gwidth", gestureWidth).commit();
                break;

            case R.id.seekBarTransparency:
                prefs.edit().putInt("Gtransparency", gestureTransparency).commit();
                break;

            case R.id.seekBarThickness:
                prefs.edit().putInt("Gheight", gestureHeight).commit();
                break;

            default:
                // Other seek bars return early and don't restart the service.
                return;
        }
        startGestureService();
    }

    /**
     * Shows the switch state from the saved flag. On M and above without overlay permission it
     * unchecks the switch and asks for permission, but leaves the saved flag as is. The service is
     * started in every branch.
     */
    public final void syncGestureEnabled()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (canDrawOverlays) {
                boolean isEnabled = prefs.getBoolean("bottomgesture", false);
                enableGestureSwitch.setChecked(isEnabled);
            } else {
                enableGestureSwitch.setChecked(false);

                androidx.fragment.app.k_2 builder = new androidx.fragment.app.k_2(this);
                builder.v(getString(R.string.app_name));
                AlertParams params = (AlertParams) builder.b;
                params.message = "App need overlay permission to draw gesture panel. please allow ?";
                params.iconId = R.mipmap.ic_launcher;
                params.positiveText = "Ok";
                params.positiveListener = new GestureSettingClickListener(0, this);
                params.negativeText = "Cancel";
                params.negativeListener = new GestureSettingClickListener(1, this);
                builder.q().show();
            }
        } else {
            boolean isEnabled = prefs.getBoolean("bottomgesture", false);
            enableGestureSwitch.setChecked(isEnabled);
        }
        startGestureService();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The permission is re-checked for any requestCode. The service restarts whatever the
        // outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (canDrawOverlays) {
                boolean isEnabled = prefs.getBoolean("bottomgesture", false);
                enableGestureSwitch.setChecked(isEnabled);
            } else {
                enableGestureSwitch.setChecked(false);
            }
        }
        startGestureService();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
