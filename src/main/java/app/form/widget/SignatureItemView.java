/*
 * Presents a signature dialog and exports what was drawn on its SignatureBoard, either as a bitmap
 * or as a PNG data URL; signatureBoard is only found in onCreate, so both getters need the dialog
 * created first.
 */
package app.form.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.valmeto.echeckform.component.SignatureBoard;
import com.valmeto.echeckform.mfmc.R;

import app.popup.BaseDialog;

import java.io.ByteArrayOutputStream;

public class SignatureItemView extends BaseDialog {

    public SignatureBoard signatureBoard = null;

    public SignatureItemView(Context context) {
        super(context, R.layout.popup_sign);
    }

    public String getSignatureDataUrl() {
        Bitmap bitmap = this.signatureBoard.getBitmapImage();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 is ignored; the Base64 flag 0 is
        // Base64.DEFAULT, and its output follows the data URL prefix.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return "data:image/png;base64," + Base64.encodeToString(byteArray, 0);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        signatureBoard = (SignatureBoard) findViewById(R.id.sb_sign);
    }

    public Bitmap getBitmap() {
        return this.signatureBoard.getBitmapImage();
    }
}
