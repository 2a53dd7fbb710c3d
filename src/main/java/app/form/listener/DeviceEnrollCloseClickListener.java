/*
 * Closes the device-enroll input popup with nothing sent; the scene argument is not stored, so
 * only the popup is touched.
 */
package app.form.listener;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.scene.SceneDeviceEnroll;

/**
 * 단말기 등록 팝업창 닫기 버튼 클릭 이벤트 리스너
 */
public class DeviceEnrollCloseClickListener implements View.OnClickListener {
    public final InputDialog popup;
    public DeviceEnrollCloseClickListener(SceneDeviceEnroll scene, InputDialog popup){
        this.popup = popup;
    }
    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
