/*
 * Closes the report activity's confirm dialog when clicked; the activity argument is not kept.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.ConfirmDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;

public class EdReportDialogDismissClick implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public EdReportDialogDismissClick(Ed_ViewReport activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
