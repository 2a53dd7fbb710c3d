/*
 * Closes the date picker without changing the scene's month or reloading anything; only the dialog
 * argument is kept.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSchedule;

import app.form.widget.DatePickerDialog;

public class ScheduleDismissListener implements View.OnClickListener {

    public final DatePickerDialog dialog;

    public ScheduleDismissListener(SceneSchedule scene, DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
