/*
 * Closes the activity's termsDialog on click. The field is read when the click happens, so it must
 * already be assigned by the time the button can be pressed.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.DeviceServiceFirst;

public class DeviceServiceFirstPopupDismissClick implements View.OnClickListener {
    public final DeviceServiceFirst activity;

    public DeviceServiceFirstPopupDismissClick(DeviceServiceFirst activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.termsDialog.dismiss();
    }
}
