/*
 * Closes the signature view without saving the drawing; of the constructor's arguments only the
 * signature view is kept.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.SignatureItemView;

public class WebReportDismissListener implements View.OnClickListener {

    public final SignatureItemView signatureView;

    public WebReportDismissListener(SceneMakeWebReport scene, SignatureItemView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public void onClick(View v) {
        // No bitmap is read, so nothing drawn is passed to the scene.
        signatureView.dismiss();
    }
}
