/*
 * Closes the device-add input popup without sending anything; the scene argument is accepted but
 * not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.scene.SceneDeviceAdd;

public class DeviceAddDismissClickListener implements View.OnClickListener {
    public final InputDialog popup;
    public DeviceAddDismissClickListener(SceneDeviceAdd scene, InputDialog popup){
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
