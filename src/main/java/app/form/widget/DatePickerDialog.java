package app.form.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.valmeto.echeckform.mfmc.R;

import app.popup.BaseDialog;

/**
 * Date picker opened at a date given as yyyyMMdd (today when it can't be read); the picked date
 * comes back as yyyyMMdd. yearMonthOnly marks a pick where only year and month are used (the
 * schedule); the date still comes back whole.
 */
public class DatePickerDialog extends BaseDialog {

    public String initDate;
    public boolean yearMonthOnly;
    public DatePicker datePicker;

    public DatePickerDialog(Context context, String initDate) {
        this(context, initDate, false);
    }

    public DatePickerDialog(Context context, String initDate, boolean yearMonthOnly) {
        super(context, R.layout.dialog_date_picker);
        this.initDate = initDate;
        // yearMonthOnly is only stored. The picker still shows the day, and the result is a full
        // yyyyMMdd.
        this.yearMonthOnly = yearMonthOnly;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datePicker = (DatePicker) findViewById(R.id.dp_dialog_date);
        int[] ymd = parseDate(initDate);
        if (ymd != null) {
            // DatePicker months are 0-11 and parseDate gives 1-12, hence the - 1.
            datePicker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        }
    }

    /** {year, month 1-12, day} of a yyyyMMdd string, or null when it is not one. */
    public static int[] parseDate(String date) {
        // Only the first 8 characters are read, so a yyyyMMddHHmmss value works too. Null or fewer
        // than 8 characters gives null.
        if (date == null || date.length() < 8) {
            return null;
        }
        try {
            // Any non-numeric part makes parseInt throw, and the whole date then reads as null.
            return new int[] {
                    Integer.parseInt(date.substring(0, 4)),
                    Integer.parseInt(date.substring(4, 6)),
                    Integer.parseInt(date.substring(6, 8)) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The picked date as yyyyMMdd. */
    public String getSelectedDate() {
        // getMonth() is 0-based, hence the + 1. For example month index 0, day 5 gives "...0105",
        // with zero padding keeping 8 digits.
        return String.format("%04d%02d%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    public String getDate() {
        // Alias of getSelectedDate.
        return getSelectedDate();
    }
}
