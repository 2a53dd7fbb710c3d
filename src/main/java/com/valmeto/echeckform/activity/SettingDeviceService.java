/*
 * Shows the member's device security key and registered devices, and lets the user switch which
 * device is the main one or delete a device. The request codes 3001 (load), 3002 (change main
 * device) and 3003 (delete) pick the network call in onRequestResult and the screen update in
 * handleResult. The two methods share state: deviceSecurityInfo carries the loaded data, and
 * selectedUuid/selectedSeq carry the row the user tapped. A delete reloads the list, while a
 * device change clears the saved login and returns to SceneHome.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;

import app.api.ContextNetworkClient;
import app.core.BrieFormUtil;
import app.model.DeviceInfo;
import app.model.QuestionList;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.SettingDeviceServiceConfirmClick;
import app.ui.listeners.SettingDeviceServiceDialogDismissClick;
import app.ui.listeners.SettingDeviceServiceDismissClick;
import app.ui.listeners.SettingDeviceServiceSaveClick;

import java.util.ArrayList;

public class SettingDeviceService extends BaseActivity {

	private final String tag = this.getClass().getSimpleName();
	
	public TextView securityCodeView;
	public ListView deviceListView;
	public ArrayList<DeviceInfo> deviceList;
	
	public DeviceAdapter deviceAdapter;
	public ContextNetworkClient apiClient;
	
	/**
	 * Written by the 3001 branch of onRequestResult and read by the 3001 branch of handleResult;
	 * it holds the security key and the device rows.
	 */
	public QuestionList deviceSecurityInfo;
	
	public MessageDialog updateDialog, deleteDialog;
	
	/**
	 * Set by the tapped row's update or delete button before its dialog opens. Both start empty,
	 * so the 3002 and 3003 branches send nothing until a row has been tapped.
	 */
	public String selectedUuid = "", selectedSeq = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_device_service);
		configureTitleBar(true, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, including the first show after onCreate, so the
		// list is reloaded each time.
		this.startRequest(3001);
	}
	
	@Override
	public void onButtonClick(int type, String message) {
		// Every header code goes to the slide-menu handler first; code 8 also triggers a reload.
		onSlideMenuAction(type);	
		// 8: refresh button of the header
		if(type == 8){
			this.startRequest(3001);
		}
	}
	
	@Override
	public void initViews() {
		setTitleText(R.string.setting_device_service);
		setTitleButton(2);
		showTitleBarItems(8, R.drawable.btn_refresh);
		
		apiClient = new ContextNetworkClient(this);
		
		deviceList = new ArrayList<DeviceInfo>();
		
		securityCodeView = (TextView)findViewById(R.id.tv_device_security_code);
		
		deviceListView = (ListView)findViewById(R.id.lv_device_designate);
		// The adapter gets this same list object, so refilling deviceList in place changes what
		// the adapter shows, and the click listeners' deviceList.get(position) finds the same row
		// the adapter drew.
		deviceAdapter = new DeviceAdapter(this, deviceList);
		deviceListView.setAdapter(deviceAdapter);
		
	}

	@Override
	public void initData() {
		
		
	}

	@Override
	public void onRequestResult(int type, int param1, int param2) {
		switch (type) {
		case 3001:
			deviceSecurityInfo = apiClient._deviceSecurityInfo(preferences.getMemberId(), preferences.getCustomerCode());
			break;
		case 3002:
			// Skips the call while no row has been chosen, which is when both values are still
			// empty.
			if(selectedUuid.length() > 0 && selectedSeq.length() > 0){
				apiClient._deviceInfochange(preferences.getMemberId(), preferences.getCustomerCode(), selectedUuid, selectedSeq);
			}
			break;
		case 3003:
			if(selectedUuid.length() > 0 && selectedSeq.length() > 0){
				apiClient._deviceInfoDelete(preferences.getMemberId(), preferences.getCustomerCode(), selectedUuid, selectedSeq);
			}
			break;
		}
	}

	@Override
	public void handleResult(Message message) {
		switch (message.what) {
		case 3001:
			// A null result leaves the previous key and list on screen.
			if(deviceSecurityInfo != null){
				String securityCode = deviceSecurityInfo.securityKey;
				securityCodeView.setText(securityCode);
				// Cleared and refilled in place rather than replaced, because the adapter keeps a
				// reference to this list.
				deviceList.clear();
				deviceList.addAll(deviceSecurityInfo.devices);
				deviceAdapter.notifyDataSetChanged();
			}
			break;
		case 3002:
			// After the main device changes, the saved ID, password and name are blanked,
			// auto-login is turned off and the push registration keys are removed, so the user
			// must sign in again.
			preferences.setStringPref("UserID", "");
			preferences.setStringPref("Password", "");
			preferences.setStringPref("UserName", "");
			preferences.setBooleanPref("SetAutoLogin", false);
			preferences.removePref("PushRegId");
			preferences.removePref("PushAppVersion");
			

			Intent intent = new Intent(this, SceneHome.class);
			// CLEAR_TOP removes activities above an existing SceneHome in the task, and SINGLE_TOP
			// hands the intent to that instance instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("LogIn", true);
			startActivity(intent);
			finish();
			break;
		case 3003:
			// Reloads the list after a delete.
			this.startRequest(3001);
			break;
		}
	}
	
	public class DeviceAdapter extends BaseAdapter{
		public ArrayList<DeviceInfo> devices;
		public Context context;
		
		

		public DeviceAdapter(Context context, ArrayList<DeviceInfo> deviceList) {
			this.devices = deviceList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			DeviceViewHolder holder;
			// A new row view is inflated only when there is no recycled one; recycled rows reuse
			// the holder stored in their tag.
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.device_service_detail_item, null);
				holder = new DeviceViewHolder();
				
				holder.nameView = (TextView)view.findViewById(R.id.tv_device_name);
				holder.dateView = (TextView)view.findViewById(R.id.tv_device_insert_date);
				holder.updateButton = (Button)view.findViewById(R.id.btn_device_update);
				holder.deleteButton = (Button)view.findViewById(R.id.btn_device_delete);
				
				view.setBackgroundResource(R.drawable.bg_list_item);
				view.setTag(holder);
			}else{
				holder = (DeviceViewHolder)view.getTag();
			}
			
			String formatDate = BrieFormUtil.formatShortDate(devices.get(position).insertDate, true);
			
			holder.nameView.setText(devices.get(position).name);
			holder.dateView.setText(formatDate);
		
			// "Y" marks the main device: its button shows the in-use label and is disabled, and
			// its delete button is hidden but keeps its space. Both branches set every property
			// because a recycled row may still carry another row's state.
			if(devices.get(position).mainYn.compareTo("Y") == 0){
				holder.updateButton.setVisibility(View.VISIBLE);
				holder.updateButton.setText(getString(R.string.device_service_use));
				holder.updateButton.setEnabled(false);
				holder.updateButton.setClickable(false);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}else{
				holder.updateButton.setVisibility(View.VISIBLE);
				holder.updateButton.setText(getString(R.string.device_service_change));
				holder.updateButton.setEnabled(true);
				holder.updateButton.setClickable(true);
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
					
			// Listeners are set again on each bind so a recycled row's buttons act on its current
			// position.
			holder.updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					selectedSeq = deviceList.get(position).seq;
					selectedUuid = deviceList.get(position).uuid;
					// The dialog is built on the first tap and reused afterwards; the row is
					// chosen by the selected fields set just above, not by the dialog.
					if(updateDialog == null){
						updateDialog = new MessageDialog(SettingDeviceService.this);
						updateDialog.title = getString(R.string.notice);
						updateDialog.message = getString(R.string.device_service_popup_update);
						updateDialog.setLeftButton(null, 0, new SettingDeviceServiceDismissClick(SettingDeviceService.this));
						updateDialog.setRightButton(null, 0, new SettingDeviceServiceSaveClick(SettingDeviceService.this));
					}
					
					// A second tap while the dialog is open closes it instead of opening it again.
					if(updateDialog.isShowing()){
						updateDialog.dismiss();
					}else{
						updateDialog.show();
					}
				}
			});
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedSeq = deviceList.get(position).seq;
					selectedUuid = deviceList.get(position).uuid;
					
					if(deleteDialog == null){
						deleteDialog = new MessageDialog(SettingDeviceService.this);
						deleteDialog.title = getString(R.string.notice);
						deleteDialog.message = getString(R.string.device_service_popup_delete);
						deleteDialog.setLeftButton(null, 0, new SettingDeviceServiceDialogDismissClick(SettingDeviceService.this));
						deleteDialog.setRightButton(null, 0, new SettingDeviceServiceConfirmClick(SettingDeviceService.this));						
					}
					
					if(deleteDialog.isShowing()){
						deleteDialog.dismiss();
					}else{
						deleteDialog.show();
					}
				}
			});
			
			return view;
		}
		
	}
	
	public class DeviceViewHolder{
		public TextView nameView, dateView;
		public Button updateButton, deleteButton;
	}

}
