/*
 * Dialog on BaseDialog with the popup_google_otp_new layout and a single OTP text field. otpInput
 * stays null until onCreate runs, so callers read it only afterwards.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.valmeto.echeckform.mfmc.R;

public class GoogleOtpNewPopUp extends BaseDialog {

    public EditText otpInput;

    public GoogleOtpNewPopUp(Context context) {
        super(context, R.layout.popup_google_otp_new);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        otpInput = (EditText) findViewById(R.id.ed_google_opt);
    }
}
