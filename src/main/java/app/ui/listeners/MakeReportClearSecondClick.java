/*
 * Closes the approve-list popup with no choice made and clears the activity's currentItem. The
 * inquiry view keeps its value and a later selection needs a new target.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.ApproveListPopup;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportClearSecondClick implements View.OnClickListener {
    public final MakeReport activity;
    public final ApproveListPopup dialog;

    public MakeReportClearSecondClick(MakeReport activity, ApproveListPopup dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.currentItem = null;
    }
}
