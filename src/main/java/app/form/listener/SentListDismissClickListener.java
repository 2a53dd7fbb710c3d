/*
 * Closes the sent list's message dialog without deleting or resending any report; the scene
 * argument is not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneReportListSent;

public class SentListDismissClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public SentListDismissClickListener(SceneReportListSent scene, MessageDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
