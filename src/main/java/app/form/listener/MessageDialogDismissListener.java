/*
 * Closes the message dialog passed in when clicked; only the dialog argument is kept.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;

public class MessageDialogDismissListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public MessageDialogDismissListener(ReportFormView view, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
