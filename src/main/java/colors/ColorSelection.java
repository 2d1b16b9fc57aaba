/*
 * Pairs a picked colour int with the ColorPickerDialogListener it belongs to. Both fields are
 * final, so each choice is a new instance.
 */
package colors;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * A colour chosen for a listener, for GestureSettingClickListener's last branch.
 */
public final class ColorSelection {
    public final ColorPickerDialogListener activity;
    public final int color;

    public ColorSelection(ColorPickerDialogListener activity, int color) {
        this.activity = activity;
        this.color = color;
    }
}
