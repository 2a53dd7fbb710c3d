/*
 * Confirm button of the sign-off file popup: copies the popup's useSignOffFile choice into
 * scene.signed, sends the sign-off with true and that flag, and then closes the popup.
 */
package app.form.listener;

import android.view.View;

import app.popup.SignOffFilePopup;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignOffConfirmClickListener implements View.OnClickListener {
    public final SceneSignOff scene;
    public final SignOffFilePopup dialog;
    public SignOffConfirmClickListener(SceneSignOff scene, SignOffFilePopup dialog){
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(dialog.useSignOffFile){
            scene.signed = true;
        }
        else{
            scene.signed = false;
        }
        scene.sendSignOff(true, scene.signed);
        dialog.dismiss();
    }
}
