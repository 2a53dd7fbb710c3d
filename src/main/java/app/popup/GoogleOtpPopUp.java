/*
 * Six-box code entry dialog. onCreate binds one EditText per character and gives each box its own
 * numbered watcher. Watchers 2 to 6 send focus back to the previous box when their box empties,
 * and watchers 2 to 5 move focus forward once their box holds one character. The box fields are
 * null until onCreate runs, so clearOtp and the watchers need the dialog to be created first.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.valmeto.echeckform.mfmc.R;

public class GoogleOtpPopUp extends BaseDialog {

    public EditText otpBox1, otpBox2, otpBox3, otpBox4, otpBox5, otpBox6;

    public GoogleOtpPopUp(Context context) {
        super(context, R.layout.popup_google_otp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        otpBox1 = (EditText) findViewById(R.id.ed_google_opt_1);
        otpBox2 = (EditText) findViewById(R.id.ed_google_opt_2);
        otpBox3 = (EditText) findViewById(R.id.ed_google_opt_3);
        otpBox4 = (EditText) findViewById(R.id.ed_google_opt_4);
        otpBox5 = (EditText) findViewById(R.id.ed_google_opt_5);
        otpBox6 = (EditText) findViewById(R.id.ed_google_opt_6);

        otpBox1.addTextChangedListener(new OtpWatcher1(this));
        otpBox2.addTextChangedListener(new OtpWatcher2(this));
        otpBox3.addTextChangedListener(new OtpWatcher3(this));
        otpBox4.addTextChangedListener(new OtpWatcher4(this));
        otpBox5.addTextChangedListener(new OtpWatcher5(this));
        otpBox6.addTextChangedListener(new OtpWatcher6(this));
    }

    /**
     * Each setText("") fires that box's watcher with length 0, so focus can hop backwards while
     * clearing; the final requestFocus leaves it on box 1.
     */
    public void clearOtp() {

        otpBox1.setText("");
        otpBox2.setText("");
        otpBox3.setText("");
        otpBox4.setText("");
        otpBox5.setText("");
        otpBox6.setText("");
        otpBox1.requestFocus();
    }
}
