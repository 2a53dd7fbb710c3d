/*
 * Closes the signature dialog without reading its drawing. The activity's signBitmap and signData
 * keep their earlier values.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.SignatureItemView;
import com.valmeto.echeckform.activity.SignOff;

public class SignOffDismissClick implements View.OnClickListener {
    public final SignatureItemView dialog;

    public SignOffDismissClick(SignOff activity, SignatureItemView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
