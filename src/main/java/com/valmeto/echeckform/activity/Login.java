/*
 * Signs a user in with the ID and password typed into the screen, and walks them through OTP and
 * device checks before opening SceneHome. Work is split by numeric request code: onRequestResult
 * calls ContextTask and stores the reply in a field, and handleResult reads that field under the
 * same code. After the login reply (1), an optional OTP check (3) comes next, then
 * handleDeviceService, then attemptLogin. attemptLogin saves the credentials and either goes home
 * or starts push registration, whose result (2) saves the registration ID and version before going
 * home. The fields loginInfo, otpResult, pushRegId and pushSuccess carry state between these
 * steps.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.LoginPinSubmitListener;
import app.ui.listeners.FirebaseRegisterTask;
import app.ui.listeners.LoginDismissListener;
import app.ui.listeners.LoginExitListener;
import app.ui.listeners.LoginDismissClick;
import app.api.ContextTask;
import app.core.BrieFormUtil;
import app.response.CustomerInfo;
import app.model.SessionInfo;
import app.popup.MessageDialog;
import app.popup.GoogleOtpPopUp;
import util.log.Logger;

/**
 * 로그인 액티비티
 * <p>
 * Class : Login
 * 설명  : 사용자 ID, 비밀번호를 이용하여 로그인
 */
public class Login extends BaseActivity implements View.OnClickListener
{
	/**
	 * Taken from the runtime class name, so a subclass logs under its own name.
	 */
	public final String tag = this.getClass().getSimpleName();

	// Views
	public EditText idEdit;
	public EditText passwordEdit;
	public Button loginButton;
	public MessageDialog exitDialog;
	public MessageDialog deviceMessageDialog;
	public GoogleOtpPopUp googleOtpDialog;

	/**
	 * Written by request 2 and read in handleResult case 2; only when true are the registration ID
	 * and app version saved.
	 */
	public boolean pushSuccess = false;

	public ContextTask                   service;
	public CustomerInfo                     loginInfo;
	public SessionInfo                   otpResult;
	/**
	 * Holds the stored push registration ID; an empty value means a new registration is needed,
	 * including after an app version change.
	 */
	public String                        pushRegId;
	public String                        firebaseToken = "";
	/**
	 * Sent as the code with OTP request 3.
	 */
	public String                        otpCode       = "";

