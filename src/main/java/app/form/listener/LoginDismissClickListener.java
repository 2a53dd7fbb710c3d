/*
 * Closes the login scene's OTP dialog without sending the code, so no verification request is
 * made.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneLogin;

public class LoginDismissClickListener implements View.OnClickListener {
    public final SceneLogin loginScene;
    public LoginDismissClickListener(SceneLogin scene){
        this.loginScene = scene;
    }
    @Override
    public void onClick(View view) {
        loginScene.otpDialog.dismiss();
    }
}
