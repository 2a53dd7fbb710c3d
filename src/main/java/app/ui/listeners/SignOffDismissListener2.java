/*
 * Click handler that only dismisses the sign-off file popup; the constructor does not keep the
 * SignOff passed to it.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.SignOff;

import app.popup.SignOffFilePopup;

public class SignOffDismissListener2 implements View.OnClickListener {


	public final SignOffFilePopup dialog;

	public SignOffDismissListener2(final SignOff owner, final SignOffFilePopup dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		this.dialog.dismiss();
	}

}
