/*
 * Closes the report activity's input dialog when clicked; any text typed into it is not read.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;

public class EdReportPriceDismissClick implements View.OnClickListener {
    public final InputDialog dialog;

    public EdReportPriceDismissClick(Ed_ViewReport activity, InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
