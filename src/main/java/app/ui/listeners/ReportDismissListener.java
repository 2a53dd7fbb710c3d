/*
 * Closes a RadioDialog on the Ed_ViewReport screen; no radio choice is read or applied on this
 * click.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.RadioDialog;

import com.valmeto.echeckform.activity.Ed_ViewReport;

public class ReportDismissListener implements View.OnClickListener {
    private final RadioDialog dialog;

    public ReportDismissListener(Ed_ViewReport viewReport, RadioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
