package app.popup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus for the first digit box: entering one character moves on to box 2. There is no box
 * before it to go back to.
 */
public class OtpWatcher1 implements TextWatcher {
    public final GoogleOtpPopUp popup;

    public OtpWatcher1(GoogleOtpPopUp popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly one moves on; deleting the digit or pasting several characters
        // leaves focus here.
        if (s.length() == 1) {
            popup.otpBox2.requestFocus();
        }
    }
}
