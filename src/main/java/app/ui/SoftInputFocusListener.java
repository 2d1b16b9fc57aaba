package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;

    public SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard shows once the field gains
            // focus.
            dialog.getWindow().setSoftInputMode(5);
        }
    }
}
