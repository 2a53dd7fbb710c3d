/*
 * On click, closes the deleteDialog held by the SceneSettingDeviceService it was built with.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneSettingDeviceService;

//  기기 서비스 다이얼로그 취소 클릭 이벤트
public class DeviceServiceCancelListener implements View.OnClickListener {
    public final SceneSettingDeviceService service;

    public DeviceServiceCancelListener(SceneSettingDeviceService service) {
        this.service = service;
    }


    @Override
    public void onClick(View v) {
        service.deleteDialog.dismiss();
    }
}
