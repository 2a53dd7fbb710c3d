/*
 * Closes the device-name input dialog on the first-setup screen when clicked; this listener stores
 * no name and starts no request.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.activity.DeviceServiceFirst;

public class DeviceServiceFirstDismissClick implements View.OnClickListener {
    public final InputDialog dialog;

    public DeviceServiceFirstDismissClick(DeviceServiceFirst activity, InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
