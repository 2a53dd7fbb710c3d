/*
 * On click, closes the service screen's updateDialog and asks the server to update this device's
 * service entry. The request uses the stored user id and customer code plus the given device id
 * and code, sends "Y" as the extra flag and uses request code 71011.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSettingDeviceService;

import app.request.DeviceRegisterParams;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceServiceUpdateCallback;

//  기기 서비스 확인 버튼 클릭 이벤트
public class DeviceServiceConfirmListener implements View.OnClickListener {


    public final SceneSettingDeviceService service;
    public final String deviceId;
    public final String deviceCode;

    public DeviceServiceConfirmListener(SceneSettingDeviceService service, String deviceId, String deviceCode) {
        this.service = service;
        this.deviceId = deviceId;
        this.deviceCode = deviceCode;
    }

    @Override
    public void onClick(View v) {
        service.updateDialog.dismiss();
        DeviceRequestHolder holder = service.presenter;
        DeviceRegisterParams params = new DeviceRegisterParams(service.prefs.getUserId(), service.prefs.getCustomerCode(), deviceId, deviceCode, "Y");
        // The call is built from the presenter's client and handed to a
        // DeviceServiceUpdateCallback carrying the presenter and 71011.
        holder.client.service.updateMobileDeviceService(params).enqueue(new DeviceServiceUpdateCallback(holder, 71011));
    }
}
