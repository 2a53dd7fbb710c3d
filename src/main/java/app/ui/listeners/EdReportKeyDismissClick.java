/*
 * Closes the report activity's message dialog when clicked; no other state is changed.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;

public class EdReportKeyDismissClick implements View.OnClickListener {
    public final MessageDialog dialog;

    public EdReportKeyDismissClick(Ed_ViewReport activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
