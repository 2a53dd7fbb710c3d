/*
 * Settings screen with two checkboxes for auto-login and saving the user ID, each bound to a
 * stored boolean flag. Each click flips the stored flag.
 */
package com.valmeto.echeckform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;

public class SettingLogin extends BaseActivity{
	
	private final String tag = this.getClass().getSimpleName();
	
	public CheckBox autoLoginBox, saveIdBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_login);
		configureTitleBar(true, false);
		autoLoginBox = (CheckBox)findViewById(R.id.checkbox_auto_login);
		autoLoginBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inverts the stored flag instead of reading the box state, so the two stay in
				// step only because onCreate checks the box from that same flag.
				preferences.setBooleanPref("SetAutoLogin", !preferences.isAutoLoginSet());
			}
		});
		
		saveIdBox = (CheckBox)findViewById(R.id.checkbox_save_id);
		saveIdBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences.setBooleanPref("SaveId", !preferences.isSaveIdSet());
			}
		});
		
		// setChecked does not fire the click listeners, so this initial sync leaves the stored
		// flags unchanged.
		autoLoginBox.setChecked(preferences.isAutoLoginSet());
		saveIdBox.setChecked(preferences.isSaveIdSet());
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, 100);
		
	}
	
	@Override
	public void onButtonClick(int type, String message) {
		if(type == 1){
			finish();
		}	
	}
	
	@Override
	public void initViews() {
		setTitleText(R.string.setting_login_title);
		showTitleBarItems(2, R.drawable.btn_home);
	}

	@Override
	public void initData() {
		
		
	}

	@Override
	public void onRequestResult(int type, int param1, int param2) {
		
	}

	@Override
	public void handleResult(Message message) {	
		
		
	}

}
