/*
 * First enrollment of a device. The user must tick the terms checkbox before the enroll button
 * opens a name dialog handled by DeviceEnrollClickListener and DeviceEnrollCloseClickListener.
 * Without the tick, a notice dialog is toggled instead. A 70026 response ends the screen with
 * RESULT_OK and a DeviceEnrollSuccess flag. The views are wired only when the DeviceCount extra is
 * present.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;
import app.form.listener.DeviceEnrollClickListener;
import app.form.listener.DeviceEnrollCloseClickListener;
import app.form.listener.DeviceEnrollDismissClickListener;
import app.network.callback.DeviceRequestHolder;
import app.popup.InputDialog;
import app.popup.MessageDialog;

import util.log.Logger;

public class SceneDeviceEnroll extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public DeviceRequestHolder deviceApi;
	/**
	 * Notice dialog, built on the first click without the tick and reused after that.
	 */
	public MessageDialog alertDialog;
	
	//data 
	public String strDeviceCount = "";
	/**
	 * Read with getIntExtra, so a DeviceCount extra stored as a string gives 0 here.
	 */
	public int intDeviceCount = 0;
	
	public CheckBox cb_terms_agree;
	public Button btn_device_enroll;
	public Button btn_device_first_cancel;
	
	
	@Override
	public void initContent() {
		Intent intent = this.getIntent();
		
		// Without DeviceCount, no listeners are set and the buttons do nothing.
		if( intent != null && intent.hasExtra("DeviceCount")){
			intDeviceCount = intent.getIntExtra("DeviceCount", 0);
			Logger.debug(tag, "intDeviceCount: " + intDeviceCount);
			deviceApi = new DeviceRequestHolder(this, handler);
			
			cb_terms_agree = (CheckBox)findViewById(R.id.cb_terms_agree);
			btn_device_enroll = (Button)findViewById(R.id.btn_device_enroll);
			btn_device_first_cancel = (Button)findViewById(R.id.btn_device_first_cancel);
			
			btn_device_enroll.setOnClickListener(this);
			btn_device_first_cancel.setOnClickListener(this);
			
			((CheckBox)(cb_terms_agree)).setOnCheckedChangeListener(this);
		}
	}
	
	 @Override
		public void handleApiResult(int requestCode, String successOrNot, Object responseData, String message, int resultOrder) {
			
			switch( requestCode){
			case 70026 :{
				
				Intent intent = new Intent();
				// RESULT_OK is set in both cases. DeviceEnrollSuccess is true only for status "1".
				intent.putExtra("DeviceEnrollSuccess", (successOrNot.compareTo("1") == 0));
				setResult(RESULT_OK, intent);
				finish();
			}
				
			}
		}
	 
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btn_device_first_cancel:
			finish();
			break;
		case R.id.btn_device_enroll:
			
			Logger.debug(tag,"isChecked : "+((CheckBox)(cb_terms_agree)).isChecked() );
			
			// 1.체크버튼 활성화됨
			if(((CheckBox)(cb_terms_agree)).isChecked()){
				
				// dailog
				InputDialog alertDialog = new InputDialog(this);
				// This InputDialog is a local variable that shadows the alertDialog field, so the
				// cached notice dialog is left as it is.
				alertDialog.title = getString(R.string.device_service_name_title);
				getString(R.string.device_service_name_contents);
				alertDialog.setCancelable(true);
				
				alertDialog.setPositiveButton(null, 0, new DeviceEnrollClickListener(this, alertDialog));
				alertDialog.setNegativeButton(null, 0, new DeviceEnrollCloseClickListener(this, alertDialog));
			
				alertDialog.show();
				
			} else {
				// 2.체크버튼 비활성
				if (alertDialog == null) {
					alertDialog = new MessageDialog(this);
					alertDialog.title = getString(R.string.notice);
					alertDialog.message = getString(R.string.device_service_first_terms_agree_need);
					alertDialog.setPositiveButton(null, 0, new DeviceEnrollDismissClickListener(this));
				}

				// Clicking while the notice is showing hides it, and clicking again shows it.
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				} else {
					alertDialog.show();
				}
				
			}

			break;
			
		}
	}

	@Override
	public void onAction(int id, String tag) {
		onTitleButton(id);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_device_enroll);
		setTitleBarOptions(false, false);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		 
	}
}
