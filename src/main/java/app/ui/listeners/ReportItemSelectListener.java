/*
 * When an item is picked in the ApproveListPopup, puts the matching CallJspInfo into MakeReport's
 * current BarcodeEditView, closes the popup and clears currentItem.
 */
package app.ui.listeners;

import java.util.ArrayList;

import app.form.widget.BarcodeEditView;
import app.model.CallJspInfo;
import app.popup.ApproveListPopup;

import com.valmeto.echeckform.activity.MakeReport;

public class ReportItemSelectListener implements ApproveListPopup.ItemSelectListener {
    private final ArrayList items;
    private final MakeReport report;
    private final ApproveListPopup dialog;

    public ReportItemSelectListener(final MakeReport report, final ArrayList items, final ApproveListPopup dialog) {
        this.report = report;
        this.items = items;
        this.dialog = dialog;
    }

    /**
     * The entry is taken from items by position, not from selectedItem; currentItem must be a
     * non-null BarcodeEditView here or the cast or call throws.
     */
    @Override
    public void onItemSelected(int position, CallJspInfo selectedItem) {
        ((BarcodeEditView) report.currentItem).setCallJSPInfo((CallJspInfo) items.get(position));
        dialog.dismiss();
        report.currentItem = null;
    }
}
