/*
 * Closes the sign-off file popup without sending, so scene.signed keeps its previous value; the
 * scene argument is not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.SignOffFilePopup;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignOffOptionCloseClickListener implements View.OnClickListener {
    public final SignOffFilePopup dialog;
    public SignOffOptionCloseClickListener(SceneSignOff scene, SignOffFilePopup dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
