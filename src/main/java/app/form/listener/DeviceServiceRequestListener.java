/*
 * On click, closes the service screen's deleteDialog and sends a delete request for the device's
 * service entry. The request uses the stored user id and customer code plus the given device id
 * and code, with request code 71012.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSettingDeviceService;

import app.request.DeviceRegisterParams;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceServiceDeleteCallback;

//  기기 서비스 요청 버튼 클릭 이벤트
public class DeviceServiceRequestListener implements View.OnClickListener {
    public final SceneSettingDeviceService service;
    public final String deviceId;
    public final String deviceCode;

    public DeviceServiceRequestListener(SceneSettingDeviceService service, String deviceId, String deviceCode) {
        this.service = service;
        this.deviceId = deviceId;
        this.deviceCode = deviceCode;
    }


    @Override
    public void onClick(View v) {
        service.deleteDialog.dismiss();
        DeviceRequestHolder holder = service.presenter;
        DeviceRegisterParams params = new DeviceRegisterParams(service.prefs.getUserId(), service.prefs.getCustomerCode(), deviceId, deviceCode);
        // The delete call is handed to a DeviceServiceDeleteCallback carrying the presenter and
        // 71012.
        holder.client.service.deleteMobileDeviceService(params).enqueue(new DeviceServiceDeleteCallback(holder, 71012));
    }
}
