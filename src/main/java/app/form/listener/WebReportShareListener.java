/*
 * Takes the drawn signature as a bitmap, hands it to a SignImageTask built with the scene and its
 * handler, then closes the signature view.
 */
package app.form.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.SignatureItemView;
import app.tasks.SignImageTask;

public class WebReportShareListener implements View.OnClickListener {

    public final SceneMakeWebReport scene;
    public final SignatureItemView signatureView;

    public WebReportShareListener(SceneMakeWebReport scene, SignatureItemView signatureView) {
        this.scene = scene;
        this.signatureView = signatureView;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is taken before dismiss is called on the view.
        Bitmap signature = signatureView.getBitmap();
        SignImageTask task = new SignImageTask(scene, scene.handler);
        task.execute(signature);
        signatureView.dismiss();
    }
}
