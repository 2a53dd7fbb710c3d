package app.ui.listeners;

import android.view.View;

import app.popup.ConfirmDialog;
import com.valmeto.echeckform.activity.DeviceServiceAdd;

/**
 * Cancel handler for the device-name dialog; the name is left unchanged.
 */
public class DeviceServiceAddDismissClick implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public DeviceServiceAddDismissClick(DeviceServiceAdd activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
