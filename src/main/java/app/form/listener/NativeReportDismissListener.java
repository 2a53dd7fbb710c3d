/*
 * Closes the scene's selection dialog without applying any choice, the cancel counterpart of
 * BarcodeConfirmListener.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeNativeReport;

public class NativeReportDismissListener implements View.OnClickListener {

    public final SceneMakeNativeReport scene;

    public NativeReportDismissListener(SceneMakeNativeReport scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        // Nothing on the scene changes here, neither the current item nor its scan code.
        scene.selectionDialog.dismiss();
    }
}
