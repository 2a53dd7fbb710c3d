/*
 * Watcher for the last of six OTP boxes: emptying it sends focus back to box 5. There is no next
 * box, so typing here moves no focus.
 */
package app.popup;

import android.text.Editable;
import android.text.TextWatcher;

public class OtpWatcher6 implements TextWatcher {
    public final GoogleOtpPopUp popup;

    public OtpWatcher6(GoogleOtpPopUp popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // This also fires when clearOtp empties box 6, which starts the backward chain of focus
        // moves.
        if (s.length() == 0) {
            popup.otpBox5.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        s.length();
    }
}
