/*
 * Closes the receiver-select popup without applying its choices, so the scene's receiver list and
 * button text stay as they were.
 */
package app.form.listener;

import android.view.View;

import app.popup.ReceiverSelectPopup;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignOffDismissClickListener implements View.OnClickListener {
    public final ReceiverSelectPopup dialog;
    public SignOffDismissClickListener(SceneSignOff scene, ReceiverSelectPopup dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
