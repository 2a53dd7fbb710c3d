/*
 * Closes the activity's deleteDialog without starting a request, so nothing is deleted by this
 * click.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.SettingDeviceService;

public class SettingDeviceServiceDialogDismissClick implements View.OnClickListener {
    public final SettingDeviceService activity;

    public SettingDeviceServiceDialogDismissClick(SettingDeviceService activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
