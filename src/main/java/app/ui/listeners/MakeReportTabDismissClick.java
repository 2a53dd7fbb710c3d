/*
 * Closes the name-search popup from the first barcode dialog. Nothing picked in it is applied to
 * the barcode field.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.NameSearchPopup;
import com.valmeto.echeckform.activity.MakeReport;

public class MakeReportTabDismissClick implements View.OnClickListener {
    public final NameSearchPopup dialog;

    public MakeReportTabDismissClick(MakeReport.BarcodeDialog listener, NameSearchPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
