/*
 * Closes the enroll scene's alertDialog field, which must already be assigned on the scene when
 * the click arrives.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneDeviceEnroll;

public class DeviceEnrollDismissClickListener implements View.OnClickListener {
    public final SceneDeviceEnroll scene;
    public DeviceEnrollDismissClickListener(SceneDeviceEnroll scene){
        this.scene = scene;
    }
    @Override
    public void onClick(View view) {
        scene.alertDialog.dismiss();
    }
}
