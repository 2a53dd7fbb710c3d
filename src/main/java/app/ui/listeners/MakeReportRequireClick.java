/*
 * Closes the message dialog on click. Unlike the scroll and finish listeners, it neither moves the
 * report's scroll view nor ends the activity.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportRequireClick implements View.OnClickListener {
    public final MakeReport activity;
    public final MessageDialog dialog;

    public MakeReportRequireClick(MakeReport activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.pendingCount > 0) {
            // no further action for pending items
        }
    }
}
