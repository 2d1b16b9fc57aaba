/*
 * Once the watched view gains focus, the dialog's window is set to keep the soft keyboard visible.
 * Losing focus changes nothing.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;

    public SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
