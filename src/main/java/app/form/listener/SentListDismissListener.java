/*
 * Closes the message dialog passed in when clicked; of the constructor's arguments only the dialog
 * is kept.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneReportListSent;

import app.popup.MessageDialog;

public class SentListDismissListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public SentListDismissListener(SceneReportListSent scene, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
