/*
 * Adds a device in two steps. First an 8-character code is checked on the server (request 70028),
 * and a positive answer sets boolIsCodeConfirm. Only then does the add button open a name dialog,
 * whose buttons are handled by DeviceAddClickListener and DeviceAddDismissClickListener. A 70027
 * response ends the screen with RESULT_OK and a DeviceAddSuccess flag. The current device count
 * from the DeviceCount extra is shown through a format string.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;
import app.form.listener.DeviceAddClickListener;
import app.form.listener.DeviceAddDismissClickListener;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceCodeCheckCallback;
import app.popup.InputDialog;
import app.request.DeviceRegisterParams;
import app.response.ConfirmResponse;

import util.log.Logger;

public class SceneDeviceAdd extends BaseActivity implements View.OnClickListener {
	public DeviceRequestHolder deviceApi;
	//data 
	public String deviceCount = "0";
	
	/**
	 * Set only by a 70028 response. It decides whether the add button opens the name dialog.
	 */
	public boolean boolIsCodeConfirm = false;
	
	public TextView deviceCountView;
	public EditText codeInput;
	public Button codeButton;
	public Button cancelButton;
	public Button addButton;
	

	@Override
	public void initContent() {
		deviceCountView = (TextView)findViewById(R.id.tv_device_count);
		codeInput = (EditText)findViewById(R.id.ed_device_add_code);// edit text check code
		codeButton = (Button)findViewById(R.id.btn_device_add_code);// button check code
		cancelButton = (Button)findViewById(R.id.btn_device_add_cancel);//button cancel
		addButton = (Button)findViewById(R.id.btn_device_add);//button device add
		
		codeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		
		if( intent != null && intent.hasExtra("DeviceCount")){
			deviceCount = intent.getStringExtra("DeviceCount");
			String countText = String.format(getString(R.string.device_service_add_count), deviceCount);
			deviceCountView.setText(countText);

			// deviceApi is created only when DeviceCount was passed, and the code check uses it.
			deviceApi = new DeviceRequestHolder(this, handler);
		}

	}
	
	 @Override
	public void handleApiResult(int requestCode, String successOrNot, Object responseData, String message, int resultOrder) {
			switch( requestCode){
				case 70027 :{
					
					Intent intent = new Intent();
					// The flag is true only when the status is "1". The result code is RESULT_OK
					// either way, so callers read DeviceAddSuccess to know the outcome.
					if(successOrNot.compareTo("1") == 0){
						intent.putExtra("DeviceAddSuccess", true );
						
					}
					else {
						intent.putExtra("DeviceAddSuccess", false );
					}
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
				case 70028:{
					String msg = "";
					//on confirm code!
					if(successOrNot.compareTo("1") == 0 && ((ConfirmResponse)responseData).getConfirmYn().compareTo("Y") == 0){
						//good
						msg =   getString(R.string.device_service_code_pass);
						boolIsCodeConfirm = true;
					}
					else {
						//not confirmd
						boolIsCodeConfirm = false;
						msg =   getString(R.string.device_service_code_empty);
					}
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			

		}
	 
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_device_add_code:
		{
			//code confirm
			
			// confirm text length
			
			if(codeInput.getText().length() == 8){
				String code = codeInput.getText().toString();
				DeviceRegisterParams params = new DeviceRegisterParams(prefs.getUserId(), prefs.getCustomerCode(), code);
				// The call is tagged with request code 70028, the case that sets boolIsCodeConfirm
				// in handleApiResult.
				deviceApi.client.service.checkDeviceCode(params).enqueue(new DeviceCodeCheckCallback(deviceApi, 70028));
			}
			else {
				Toast.makeText(this, getString(R.string.device_service_code_empty), Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.btn_device_add_cancel:
		{
			finish();
			//Do nothing just cancel..
		}
		break;
		
		case R.id.btn_device_add:
		{
			// device add, count add
			Logger.debug(tag,"m_btnDeviceAdd");
			
			// Until a code passes, the add button only shows a toast.
			if(boolIsCodeConfirm){
				//start device add
				
				InputDialog alertDialog = new InputDialog(this);
				alertDialog.title = getString(R.string.device_service_name_title);
				getString(R.string.device_service_name_contents);
				alertDialog.setCancelable(true);
				alertDialog.setPositiveButton(null, 0, new DeviceAddClickListener(this, alertDialog));
				alertDialog.setNegativeButton(null, 0, new DeviceAddDismissClickListener(this, alertDialog));
				alertDialog.show();
			
			}
			else {
				//error msg;
				Toast.makeText(this, getString(R.string.device_service_code_confirm), Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.scene_device_add);
		setTitleBarOptions(false, false);
	}
}
