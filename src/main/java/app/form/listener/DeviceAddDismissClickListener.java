package app.form.listener;

import android.view.View;

import app.popup.ConfirmDialog;
import com.valmeto.echeckform.scene.SceneDeviceAdd;

public class DeviceAddDismissClickListener implements View.OnClickListener {
    public final ConfirmDialog popup;
    public DeviceAddDismissClickListener(SceneDeviceAdd scene, ConfirmDialog popup){
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
