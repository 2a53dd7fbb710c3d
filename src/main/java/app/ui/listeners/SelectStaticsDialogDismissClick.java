/*
 * Closes the statistics date-picker dialog on click. The picked date is not written to the
 * end-date box.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;
import com.valmeto.echeckform.activity.SelectStatics;

public class SelectStaticsDialogDismissClick implements View.OnClickListener {
    public final DatePickerDialog dialog;

    public SelectStaticsDialogDismissClick(SelectStatics activity, DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
