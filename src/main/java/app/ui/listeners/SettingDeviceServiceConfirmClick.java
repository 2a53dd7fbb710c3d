/*
 * Confirms deletion: closes the activity's deleteDialog and then starts the activity's request
 * 3003.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.SettingDeviceService;

public class SettingDeviceServiceConfirmClick implements View.OnClickListener {
    public final SettingDeviceService activity;

    public SettingDeviceServiceConfirmClick(SettingDeviceService activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
        activity.startRequest(3003);
    }
}
