/*
 * Confirms a row action on the ReportListSent screen: closes the MessageDialog, then starts
 * request 34 with the row position fixed when the listener was created.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.ReportListSent;

public class SentDeletePopupListener implements View.OnClickListener {
    private final ReportListSent sent;
    private final MessageDialog dialog;
    private final int position;

    public SentDeletePopupListener(ReportListSent sent, MessageDialog dialog, int position) {
        this.sent = sent;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        this.sent.startRequestWithArgs(34, this.position);
    }
}
