/*
 * Applies a value picked in the name-search popup to the barcode field the report activity holds
 * as currentItem, then starts request 10. The popup closes in every case.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.BarcodeEditView;
import app.popup.NameSearchPopup;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportBarcodeClick implements View.OnClickListener {
    public final MakeReport.BarcodeDialog listener;
    public final NameSearchPopup dialog;

    public MakeReportBarcodeClick(MakeReport.BarcodeDialog listener, NameSearchPopup dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String getValue = dialog.getSelectedValue();

        // The cast requires currentItem to be a BarcodeEditView or null.
        BarcodeEditView curBar = (BarcodeEditView) listener.report.currentItem;
        if (curBar != null) {
            // An empty selection leaves the field unchanged and starts no request.
            if (getValue.length() > 0) {
                curBar.setBarcode(getValue);
                listener.report.startRequest(10);
            }
        }
        dialog.dismiss();
    }
}
