package app.core;

import android.app.Activity;

import app.popup.BaseDialog;

import com.valmeto.echeckform.mfmc.R;

/**
 * Spinner shown while a request runs; the screen shows and dismisses it. It has no title or
 * buttons and cannot be cancelled by the user.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.layout.dialog_loading);
        // Back and outside touches do nothing, so only the screen that showed the spinner can
        // close it.
        setCancelable(false);
    }
}
