package app.form.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.valmeto.echeckform.mfmc.R;

import app.popup.BaseDialog;

/**
 * Date and time picker opened at a yyyyMMddHHmmss value (now when it can't be read). getDate()
 * gives yyyyMMdd and getTime() HHmmss, so the two joined make the same form again.
 */
public class ConfirmDialog extends BaseDialog {

    public String initDateTime;
    public DatePicker datePicker;
    public TimePicker timePicker;

    public ConfirmDialog(Activity activity, String initDateTime) {
        super(activity, R.layout.dialog_date_time);
        this.initDateTime = initDateTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datePicker = (DatePicker) findViewById(R.id.dp_dialog_date);
        timePicker = (TimePicker) findViewById(R.id.tp_dialog_time);
        // The 24-hour view matches the 00-23 hour read from the value.
        timePicker.setIs24HourView(true);
        // parseDate returns the month as 1-12 and DatePicker wants 0-11, hence the - 1 below.
        int[] ymd = DatePickerDialog.parseDate(initDateTime);
        if (ymd != null) {
            datePicker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        }
        // HH is read from characters 8-9 and mm from 10-11. A value shorter than 12 characters
        // keeps the picker at the current time, and seconds are never read.
        if (initDateTime != null && initDateTime.length() >= 12) {
            try {
                timePicker.setHour(Integer.parseInt(initDateTime.substring(8, 10)));
                timePicker.setMinute(Integer.parseInt(initDateTime.substring(10, 12)));
            } catch (NumberFormatException e) {
                // keep the picker's own time
            }
        }
    }

    /** The picked date as yyyyMMdd. */
    public String getDate() {
        return String.format("%04d%02d%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    /** The picked time as HHmmss (seconds are always 00). */
    public String getTime() {
        // Seconds are not picked, so a value opened with 45 seconds comes back with 00.
        return String.format("%02d%02d00", timePicker.getHour(), timePicker.getMinute());
    }
}
