/*
 * Confirms a device name typed into the input dialog on the add screen. A non-empty entry closes
 * the dialog, is stored on the activity and starts the activity's request 5002. An empty entry
 * keeps the dialog open and shows a toast.
 */
package app.ui.listeners;

import android.view.View;

import app.core.BrieFormUtil;
import app.popup.InputDialog;
import com.valmeto.echeckform.activity.DeviceServiceAdd;
import com.valmeto.echeckform.mfmc.R;
import util.log.Logger;

public class AddDeviceNameClick implements View.OnClickListener {
    public final DeviceServiceAdd activity;
    public final InputDialog dialog;

    public AddDeviceNameClick(DeviceServiceAdd activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String checkDeviceName = dialog.getInputText();
        Logger.debug(activity.simpleName, "getDeviceName : " + checkDeviceName);
        // Only the length is checked, so a name made of spaces, such as "  " with length 2, still
        // passes.
        if (checkDeviceName.length() > 0) {
            dialog.dismiss();
            // The name is stored before startRequest is called, so the field already holds it when
            // the request begins.
            activity.deviceName = checkDeviceName;
            activity.startRequest(5002);
        } else {
            BrieFormUtil.showToastRes(activity, R.string.device_service_name_empty, true);
        }
    }
}
