/*
 * Closes the date picker when clicked without sending any date; only the dialog argument is kept.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.DatePickerDialog;

public class WebReportDialogDismissListener implements View.OnClickListener {

    public final DatePickerDialog dialog;

    public WebReportDialogDismissListener(SceneMakeWebReport scene, DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
