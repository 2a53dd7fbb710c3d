/*
 * Applies a value picked in the name-search popup to the barcode field held as the report's
 * currentItem, then starts request 11. The popup closes in every case.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.BarcodeEditView;
import app.popup.NameSearchPopup;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportBarcodeTwoClick implements View.OnClickListener {
    public final MakeReport.BarcodeSecondDialog listener;
    public final NameSearchPopup dialog;

    public MakeReportBarcodeTwoClick(MakeReport.BarcodeSecondDialog listener, NameSearchPopup dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String getValue = dialog.getSelectedValue();
        // The cast requires currentItem to be a BarcodeEditView or null.
        BarcodeEditView curBar = (BarcodeEditView) listener.report.currentItem;
        if (curBar != null) {
            // An empty selection changes nothing and starts no request.
            if (getValue.length() > 0) {
                curBar.setBarcode(getValue);
                listener.report.startRequest(11);
            }
        }
        dialog.dismiss();
    }
}
