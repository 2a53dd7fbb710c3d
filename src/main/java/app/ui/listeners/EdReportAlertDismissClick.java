/*
 * Closes the report activity's errorDialog on click. The field is read at click time, so whichever
 * error dialog is current then is the one dismissed.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Ed_ViewReport;

public class EdReportAlertDismissClick implements View.OnClickListener {
    public final Ed_ViewReport activity;

    public EdReportAlertDismissClick(Ed_ViewReport activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog.dismiss();
    }
}
