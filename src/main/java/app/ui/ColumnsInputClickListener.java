/*
 * Handles a button of the sidebar column count dialog. The dismissing variant just closes the
 * dialog. The input variant checks the typed number, keeps it between the limits the code
 * enforces, saves it under SidebarColumnsCount and shows it in the home screen's column label.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.activities.HomeActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Action 0 treats view as an AlertDialog and dismisses it. Any other action treats view as the
 * EditText that holds the column count.
 */
public final class ColumnsInputClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeActivity activity;
    public final KeyEvent.Callback view;

    public ColumnsInputClickListener(HomeActivity activity, KeyEvent.Callback view, int action) {
        this.action = action;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        KeyEvent.Callback view = this.view;
        switch (action) {
            case 0:
                ((AlertDialog) view).dismiss();
                return;
            default:
                {
                    EditText text = (EditText) view;
                    // An empty field leaves both the stored count and the label unchanged.
                    if (text.getText().length() > 0) {
                        // Digits too many for an int give the largest int, which is clamped to 5.
                        int intValue;
                        try {
                            intValue = Integer.valueOf(text.getText().toString());
                        } catch (NumberFormatException e) {
                            intValue = Integer.MAX_VALUE;
                        }
                        HomeActivity home = activity;
                        int columns;
                        // Only an input of 0 and values above 5 are replaced. For 0 the field
                        // shows 1, a toast explains why, and 1 is saved. Any other value is saved
                        // as typed.
                        if (intValue == 0) {
                            text.setText("1");
                            Toast.makeText(home, "Columns can not be less then 1.", Toast.LENGTH_LONG).show();
                            columns = 1;
                        } else {
                            columns = intValue;
                        }
                        // This checks intValue, not columns, so 0 never reaches this branch. An
                        // input of 12, or text that cannot be parsed, ends up as 5.
                        if (intValue > 5) {
                            text.setText("5");
                            Toast.makeText(home, "Columns can not be greater then 5.", Toast.LENGTH_LONG).show();
                            columns = 5;
                        }
                        // commit writes synchronously, so the new count is stored before the label
                        // changes.
                        AppSwipeNote.prefs.edit().putInt("SidebarColumnsCount", columns).commit();
                        home.columnCountText.setText("" + columns);
                    }
                    return;
                }
        }
    }
}
