/*
 * Closes the sent-detail message dialog without submitting the sign-off; the scene argument is
 * accepted but not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneSignOffSentDetail;

public class SentDetailDismissClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public SentDetailDismissClickListener(SceneSignOffSentDetail scene, MessageDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
