/*
 * Closes the signature popup and drops the drawing, leaving the scene's stored signature bitmap,
 * data URL and image unchanged.
 */
package app.form.listener;

import android.view.View;

import app.form.widget.SignatureItemView;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignaturePopupDismissListener implements View.OnClickListener {
    public final SignatureItemView dialog;
    public SignaturePopupDismissListener(SceneSignOff scene, SignatureItemView dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
