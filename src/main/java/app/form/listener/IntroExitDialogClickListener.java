/*
 * Exit button of the server-select popup: closes the popup and finishes the intro activity, so the
 * app leaves without saving a server or asking for the app version.
 */
package app.form.listener;

import android.view.View;

import app.popup.ServerSelectPopup;
import com.valmeto.echeckform.scene.SceneIntro;

public class IntroExitDialogClickListener implements View.OnClickListener {
    public final SceneIntro scene;
    public final ServerSelectPopup dialog;

    public IntroExitDialogClickListener(SceneIntro scene, ServerSelectPopup dialog){
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        scene.finish();
    }
}
