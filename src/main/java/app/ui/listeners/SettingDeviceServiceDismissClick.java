/*
 * Closes the activity's updateDialog without starting a request, so nothing is saved by this
 * click.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.SettingDeviceService;

public class SettingDeviceServiceDismissClick implements View.OnClickListener {
    public final SettingDeviceService activity;

    public SettingDeviceServiceDismissClick(SettingDeviceService activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
    }
}
