/*
 * Click handler that closes the MessageDialog given at construction and does nothing else on the
 * ReportListSent screen.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.ReportListSent;

public class SentDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public SentDismissListener(ReportListSent sent, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
