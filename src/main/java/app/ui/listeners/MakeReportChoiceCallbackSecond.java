/*
 * When a row is picked in the approve-list popup, takes the CallJspInfo at that position in the
 * stored list and sets it on the inquiry view held as currentItem. It then closes the popup.
 */
package app.ui.listeners;

import app.form.widget.InquiryItemView;
import app.model.CallJspInfo;
import app.popup.ApproveListPopup;
import com.valmeto.echeckform.activity.MakeReport;

import java.util.ArrayList;

public class MakeReportChoiceCallbackSecond implements ApproveListPopup.ItemSelectListener {
    public final MakeReport activity;
    public final ArrayList items;
    public final ApproveListPopup dialog;

    public MakeReportChoiceCallbackSecond(MakeReport activity, ArrayList items, ApproveListPopup dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int pos, CallJspInfo value) {
        ((InquiryItemView) activity.currentItem).setCallJSPInfo((CallJspInfo) items.get(pos));
        dialog.dismiss();
        // Clearing currentItem means a later selection needs the target view set again first.
        activity.currentItem = null;
    }
}
