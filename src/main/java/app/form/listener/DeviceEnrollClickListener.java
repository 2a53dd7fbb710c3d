/*
 * Handles the enroll popup's save button the same way the device-add listener does, with three
 * differences. The name is also stored in the scene's strDeviceCount, the final registration flag
 * is true, and the callback gets code 70026. An empty name shows a toast and leaves the popup
 * open.
 */
package app.form.listener;

import android.view.View;

import app.core.BrieFormUtil;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceResultCallback;
import app.popup.InputDialog;
import app.request.DeviceRegisterParams;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneDeviceEnroll;

import util.log.Logger;

/**
 * 팝업창 기기등록 저장하기 버튼 클릭이벤트 리스너
 */
public class DeviceEnrollClickListener implements View.OnClickListener {
    public final SceneDeviceEnroll scene;
    public final InputDialog popup;
    public DeviceEnrollClickListener(SceneDeviceEnroll scene, InputDialog popup){
        this.scene = scene;
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        String getDeviceName = popup.getDeviceName();
        Logger.log(scene.tag, "getDeviceName : " + getDeviceName);
        if(getDeviceName.length() > 0){
            popup.dismiss();
            // The name is set on the scene before the request is queued, so it is already in place
            // whenever the callback runs.
            scene.strDeviceCount = getDeviceName;

            DeviceRequestHolder deviceApi = scene.deviceApi;
            DeviceRegisterParams params = new DeviceRegisterParams(
                    scene.prefs.getMemberId(),
                    scene.prefs.getCustomerCode(),
                    getDeviceName,
                    BrieFormUtil.getAndroidId(scene),
                    true);
            deviceApi.client.service.setDevice(params).enqueue(new DeviceResultCallback(deviceApi, 70026));
        }
        else {
            BrieFormUtil.showToastRes(scene, R.string.device_service_name_empty, true);
        }
    }
}
