/*
 * Sends the date picked in the dialog to the report's web page as a "DATE" value for the
 * activity's current targetValue, then closes the dialog.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;
import util.log.Logger;
import common.text.StringUtils;

public class EdReportDateClick implements View.OnClickListener {
    public final Ed_ViewReport activity;
    public final DatePickerDialog dialog;

    public EdReportDateClick(Ed_ViewReport activity, DatePickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(activity.TAG, StringUtils.newBuilder("DATE : ").append(dialog.getDate()).toString());
        // The date goes out exactly as getDate returns it, with no null check or reformatting.
        Ed_ViewReport.showDateTimeOnWebview(activity,"DATE", activity.targetValue, dialog.getDate());
        dialog.dismiss();
    }
}
