/*
 * Closes the device-name input dialog on the add screen when its button is clicked; this listener
 * stores no name and starts no request.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.activity.DeviceServiceAdd;

public class DeviceServiceAddDismissClick implements View.OnClickListener {
    public final InputDialog dialog;

    public DeviceServiceAddDismissClick(DeviceServiceAdd activity, InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
