/*
 * Closes the Login activity's googleOtpDialog on click; the field is read at click time.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Login;

public class LoginDismissClick implements View.OnClickListener {
    public final Login activity;

    public LoginDismissClick(Login activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.googleOtpDialog.dismiss();
    }
}
