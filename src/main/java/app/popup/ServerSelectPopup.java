/*
 * Dialog with five radio buttons, each tied to a server address string in resources. Checking one
 * immediately stores that address under the "ServerIp" preference. It also sets serverCode to the
 * button's index as text: "0" for the first button through "4" for the fifth. Any other id leaves
 * both unchanged.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.core.PreferenceStore;
import util.log.Logger;

import com.valmeto.echeckform.mfmc.R;

public class ServerSelectPopup extends BaseDialog
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public final String TAG = ServerSelectPopup.class.getSimpleName();

	public Context context;
	/**
	 * Starts at "0" to match the first button. onCreate checks no button, so nothing is written
	 * until the user checks one.
	 */
	public  String serverCode = "0";
	public RadioGroup serverGroup;
	public  PreferenceStore preferenceStore = null;

	public ServerSelectPopup(Context context) {
		super(context, R.layout.popup_server_select);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, so onCheckedChanged relies on onCreate having run before any check event
		// arrives.
		preferenceStore = new PreferenceStore(this.context);

		serverGroup = (RadioGroup) findViewById(R.id.rg_server);
		RadioButton server01Button = (RadioButton) findViewById(R.id.rb_server_01);
		RadioButton server02Button = (RadioButton) findViewById(R.id.rb_server_02);
		RadioButton server03Button = (RadioButton) findViewById(R.id.rb_server_03);
		RadioButton server04Button = (RadioButton) findViewById(R.id.rb_server_04);
		RadioButton server05Button = (RadioButton) findViewById(R.id.rb_server_05);

		serverGroup.setOnCheckedChangeListener(this);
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
		switch( checkedId ) {
			case R.id.rb_server_01:
				Logger.debug(TAG, "rb_server_01");
				// The preference is written on every check, so the last checked server stays
				// stored even if the dialog is dismissed without further action.
				preferenceStore.setStringPref("ServerIp", context.getString(R.string.server_main));
				serverCode = "0";
				break;
			case R.id.rb_server_02:
				Logger.debug(TAG, "rb_server_02");
				preferenceStore.setStringPref("ServerIp", context.getString(R.string.server_sa));
				serverCode = "1";
				break;
			case R.id.rb_server_03:
				Logger.debug(TAG, "rb_server_03");
				preferenceStore.setStringPref("ServerIp", context.getString(R.string.server_kim));
				serverCode = "2";
				break;
			case R.id.rb_server_04:
				Logger.debug(TAG, "rb_server_04");
				preferenceStore.setStringPref("ServerIp", context.getString(R.string.server_sa2));
				serverCode = "3";
				break;
			case R.id.rb_server_05:
				Logger.debug(TAG, "rb_server_05");
				preferenceStore.setStringPref("ServerIp", context.getString(R.string.server_jung));
				serverCode = "4";
				break;
			default:
				return;
		}
	}
}
