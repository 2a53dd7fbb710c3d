/*
 * Takes the bitmap drawn in a SignatureItemView and, when Ed_ViewReport has a signHandler, saves
 * it through that screen's SaveSignImageTask; the signature view is dismissed in either case.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.view.View;

import util.log.Logger;
import app.form.widget.SignatureItemView;

import com.valmeto.echeckform.activity.Ed_ViewReport;

public class SignatureSendListener implements View.OnClickListener {
    private final Ed_ViewReport reportView;
    private final SignatureItemView signatureDialog;

    public SignatureSendListener(final Ed_ViewReport reportView, final SignatureItemView signatureDialog) {
        this.reportView = reportView;
        this.signatureDialog = signatureDialog;
    }

    @Override
    public void onClick(View v) {
        final Bitmap bmpSign = this.signatureDialog.getBitmap();
        Logger.log(reportView.TAG, "bmpSign : " + bmpSign);
        if (reportView.signHandler != null) {
            // reportView.new binds the inner SaveSignImageTask to this Ed_ViewReport instance; the
            // bitmap and handler go to its constructor and execute gets an empty String array.
            reportView.new SaveSignImageTask(bmpSign, reportView.signHandler).execute(new String[0]);
        } else {
            Logger.log(reportView.TAG, "handler is null");
        }
        signatureDialog.dismiss();
    }
}
