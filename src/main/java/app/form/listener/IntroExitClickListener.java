package app.form.listener;

import android.view.View;

import app.popup.IntroConfirmDialog;
import com.valmeto.echeckform.scene.SceneIntro;

public class IntroExitClickListener implements View.OnClickListener {
    public final SceneIntro scene;
    public final IntroConfirmDialog popup;
    public IntroExitClickListener(SceneIntro scene,IntroConfirmDialog popup){
        this.scene = scene;
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        popup.dismiss();
        scene.finish();
    }
}
