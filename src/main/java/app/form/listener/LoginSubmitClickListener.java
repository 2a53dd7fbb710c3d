/*
 * Submits the one-time code typed in the login scene's OTP dialog. A code of exactly six
 * characters is sent with the stored user id, password and the scene's deviceId as an OTP
 * verification request, with the result going to a ResultCallback with code 70022. The dialog then
 * closes.
 */
package app.form.listener;

import android.view.View;

import app.network.callback.ResultCallback;
import app.network.callback.ServerRequestManager;
import app.request.LoginParams;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneLogin;

import util.log.Logger;

public class LoginSubmitClickListener implements View.OnClickListener {
    public final SceneLogin scene;
    public final String userId;
    public final String password;
    public LoginSubmitClickListener(SceneLogin scene, String userId, String password){
        this.scene = scene;
        this.userId = userId;
        this.password = password;
    }
    @Override
    public void onClick(View view) {
        String otpCode = scene.otpDialog.otpInput.getText().toString();
        // Any other length only logs the prompt text. No toast is shown, and the dialog stays open
        // for another try.
        if(otpCode == null || otpCode.length() != 6){
            Logger.log(scene.tag, scene.getString(R.string.google_opt_input_string));
        }
        else{
            ServerRequestManager loginApi = scene.loginApi;
            LoginParams params = new LoginParams(
                    userId,
                    password,
                    scene.deviceId,
                    otpCode,
                    true);
            loginApi.client.service.verifyOtp(params).enqueue(new ResultCallback(loginApi, 70022));
            scene.otpDialog.dismiss();
        }
    }
}
