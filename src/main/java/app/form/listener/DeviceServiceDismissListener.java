/*
 * Closes the device-service scene's update dialog when clicked; the listener holds no state but
 * the scene.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSettingDeviceService;

public class DeviceServiceDismissListener implements View.OnClickListener {

    public final SceneSettingDeviceService scene;

    public DeviceServiceDismissListener(SceneSettingDeviceService scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        // The dialog is reached through the scene at click time, not captured at construction.
        scene.updateDialog.dismiss();
    }
}
