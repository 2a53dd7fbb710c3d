/*
 * Dismisses a DatePickerDialog on the Ed_ViewReport screen without reading or applying the picked
 * date, so the screen keeps the date it had.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;

import com.valmeto.echeckform.activity.Ed_ViewReport;

public class ReportDialogDismissListener implements View.OnClickListener {
    private final DatePickerDialog dialog;

    public ReportDialogDismissListener(final Ed_ViewReport reportView, final DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
