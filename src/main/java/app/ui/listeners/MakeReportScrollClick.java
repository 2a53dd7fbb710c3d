/*
 * Closes the message dialog and smoothly scrolls the report's scroll view to the vertical offset
 * fixed at construction. For example, a position of 400 scrolls to y = 400 with x kept at 0.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportScrollClick implements View.OnClickListener {
    public final MakeReport activity;
    public final MessageDialog dialog;
    public final int position;

    public MakeReportScrollClick(MakeReport activity, MessageDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.scrollView.smoothScrollTo(0, position);
    }
}
