package app.ui;

import android.view.View;

import support.AppDialog;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final AppDialog dialog;

    public SoftInputFocusListener(AppDialog dialog) {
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
