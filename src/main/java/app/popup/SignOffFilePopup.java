/*
 * Dialog that asks whether a sign-off file is used and keeps the answer in useSignOffFile for
 * callers to read after the user chooses.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;

public class SignOffFilePopup extends BaseDialog
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public final String TAG = SignOffFilePopup.class.getSimpleName();

	public RadioGroup radioGroup;
	public RadioButton notUseRadio;
	public boolean useSignOffFile = false;

	public SignOffFilePopup(Context context) {
		super(context, R.layout.popup_sign_off_file);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		radioGroup = (RadioGroup) findViewById(R.id.rg_server);
		notUseRadio = (RadioButton) findViewById(R.id.rb_sign_off_file_not_use);
		RadioButton useRadio = (RadioButton) findViewById(R.id.rb_sign_off_file_use);

		radioGroup.setOnCheckedChangeListener(this);
		// The listener is attached first, so checking the not-use button here also runs
		// onCheckedChanged and sets the flag to false through it.
		notUseRadio.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch ( id ) {
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two sign-off file buttons return without touching the flag.
		switch( checkedId ) {
			case R.id.rb_sign_off_file_not_use:
				Logger.debug(TAG, "rb_sign_off_file_not_use");
				useSignOffFile = false;
				break;
			case R.id.rb_sign_off_file_use:
				Logger.debug(TAG, "rb_sign_off_file_use");
				useSignOffFile = true;
				break;
			default:
				return;
		}
	}
}
