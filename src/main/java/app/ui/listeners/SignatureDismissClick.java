/*
 * Click handler that dismisses the SignatureItemView it was built with.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.SignatureItemView;

import com.valmeto.echeckform.activity.Ed_ViewReport;

public class SignatureDismissClick
implements View.OnClickListener
{	
	public final SignatureItemView dialog;
	
	public SignatureDismissClick( Ed_ViewReport activity, SignatureItemView dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
