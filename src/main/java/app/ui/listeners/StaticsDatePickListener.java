/*
 * Applies the date picked in a DatePickerDialog to SelectStatics.startDateBox, reformatting the
 * picker's yyyyMMdd string as yyyy-MM when periodMode is "m" and as yyyy-MM-dd otherwise.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;

import com.valmeto.echeckform.activity.SelectStatics;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.base.AbstractDateTime;

public class StaticsDatePickListener implements View.OnClickListener {
    private final DatePickerDialog dateDialog;
    private final SelectStatics statics;

    public StaticsDatePickListener(final SelectStatics activity, final DatePickerDialog dateDialog) {
        this.statics = activity;
        this.dateDialog = dateDialog;
    }

    @Override
    public void onClick(View v) {
        this.dateDialog.dismiss();
        String date = this.dateDialog.getSelectedDate();
        // 항목 선택 적용
        if (statics.periodMode.equals("m")) {
            AbstractDateTime parsedDate = DateTime.parse(date, DateTimeFormat.forPattern("yyyyMMdd"));
            statics.startDateBox.setText(parsedDate.toString("yyyy-MM"));
        } else {
            AbstractDateTime parsedDate = DateTime.parse(date, DateTimeFormat.forPattern("yyyyMMdd"));
            statics.startDateBox.setText(parsedDate.toString("yyyy-MM-dd"));
        }
    }
}
