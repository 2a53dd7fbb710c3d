/*
 * Writes the date picked in the dialog into the activity's end-date box. The dialog's yyyyMMdd
 * text is parsed with Joda-Time and shown as year-month when periodMode is "m", or as
 * year-month-day otherwise.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;
import com.valmeto.echeckform.activity.SelectStatics;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class SelectStaticsDateClick implements View.OnClickListener {
    public final SelectStatics activity;
    public final DatePickerDialog dialog;

    public SelectStaticsDateClick(SelectStatics activity, DatePickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // equals is called on periodMode, so it must not be null; every mode other than "m" gets
        // the day form.
        if (activity.periodMode.equals("m")) {
            // parse throws IllegalArgumentException if the dialog's text is not eight digits in
            // yyyyMMdd order.
            activity.endDateBox.setText(DateTime.parse(dialog.getDate(), DateTimeFormat.forPattern("yyyyMMdd")).toString("yyyy-MM"));
        } else {
            activity.endDateBox.setText(DateTime.parse(dialog.getDate(), DateTimeFormat.forPattern("yyyyMMdd")).toString("yyyy-MM-dd"));
        }
    }
}