	@Override public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.login);

		configureTitleBar(false, false);
	}

	@Override
	public void onButtonClick(int errorCode, String errorMessage)
	{

	}

	@Override
	public void initViews()
	{
		service = new ContextTask(getApplicationContext());
		googleOtpDialog = new GoogleOtpPopUp(this);
		// The same ContextTask also serves as apiClient, so handleResult can read resultCode and
		// resultMessage from the last call.
		apiClient = service;

		idEdit = (EditText) findViewById(R.id.ed_id);
		passwordEdit = (EditText) findViewById(R.id.ed_password);
		loginButton = (Button) findViewById(R.id.btn_login);


		LinearLayout callNumberLayout = (LinearLayout)findViewById(R.id.ll_login_call_number);
		TextView callTextView = (TextView)findViewById(R.id.tv_login_call_text);

		loginInfo = new CustomerInfo();
		otpResult = new SessionInfo();

		// Auto-login fills both fields from saved preferences and starts request 1 directly,
		// without going through validateAndLogin.
		if(preferences.isAutoLogin())
		{
			idEdit.setText(preferences.getUserId());
			passwordEdit.setText(preferences.getPassword());
			startRequest(1);
		}
		else
		{
			// Without auto-login, the ID is restored only when save-ID is on, and the password is
			// cleared in every case.
			if(preferences.isSaveId())
			{
				idEdit.setText(preferences.getUserId());
			}
			else
			{
				idEdit.setText("");
			}
			passwordEdit.setText("");
		}
	}

	@Override
	public void initData()
	{
		loginButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Done key submits; returning false for other actions leaves them to the
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					validateAndLogin();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btn_login:
				validateAndLogin();
				break;
		}
	}

	@Override public void onDestroy()
	{
		Logger.debug(tag, "onDestroy");

		// The OTP popup is dismissed before super.onDestroy so its window is not left attached to
		// a destroyed activity.
		if(googleOtpDialog.isShowing())
		{
			Logger.debug(tag, "puGoogleOtp is showing");
			googleOtpDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override public void onBackPressed()
	{
		// The exit dialog is built once and reused; each back press toggles it between shown and
		// dismissed.
		if(exitDialog == null)
		{
			exitDialog = new MessageDialog(this);
			((MessageDialog)exitDialog).title = getString(R.string.app_name);
			((MessageDialog)exitDialog).message = getString(R.string.you_wanna_exit);

			((MessageDialog)exitDialog).setCancelButton(null, 0, new LoginDismissListener(this));
			((MessageDialog)exitDialog).setOkButton(null, 0, new LoginExitListener(this));
		}

		if(exitDialog.isShowing()) exitDialog.dismiss();
		else exitDialog.show();
	}



	public void validateAndLogin()
	{
		// If either field is empty, a prompt is shown and no request is sent; otherwise request 1
		// starts.
		if(idEdit.getText().toString() == null || passwordEdit.getText().toString() == null || idEdit.getText().toString().length() == 0|| passwordEdit.getText().toString().length() == 0)
		{
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.title = getString(R.string.input);
			messageDialog.message = getString(R.string.please_input_id_and_password);

			messageDialog.setOkButton(null, 0, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
		else
		{
			startRequest(1);
		}
	}

	@Override public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onRequestResult(int resultCode, int t_type, int oldValue)
	{
		// Code 1 logs in, 2 registers the push ID and 3 checks the OTP; each writes the field that
		// handleResult reads for the same code.
		switch(resultCode)
		{
			case 1:
				loginInfo = service.login(idEdit.getText().toString(), passwordEdit.getText().toString());
				break;
			case 2:
				pushSuccess = service.push(idEdit.getText().toString(), pushRegId);
				break;
			case 3 :
				// Uses the customer number from the login reply, so request 3 relies on request 1
				// having filled loginInfo.
				otpResult = service.requestOtp(idEdit.getText().toString(), otpCode, loginInfo.customerNumber);
				break;
		}
	}

	@Override
	public void handleResult(Message msg)
	{
		switch(msg.what)
		{
			case 1:
				// A null login reply ends here silently, with no dialog shown.
				if(loginInfo == null)
					return;

				// When the reply asks for OTP, device handling waits until case 3 confirms the
				// code.
				if(loginInfo.otpYn.compareTo("Y") == 0)
				{
					googleOtpDialog.title = getString(R.string.google_opt_title);
					googleOtpDialog.setCancelButton(null, 0, new LoginDismissClick(this));


					googleOtpDialog.setOkButton(null, 0, new LoginPinSubmitListener(this));
					googleOtpDialog.show();
					// The OTP input is cleared whether or not the popup ended up showing.
					if(!googleOtpDialog.isShowing())
					{
						googleOtpDialog.clearOtp();
						return;
					}
					googleOtpDialog.clearOtp();
					break;
				}
				handleDeviceService(loginInfo.deviceServiceCode);
				break;
			case 3 :
				// After a passed OTP, device handling uses the device code from the original login
				// reply.
				if(otpResult != null && otpResult.otpPassedYn.compareTo("Y") == 0)
				{
					googleOtpDialog.dismiss();
					Logger.debug(tag, "REQ_OTP : DeviceServiceCode() : " + loginInfo.deviceServiceCode);
					handleDeviceService(loginInfo.deviceServiceCode);
				}
				else
				{
					Logger.debug(tag, "OTP Error");
					// A failed check with resultCode "0" keeps the popup open, clears the input
					// and toasts the server message; any other resultCode closes the popup.
					if(googleOtpDialog != null
							&& apiClient.resultCode.compareTo("0") == 0)
					{
						Logger.debug(tag, "");
						googleOtpDialog.clearOtp();

						BrieFormUtil.showToast(this, apiClient.resultMessage, true);
					}
					else
					{
						googleOtpDialog.dismiss();
					}
				}
				break;




			case 2:
				// The app opens the home screen whether or not push registration succeeded; only
				// the saving step depends on pushSuccess.
				if(pushSuccess)
				{
					int appVersion = BrieFormUtil.getVersionCode(this);
					Logger.debug(tag, "Saving regId on app version " + appVersion);
					preferences.putString("PushRegId", pushRegId);
					// Mode 0 is the private mode, so the stored version code is visible only to
					// this app.
					SharedPreferences prefs = preferences.context.getSharedPreferences("eCheckForm", 0);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PushAppVersion", appVersion);
					editor.apply();
				}

				goHome();
				break;
		}
	}

	public void goHome()
	{
		Intent intent = new Intent(this, SceneHome.class);
		// FLAG_ACTIVITY_SINGLE_TOP and finish() remove Login from the back stack, so Back on home
		// does not return here.
		intent.setAction(null);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent);
		finish();
	}

	public void attemptLogin()
	{
		// A non-empty userName in the reply counts as a successful login; anything else shows the
		// wrong ID or password dialog.
		if(loginInfo.userName != null && loginInfo.userName.length() > 0)

		{
			// Credentials are saved before the push check, so they are stored on every successful
			// path to home.
			preferences.putString("CustomerCode", loginInfo.customerNumber);
			preferences.setCustomerName(loginInfo.customerName);
			preferences.putString("UserName", loginInfo.userName);
			preferences.putString("UserID", idEdit.getText().toString());
			preferences.putString("Password", passwordEdit.getText().toString());

			if(checkPlayServices())
			{
				// The token read here is kept in a field but is not passed on by this method.
				firebaseToken = FirebaseInstanceId.getInstance().getToken().toString();
				pushRegId = preferences.getString("PushRegId");
				if(pushRegId.isEmpty())
					Logger.info(tag, "Registration not found.");
				else
				{
					// Example: if the ID was saved under version code 12 and the app now reports
					// 13, pushRegId becomes empty and a new registration starts.
					int registeredVersion = preferences.getInt("PushAppVersion");
					int currentVersion = BrieFormUtil.getVersionCode(this);
					if(registeredVersion != currentVersion)
					{
						Logger.info(tag, "App version changed.");
						pushRegId = "";
					}
					else {
						Logger.verbose("SF",pushRegId);
					}
				}

				// An empty ID starts FirebaseRegisterTask; a valid stored ID goes straight home.
				if(pushRegId.isEmpty())
				{
					new FirebaseRegisterTask(this).execute(null, null, null);
				}
				else
				{
					goHome();
				}
			}

			else
			{
				// Without Play services, login still reaches home but skips push registration.
				Logger.debug(tag, "No valid Google Play Services APK found.");
				goHome();
			}
		}
		else
		{
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.title = getString(R.string.input);
			messageDialog.message = getString(R.string.wrong_id_or_password);

			messageDialog.setOkButton(null, 0, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
	}

	// Checks that Google Play services is available; shows the error dialog when the user can resolve it
	private boolean checkPlayServices()
	{
		// Returns true only on SUCCESS. A recoverable error shows the Play services dialog with
		// request code 9000, and an unrecoverable one finishes the activity; both return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(resultCode == ConnectionResult.SUCCESS)
		{
			return true;
		}
		else
		{
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				if(GooglePlayServicesUtil.isPlayServicesPossiblyUpdating(this, resultCode))
				{
					// While Play services may be updating, the code is replaced with 18 before the
					// dialog is built.
					resultCode = 18;
				}
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			}
			else
			{
				Logger.debug(tag, "This device is not supported.");
				finish();
			}
			return false;
		}
	}

	public final void handleDeviceService(String deviceServiceCode)
	{
		// "04" and "00" continue to attemptLogin. "01" and "02" open the enrollment or add screens
		// under request codes 3000 and 3001. "03" and "05" show a notice and stop. Any other code
		// does nothing further.
		switch (deviceServiceCode)
		{
			case "04" :
				Logger.debug(tag, "DEVICE_SERVICE_USE_MAIN");
				break;

			case "01" :
				Logger.debug(tag, "DEVICE_SERVICE_USE_FIRST");
				Intent deviceServiceFirstIntent = new Intent(this, DeviceServiceFirst.class);
				deviceServiceFirstIntent.putExtra("DeviceMemberId", idEdit.getText().toString());
				deviceServiceFirstIntent.putExtra("DeviceCustomerNumber", loginInfo.customerNumber);
				deviceServiceFirstIntent.putExtra("DeviceCount", loginInfo.deviceCount);
				startActivityForResult(deviceServiceFirstIntent, 3000);
				return;

			case "02" :
				Logger.debug(tag, "DEVICE_SERVICE_USE_ADD");
				Intent deviceServiceAddIntent = new Intent(this, DeviceServiceAdd.class);
				deviceServiceAddIntent.putExtra("DeviceMemberId", idEdit.getText().toString());
				deviceServiceAddIntent.putExtra("DeviceCustomerNumber", loginInfo.customerNumber);
				deviceServiceAddIntent.putExtra("DeviceCount", loginInfo.deviceCount);
				startActivityForResult(deviceServiceAddIntent, 3001);
				return;

			case "03" :
				Logger.debug(tag, "DEVICE_SERVICE_USE_CANT_ADD");
				showDeviceMessage(getString(R.string.device_service_cannot_add));
				return;

			case "05" :
				Logger.debug(tag, "DEVICE_SERVICE_USE_NOT_MAIN");
				showDeviceMessage(getString(R.string.device_service_not_main));
				return;

			case "00" :
				// no device service check needed
				break;

			default :
				return;
		}

		attemptLogin();
	}

	public final void showDeviceMessage(String message)
	{
		// The dialog is built on the first call only, so later calls toggle that same dialog and
		// keep the first message.
		if(deviceMessageDialog == null)
		{
			Logger.debug(tag, "showDeviceMessage : " + message);
			deviceMessageDialog = new MessageDialog(this);
			deviceMessageDialog.title = getString(R.string.notice);
			deviceMessageDialog.message = message;
			deviceMessageDialog.setOkButton(null, 0, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deviceMessageDialog.dismiss();
				}
			});
		}
		if(deviceMessageDialog.isShowing())
		{
			deviceMessageDialog.dismiss();
		}
		else
			deviceMessageDialog.show();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled or other result leaves the user on the login
		// screen.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
				switch(requestCode)
				{
					case 3000 :

						// Successful first enrollment resumes the normal login path through
						// attemptLogin.
						if(data.getBooleanExtra("DeviceEnrollSuccess", false))
						{
							attemptLogin();
						}
						break;

					case 3001 :

						boolean deviceAddSuccess = data.getBooleanExtra("DeviceAddSuccess", false);
						// A successful device add only shows a notice; the login is not continued
						// from here.
						if(deviceAddSuccess)
						{
							MessageDialog messageDialog = new MessageDialog(this);
							messageDialog.title = getString(R.string.notice);
							messageDialog.message = getString(R.string.device_service_add_notice);

							messageDialog.setOkButton(null, 0, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									messageDialog.dismiss();
								}
							});
							messageDialog.show();
						}
						break;
				}
				break;

			case Activity.RESULT_CANCELED:
			default:
				break;
		}
	}
}
