/*
 * Accepts a drawn signature. It closes the signature dialog, keeps the dialog's bitmap and
 * data-URL text on the sign-off activity, and shows the bitmap in signImage.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.SignatureItemView;
import com.valmeto.echeckform.activity.SignOff;

public class SignOffSignatureClick  implements View.OnClickListener {
    public final SignOff activity;
    public final SignatureItemView dialog;

    public SignOffSignatureClick(SignOff activity, SignatureItemView dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.signBitmap = dialog.getBitmap();
        activity.signData = dialog.getSignatureDataUrl();
        // The image shown is the same bitmap just stored in signBitmap, so both match after this
        // click.
        activity.signImage.setImageBitmap(activity.signBitmap);
    }
}
