/*
 * Closes the confirmation dialog, clears the scene's scan code and reloads receivers.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeNativeReport;

import app.popup.MessageDialog;

public class NativeReportClearListener implements View.OnClickListener {

    public final SceneMakeNativeReport scene;
    public final MessageDialog dialog;

    public NativeReportClearListener(SceneMakeNativeReport scene, MessageDialog dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The scan code is emptied before the reload so that loadReceivers runs with it already
        // cleared.
        scene.scanCode = "";
        scene.loadReceivers();
    }
}
