/*
 * Closes the confirmation dialog and reloads receivers. Unlike the clear listener, it leaves the
 * scene's scan code as it is.
 */
package app.form.listener;

import android.net.Uri;
import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeNativeReport;

import app.popup.MessageDialog;

public class NativeReportConfirmListener implements View.OnClickListener {

    public final SceneMakeNativeReport scene;
    public final MessageDialog dialog;

    public NativeReportConfirmListener(SceneMakeNativeReport scene, MessageDialog dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Uri imageUri = SceneMakeNativeReport.cameraImageUri;
        // Runs after the dismiss, so the dialog is closed before the reload starts.
        scene.loadReceivers();
    }
}
