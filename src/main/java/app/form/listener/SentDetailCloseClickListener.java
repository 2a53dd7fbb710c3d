/*
 * Confirm button of the sent-detail message dialog: the dialog closes first, and then the scene
 * submits its sign-off, so submission starts only after the dialog is gone.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneSignOffSentDetail;

public class SentDetailCloseClickListener implements View.OnClickListener {
    public final SceneSignOffSentDetail scene;
    public final MessageDialog dialog;
    public SentDetailCloseClickListener(SceneSignOffSentDetail scene, MessageDialog dialog){
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        scene.submitSignOff();
    }
}
