/*
 * Closes the approve-list popup without choosing anything and clears the activity's currentItem.
 * The view that opened the popup is left untouched and is no longer the target of a later choice.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.ApproveListPopup;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportClearClick implements View.OnClickListener {
    public final MakeReport activity;
    public final ApproveListPopup dialog;

    public MakeReportClearClick(MakeReport activity, ApproveListPopup dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.currentItem = null;
    }
}
