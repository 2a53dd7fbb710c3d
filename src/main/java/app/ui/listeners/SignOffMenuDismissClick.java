/*
 * Closes the receiver-select dialog without copying its choices, so the sign-off activity's
 * receivers list is unchanged.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.ReceiverSelectDialog;
import com.valmeto.echeckform.activity.SignOff;

public class SignOffMenuDismissClick implements View.OnClickListener{
    public final ReceiverSelectDialog dialog;

    public SignOffMenuDismissClick(SignOff activity, ReceiverSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
