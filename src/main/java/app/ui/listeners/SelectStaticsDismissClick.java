/*
 * Closes the statistics date-picker dialog when clicked; no date is read or written.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;
import com.valmeto.echeckform.activity.SelectStatics;

public class SelectStaticsDismissClick implements View.OnClickListener {
    public final DatePickerDialog dialog;

    public SelectStaticsDismissClick(SelectStatics activity, DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
