/*
 * Watcher for the fifth of six OTP boxes: emptying it sends focus back to box 4, and one typed
 * character moves focus on to box 6.
 */
package app.popup;

import android.text.Editable;
import android.text.TextWatcher;

public class OtpWatcher5 implements TextWatcher {
    public final GoogleOtpPopUp popup;

    public OtpWatcher5(GoogleOtpPopUp popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() == 0) {
            popup.otpBox4.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly 1 moves on; if the box ends up holding more, focus stays here.
        if (s.length() == 1) {
            popup.otpBox6.requestFocus();
        }
    }
}
