/*
 * Confirms a device name typed into the input dialog on the first-setup screen. A non-empty entry
 * closes the dialog, is stored on the activity and starts the activity's request 5001. An empty
 * entry leaves the dialog open and shows a toast.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.InputDialog;
import com.valmeto.echeckform.activity.DeviceServiceFirst;
import com.valmeto.echeckform.mfmc.R;
import app.core.BrieFormUtil;
import util.log.Logger;

public class DeviceServiceFirstNameClick implements View.OnClickListener {
    public final DeviceServiceFirst activity;
    public final InputDialog dialog;

    public DeviceServiceFirstNameClick(DeviceServiceFirst activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String checkDeviceName = dialog.getInputText();
        Logger.debug(activity.logTag, "getDeviceName : " + checkDeviceName);
        // Only length is tested, so whitespace-only text counts as a name.
        if (checkDeviceName.length() > 0) {
            dialog.dismiss();
            // The name is assigned before startRequest(5001) is called, so the field holds the new
            // name by the time the request starts.
            activity.deviceName = checkDeviceName;
            activity.startRequest(5001);
        } else {
            BrieFormUtil.showToastRes(activity, R.string.device_service_name_empty, true);
        }
    }
}
