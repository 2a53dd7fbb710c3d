/*
 * Joins the date and time picked in the confirm dialog into one string. It sends that string to
 * the report's web page as a "DATETIME" value for the activity's targetValue. The dialog closes
 * whether or not a value was sent.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.ConfirmDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;
import util.log.Logger;
import common.text.StringUtils;

public class EdReportDateTimeClick implements View.OnClickListener {
    public final Ed_ViewReport activity;
    public final ConfirmDialog dialog;

    public EdReportDateTimeClick(Ed_ViewReport activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(activity.TAG, StringUtils.newBuilder("DATE : ").append(dialog.getDate()).toString());
        Logger.debug(activity.TAG, StringUtils.newBuilder("TIME : ").append(dialog.getTime()).toString());
        String getDate = dialog.getDate();
        String getTime = dialog.getTime();

        // If either part is null nothing is sent, but the dialog is still dismissed below.
        if (getDate != null && getTime != null) {
            // The two parts are joined with no separator, so the page receives the date text
            // immediately followed by the time text.
            String targetDateTime = getDate + getTime;
            Ed_ViewReport.showDateTimeOnWebview(activity, "DATETIME", activity.targetValue, targetDateTime);
        }
        dialog.dismiss();
    }
}
