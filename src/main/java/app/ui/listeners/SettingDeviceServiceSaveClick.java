/*
 * Confirms the update: closes the activity's updateDialog and then starts the activity's request
 * 3002.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.SettingDeviceService;

public class SettingDeviceServiceSaveClick implements View.OnClickListener {
    public final SettingDeviceService activity;

    public SettingDeviceServiceSaveClick(SettingDeviceService activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
        activity.startRequest(3002);
    }
}
