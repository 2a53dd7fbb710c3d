/*
 * Dismisses the MessageDialog passed at construction when clicked, and does nothing more on the
 * TempList screen.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.TempList;

public class TempListDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public TempListDismissListener(final TempList list, final MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
