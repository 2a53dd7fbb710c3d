/*
 * Concatenates the six OTP text boxes of Login's GoogleOtpPopUp and, when the result is complete,
 * stores it as Login.otpCode and starts request 3.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.GoogleOtpPopUp;

import com.valmeto.echeckform.activity.Login;

public class LoginPinSubmitListener implements View.OnClickListener {
    private final Login login;

    public LoginPinSubmitListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        GoogleOtpPopUp googleOtpDialog = this.login.googleOtpDialog;
        String otpCode = googleOtpDialog.otpBox1.getText().toString()
                + googleOtpDialog.otpBox2.getText().toString()
                + googleOtpDialog.otpBox3.getText().toString()
                + googleOtpDialog.otpBox4.getText().toString()
                + googleOtpDialog.otpBox5.getText().toString()
                + googleOtpDialog.otpBox6.getText().toString();
        // Length is checked on the joined string only: five filled boxes and one empty box give 5
        // and the click does nothing, while any split that totals six passes.
        if (otpCode != null && otpCode.length() == 6) {
            this.login.otpCode = otpCode;
            this.login.startRequest(3);
        }
    }
}
