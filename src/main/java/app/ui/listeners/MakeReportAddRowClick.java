/*
 * Adds the logged-in user as a checked receiver row, refreshes the receiver panel and revalidates
 * the form. It then closes the message dialog and scrolls to the vertical position fixed at
 * construction. Without all permissions the dialog just closes and nothing is added.
 */
package app.ui.listeners;

import android.view.View;

import app.core.BrieFormUtil;
import app.model.ChecklistItem;
import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportAddRowClick implements View.OnClickListener {
    public final MakeReport activity;
    public final MessageDialog dialog;
    public final int position;

    public MakeReportAddRowClick(MakeReport activity, MessageDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!BrieFormUtil.checkAllPermissions(activity)) {
            dialog.dismiss();
            return;
        }
        ChecklistItem checkItem = new ChecklistItem();
        // The label holds the user ID and the note holds the user name, the pair the sign-off
        // listener shows as note(label).
        checkItem.label = activity.userInfo.getUserId();
        checkItem.note = activity.userInfo.getUserName();
        checkItem.checked = true;
        // The row is appended before setReceiver, so the panel is given the list that already
        // includes the new row.
        activity.checkItems.add(checkItem);
        activity.receiverPanel.setReceiver(activity.checkItems);
        activity.receiverPanel.setSelected(true);
        activity.validateFields();
        dialog.dismiss();
        // Scrolling runs after the dialog is dismissed, with x held at 0.
        activity.scrollView.smoothScrollTo(0, position);
    }
}
