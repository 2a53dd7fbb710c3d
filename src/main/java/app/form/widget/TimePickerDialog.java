package app.form.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TimePicker;

import com.valmeto.echeckform.mfmc.R;

import app.popup.BaseDialog;

/**
 * Time picker opened at a time given as HHmmss (the picker's own time when it can't be read);
 * the caller reads timePicker and keeps the picked time in selectedTime as HHmmss.
 */
public class TimePickerDialog extends BaseDialog {

    public String initTime;
    public String selectedTime;
    public TimePicker timePicker;

    public TimePickerDialog(Context context, String initTime) {
        super(context, R.layout.dialog_time_picker);
        this.initTime = initTime;
        // selectedTime starts as initTime, so a dialog closed without a pick still yields the
        // given time.
        this.selectedTime = initTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timePicker = (TimePicker) findViewById(R.id.tp_dialog_time);
        // 24-hour view lets the HH part (0 to 23) go to the picker unchanged.
        timePicker.setIs24HourView(true);
        // Only the first four characters are read; seconds are ignored, so "093015" opens at
        // 09:30. Shorter or null input keeps the picker's own time.
        if (initTime != null && initTime.length() >= 4) {
            try {
                timePicker.setCurrentHour(Integer.parseInt(initTime.substring(0, 2)));
                timePicker.setCurrentMinute(Integer.parseInt(initTime.substring(2, 4)));
            } catch (NumberFormatException e) {
                // keep the picker's own time
            }
        }
    }
}
