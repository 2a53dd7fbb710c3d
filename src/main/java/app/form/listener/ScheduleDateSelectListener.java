package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSchedule;

import app.core.BrieFormUtil;
import app.form.widget.DatePickerDialog;

/**
 * Sets the schedule scene's month from the picked date, updates the month button's text and
 * reloads schedules.
 */
public class ScheduleDateSelectListener implements View.OnClickListener {

    public final SceneSchedule scene;
    public final DatePickerDialog dialog;

    public ScheduleDateSelectListener(SceneSchedule scene, DatePickerDialog dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SceneSchedule scene = this.scene;
        // The month is stored before loadSchedules runs, so that call sees the new month.
        scene.yearMonth = dialog.getSelectedDate();
        // The button text comes from formatYearMonthKorean applied to the stored value.
        scene.yearButton.setText(BrieFormUtil.formatYearMonthKorean(scene.yearMonth));
        scene.loadSchedules();
    }
}
