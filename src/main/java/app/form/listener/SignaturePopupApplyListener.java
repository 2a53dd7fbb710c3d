/*
 * Apply button of the signature popup: after closing the popup, it stores the drawn bitmap and its
 * data URL on the scene and shows that bitmap in the scene's signImage. Both are read after
 * dismiss, so the popup must still return them once it is closed.
 */
package app.form.listener;

import android.view.View;

import app.form.widget.SignatureItemView;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignaturePopupApplyListener implements View.OnClickListener {
    public final SceneSignOff scene;
    public final SignatureItemView dialog;
    public SignaturePopupApplyListener(SceneSignOff scene, SignatureItemView dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        scene.signBitmap = dialog.getBitmap();
        scene.signData = dialog.getSignatureDataUrl();
        scene.signImage.setImageBitmap(scene.signBitmap);
    }
}
