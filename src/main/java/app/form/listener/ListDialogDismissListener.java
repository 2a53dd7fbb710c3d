/*
 * Closes the message dialog passed in when clicked; of the constructor's arguments only the dialog
 * is kept.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneReportTempList;

import app.popup.MessageDialog;

public class ListDialogDismissListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public ListDialogDismissListener(SceneReportTempList scene, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
