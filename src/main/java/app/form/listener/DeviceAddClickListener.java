/*
 * Handles the save button of the device-add popup. A non-empty device name closes the popup and
 * sends a registration built from the stored member id, customer code, the name, the Android ID
 * and a false final flag, with the result going to a DeviceResultCallback with code 70027. An
 * empty name only shows a toast and keeps the popup open.
 */
package app.form.listener;

import android.view.View;

import app.core.BrieFormUtil;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceResultCallback;
import app.popup.InputDialog;
import app.request.DeviceRegisterParams;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneDeviceAdd;

import util.log.Logger;

public class DeviceAddClickListener implements View.OnClickListener {
    public final SceneDeviceAdd scene;
    public final InputDialog popup;
    public DeviceAddClickListener(SceneDeviceAdd scene, InputDialog popup){
        this.scene = scene;
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        String getDeviceName = popup.getDeviceName();
        Logger.log(scene.tag, "getDeviceName : " + getDeviceName);
        if(getDeviceName.length() > 0){
            popup.dismiss();
            DeviceRequestHolder deviceApi = scene.deviceApi;
            DeviceRegisterParams params = new DeviceRegisterParams(
                    scene.prefs.getMemberId(),
                    scene.prefs.getCustomerCode(),
                    getDeviceName,
                    BrieFormUtil.getAndroidId(scene),
                    false);
            // The call is queued rather than run here, so its outcome arrives only in the
            // callback, after this method has returned.
            deviceApi.client.service.setDevice(params).enqueue(new DeviceResultCallback(deviceApi, 70027));
        }
        else {
            BrieFormUtil.showToastRes(scene, R.string.device_service_name_empty, true);
        }
    }
}
