/*
 * Click handler that copies the popup's useSignOffFile flag into the screen's hold field, calls
 * the screen's startRequest with 6003 and closes the popup.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.SignOffFilePopup;

import com.valmeto.echeckform.activity.SignOff;

public class SignOffConfirmListener
implements View.OnClickListener
{	
	public final SignOff signOff;	
	public final SignOffFilePopup dialog;
	
	public SignOffConfirmListener( SignOff activity, SignOffFilePopup dialog )
	{
		this.signOff = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		signOff.hold = (dialog.useSignOffFile) ? true : false;
		signOff.startRequest( 6003 );
		dialog.dismiss();
	}
}
