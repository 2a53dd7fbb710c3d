/*
 * Closes the message dialog and then finishes the report activity. Dismissing first keeps the
 * dialog from staying attached to an activity that is going away.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportFinishClick implements View.OnClickListener {
    public final MakeReport activity;
    public final MessageDialog dialog;

    public MakeReportFinishClick(MakeReport activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
