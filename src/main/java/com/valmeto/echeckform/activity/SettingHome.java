/*
 * Settings screen where the user picks which home tab opens by default. It stores the choice as a
 * position from 0 to 5 under the preference key HomeDefaultTab, and onCreate checks the radio
 * button that matches the stored value. Any change to the radio group is written straight back to
 * that key.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.ui.listeners.BaseActivity;

public class SettingHome extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public final String tag = this.getClass().getSimpleName();
	
	public RadioGroup tabGroup;
	
	public RadioButton orderReceivedButton, orderSentButton, reportReceivedButton, reportSentButton
	, reportTempButton, writeReportButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home);
		configureTitleBar(true, false);
		
		// The switch below must use the same position-to-button mapping as onCheckedChanged; for
		// example, a stored 2 checks the sent-report button, which saves 2 when picked.
		int defaultPos = preferences.getIntPref("HomeDefaultTab");
		
		switch(defaultPos){
		case 0:
			writeReportButton.setChecked(true);
			break;
		case 1:
			reportReceivedButton.setChecked(true);
			break;
		case 2:
			reportSentButton.setChecked(true);
			break;
		case 3:
			orderSentButton.setChecked(true);
			break;
		case 4:
			orderReceivedButton.setChecked(true);
			break;
		case 5:
			reportTempButton.setChecked(true);
			break;
		// A value outside 0 to 5 leaves no button checked.
		default:
			break;
		}
	}
	
	@Override
	public void onButtonClick(int code, String error) {
		// 2: back button of the header
		if(code == 2){
			// Makes the header back button behave like the system back key.
			onBackPressed();
		}		
	}
	
	@Override
	public void initViews() {
		setTitleText(R.string.setting_home);
		setTitleButton(2);
		
		tabGroup = (RadioGroup)findViewById(R.id.rg_home);
		
		writeReportButton = (RadioButton)findViewById(R.id.rb_write_report);
		reportReceivedButton = (RadioButton)findViewById(R.id.rb_report_received);
		reportSentButton = (RadioButton)findViewById(R.id.rb_report_sent);
		orderSentButton = (RadioButton)findViewById(R.id.rb_order_sent);
		orderReceivedButton = (RadioButton)findViewById(R.id.rb_order_received);
		reportTempButton = (RadioButton)findViewById(R.id.rb_report_temp);
		
	}

	@Override
	public void initData() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onRequestResult(int requestCode, int param1, int param2) {
				
	}

	@Override
	public void handleResult(Message message) {
		
	}
	
	@Override
	public void onBackPressed() {
		Logger.debug(tag, "onBackPressed");
		// The caller receives RESULT_OK whenever this screen closes through back.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Logger.debug(tag, "ID: "+checkedId);
		
		int tabPosition = 0;
		switch(checkedId){
		case R.id.rb_write_report:
			tabPosition = 0;
			break;
		case R.id.rb_report_received:
			tabPosition = 1;
			break;
		case R.id.rb_report_sent:
			tabPosition = 2;
			break;
		case R.id.rb_order_sent:
			tabPosition = 3;
			break;
		case R.id.rb_order_received:
			tabPosition = 4;
			break;
		case R.id.rb_report_temp:
			tabPosition = 5;
			break;	
		// Ids not in the mapping, such as the -1 RadioGroup reports when its check is cleared,
		// return without saving anything.
		default:
			return;
		}
		
		saveHomeTab(tabPosition);
	}
	
	
	public void saveHomeTab(int pos){
		Context ctx = preferences.context;
		SharedPreferences sp = ctx.getSharedPreferences("eCheckForm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt("HomeDefaultTab", pos);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
		
	}

}
