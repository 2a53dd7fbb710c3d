/*
 * Exit button of the intro message dialog: closes the dialog first and then finishes the intro
 * activity, so the dialog is gone before the activity ends.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneIntro;

public class IntroExitClickListener implements View.OnClickListener {
    public final SceneIntro scene;
    public final MessageDialog popup;
    public IntroExitClickListener(SceneIntro scene,MessageDialog popup){
        this.scene = scene;
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        popup.dismiss();
        scene.finish();
    }
}
