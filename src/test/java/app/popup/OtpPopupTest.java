/*
 * Drives a GoogleOtpPopUp on a bare Robolectric activity: it sets the title and both buttons,
 * types six digits one at a time into whichever box has focus, then checks the code, the OK click
 * and the reset done by clearOtp.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Google OTP popup as the login screen opens it: six one-digit boxes typed in turn, the OK
 * button hands on what the boxes hold, and clearOtp (after a refused code) starts over in box 1.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpPopupTest
{
    @Test
    public void typedDigitsMoveOnBoxByBoxAndClearOtpStartsOver()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GoogleOtpPopUp popup = new GoogleOtpPopUp(activity);
        final StringBuilder submitted = new StringBuilder();
        popup.title = "Google OTP";
        popup.setCancelButton(null, 0, v -> popup.dismiss());
        popup.setOkButton(null, 0, v -> submitted.append(code(popup)));
        popup.show();

        assertEquals("Google OTP", ((TextView) popup.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(popup.otpBox1.requestFocus());
        // Each digit goes into the focused box, so this loop fills all six boxes only if the
        // popup's watchers move focus on after every digit.
        for (char digit : "482913".toCharArray()) {
            ((EditText) popup.getCurrentFocus()).setText(String.valueOf(digit));
        }
        assertEquals("482913", code(popup));
        // The last box keeps focus, since it has no next box.
        assertTrue(popup.otpBox6.isFocused());

        // The right button is the one that setOkButton set.
        popup.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("482913", submitted.toString());

        popup.clearOtp();
        assertEquals("", code(popup));
        assertTrue(popup.otpBox1.isFocused());
        // The cancel button stays visible after the reset.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_dialog_left).getVisibility());
    }

    private static String code(GoogleOtpPopUp popup)
    {
        // Joins the six boxes in order; an empty box adds nothing.
        return popup.otpBox1.getText().toString() + popup.otpBox2.getText() + popup.otpBox3.getText()
                + popup.otpBox4.getText() + popup.otpBox5.getText() + popup.otpBox6.getText();
    }
}
