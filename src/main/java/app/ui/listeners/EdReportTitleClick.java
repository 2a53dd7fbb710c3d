/*
 * Checks a report title typed into the input dialog. A title of 50 characters or more is rejected
 * by posting an error message to the activity's handler, and the dialog stays open. A shorter
 * title closes the dialog, shows progress and sends {"TITLE": title} to the web server under
 * "EdReportSave".
 */
package app.ui.listeners;

import android.os.Message;
import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;
import com.valmeto.echeckform.mfmc.R;

import org.json.JSONException;
import org.json.JSONObject;
import util.log.Logger;
import common.text.StringUtils;

public class EdReportTitleClick implements View.OnClickListener {
    public final Ed_ViewReport activity;
    public final InputDialog dialog;

    public EdReportTitleClick(Ed_ViewReport activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(activity.TAG, StringUtils.newBuilder("puInputTitle.getComment().length()")
                .append(dialog.getComment().length()).toString());

        // The limit is inclusive: a 49-character title is accepted and a 50-character one is
        // rejected.
        if (dialog.getComment().length() >= 50) {
            final String errorMsg = activity.getString(R.string.input_title_error);

            // The error goes through messageHandler rather than being shown directly, with the
            // localized text in obj and arg2 set to 1.
            Message msg = new Message();
            msg.obj = errorMsg;
            msg.arg2 = 1;
            activity.messageHandler.sendMessage(msg);
        } else {
            // The title is read before dismiss, while the dialog's text is still in place.
            final String titleName = dialog.getComment();
            dialog.dismiss();
            JSONObject object = new JSONObject();
            // If put fails the exception is only logged, and the request below is still sent with
            // the object as it stands.
            try {
                object.put("TITLE", titleName);
            } catch (JSONException ex) {
                StringUtils.logJsonException("JSONException ", ex, activity.TAG);
            }
            activity.showProgress();
            activity.callWebServer("EdReportSave", object.toString());
        }
    }
}
