/*
 * When a row is picked in the approve-list popup, looks up the CallJspInfo at that position in the
 * stored items list and sets it on the inquiry view held as currentItem. It then closes the popup.
 */
package app.ui.listeners;

import app.form.widget.InquiryItemView;
import app.model.CallJspInfo;
import app.popup.ApproveListPopup;
import com.valmeto.echeckform.activity.MakeReport;

import java.util.ArrayList;

public class MakeReportChoiceCallback  implements ApproveListPopup.ItemSelectListener {
    public final MakeReport activity;
    public final ArrayList items;
    public final ApproveListPopup dialog;

    public MakeReportChoiceCallback(MakeReport activity, ArrayList items, ApproveListPopup dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int pos, CallJspInfo value) {
        ((InquiryItemView) activity.currentItem).setCallJSPInfo((CallJspInfo) items.get(pos));
        dialog.dismiss();
        // currentItem is cleared after use, so it must be set again before this callback can run
        // for another selection.
        activity.currentItem = null;
    }
}
