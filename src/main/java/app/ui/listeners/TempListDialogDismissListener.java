/*
 * Closes a MessageDialog over the TempList screen; the click starts no request and leaves the list
 * unchanged.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.TempList;

public class TempListDialogDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public TempListDialogDismissListener(TempList list, MessageDialog dialog) {
        this.dialog = dialog;;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
