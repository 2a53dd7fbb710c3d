/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar and a slide-out
 * menu, and runs background requests whose results return on the main thread. setContentView
 * inflates the frame once, creates the network client, then calls initViews and initData.
 * startRequest shows the loading dialog and starts a RequestThread that calls onRequestResult off
 * the main thread. resultHandler then hides the dialog and does one of three things: turns a
 * failing apiClient.resultCode into a dialog, stores menu badge counts for request 9999, or passes
 * the message to handleResult. Back key, menu items and title bar buttons send the user to other
 * screens.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.api.BaseNetworkClient;
import app.core.LoadingDialog;
import app.core.PreferenceStore;
import app.core.UrlProvider;
import app.model.AutoServiceCounts;
import app.model.BaseParcelable;
import app.popup.MessageDialog;
import util.log.Logger;

import com.valmeto.echeckform.activity.Board;
import com.valmeto.echeckform.activity.GroupList;
import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.activity.Notice;
import com.valmeto.echeckform.activity.OrderListReceived;
import com.valmeto.echeckform.activity.OrderListSent;
import com.valmeto.echeckform.activity.QrReport;
import com.valmeto.echeckform.activity.RecentReportList;
import com.valmeto.echeckform.activity.ReportListReceived;
import com.valmeto.echeckform.activity.ReportListSent;
import com.valmeto.echeckform.activity.ReportListTemp;
import com.valmeto.echeckform.activity.Schedule;
import com.valmeto.echeckform.activity.Settings;
import com.valmeto.echeckform.activity.SignOffReceived;
import com.valmeto.echeckform.activity.SignOffSent;
import com.valmeto.echeckform.activity.SlideMenu;
import com.valmeto.echeckform.activity.StaticsGroup;
import com.valmeto.echeckform.common.TitleBar;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneAPITest;
import com.valmeto.echeckform.scene.SceneNotice;
import com.valmeto.echeckform.scene.SceneQrReport;
import com.valmeto.echeckform.scene.SceneReportGroup;
import com.valmeto.echeckform.scene.SceneReportListReceived;
import com.valmeto.echeckform.scene.SceneReportListSent;
import com.valmeto.echeckform.scene.SceneSchedule;
import com.valmeto.echeckform.scene.SceneStaticsGroup;

public abstract class BaseActivity extends Activity implements TitleBar.TitleBarListener, DrawerLayout.DrawerListener, SlideMenu.OnMenuClickListener
{
	/**
	 * Simple name of the concrete subclass, used as the log tag.
	 */
	public final String tagName = this.getClass().getSimpleName();
	/******************************* 시스템 관련 전역 변수명 *********************************/
	public PreferenceStore preferences = null;
	/**
	 * Created in onCreate, together with preferences and progressDialog.
	 */
	public UrlProvider storage = null;
	/**
	 * Created only in setContentView, so it is null until a layout is set; resultHandler reads its
	 * resultCode for every message.
	 */
	public BaseNetworkClient apiClient = null;

	/****************************** 화면 관련 전역 변수명 **********************************/
	public ViewGroup contentView = null;
	/**
	 * Stays null when titleBarShown was false as the frame was built, which is why every title
	 * setter checks it.
	 */
	public TitleBar titleBar = null;
	public int layoutRes = 0;
	/**
	 * slideMenu and drawerLayout are looked up in the frame by setContentView and are null before
	 * that.
	 */
	public SlideMenu slideMenu;
	public DrawerLayout drawerLayout;
	/**
	 * Read by setContentView, so it must be changed through configureTitleBar before the first
	 * setContentView to keep the title bar out.
	 */
	public boolean titleBarShown = true;
	/**
	 * When true, Back opens SceneHome instead of the default handling; when false,
	 * configureTitleBar locks the drawer closed.
	 */
	public boolean homeOnBack = true;
	/**
	 * Created in onCreate and used without null checks by showProgress, hideProgress, onStop and
	 * onDestroy.
	 */
	public LoadingDialog progressDialog = null;
	/**
	 * Most recently started thread; onStop and onDestroy interrupt it while it is alive.
	 */
	public RequestThread requestThread = null;

	/**
	 * Written by RequestThread for request 9999 and read by resultHandler on the main thread.
	 */
	public AutoServiceCounts badgeCounts;

	/*************************************** 화면 초기화 Base *****************************************/
	public abstract void initViews();
	/**
	 * initViews and initData run in that order at the end of every setContentView call with a
	 * non-zero layout.
	 */
	public abstract void initData();
	/**
	 * Runs on the RequestThread, not the main thread, for every request id except 9999. An
	 * exception it throws is logged, and the result message is still sent.
	 */
	public abstract void onRequestResult(int requestId, int firstArg, int secondArg);
	/**
	 * Runs on the main thread for results whose resultCode passed the error check, with what =
	 * request id and arg1/arg2 = the thread's two arguments.
	 */
	public abstract void handleResult(Message msg);

	/**
	 * Title bar callback. Screens that override it pass the code on to onSlideMenuAction first.
	 */
	@Override
	public void onButtonClick(int buttons, String strValue)
	{
		onSlideMenuAction(buttons);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {}	

	@Override
	public void onDrawerStateChanged(int newState) {}

	@Override
	public void onDrawerClosed(View drawerView)
	{

	}

	@Override
	public void onDrawerOpened(View drawerView)
	{

	}

	/*******************************  쓰레드로 요청시 호출되는 함수 ***********************************/
	public void startRequest(int requestId) {
		// Shows the loading dialog first; resultHandler hides it when the thread's message
		// arrives.
		showProgress();
		// Replaces requestThread, so only the latest thread is interrupted by onStop and
		// onDestroy.
		requestThread = new RequestThread(requestId);
		requestThread.start();
	}

	/**
	 * Like startRequest, but the int reaches onRequestResult as firstArg and comes back as
	 * msg.arg1.
	 */
	public void startRequestWithArgs(int requestId, int args) {
		showProgress();
		requestThread = new RequestThread(requestId, args);
		requestThread.start();
	}


	/**
	 * An inner class, so each thread reaches apiClient, preferences, badgeCounts and the abstract
	 * callbacks of its activity directly.
	 */
	public class RequestThread extends Thread
	{
		/**
		 * -1 marks an argument that was not supplied.
		 */
		public int requestId = -1;
		public int firstArg = -1;
		public int secondArg = -1;

		public RequestThread(int requestId) {
			this.requestId = requestId;
		}

		public RequestThread(int requestId, int args) {
			this.requestId = requestId;
			this.firstArg = args;
		}
		@Override
		public void run() {
			Message message;
			try
			{
				synchronized (this)
				{
					// Request 9999 is the badge-count fetch handled by the base class itself;
					// every other id goes to the subclass.
					if (9999 == requestId){
						// Uses apiClient, so this only works once setContentView has run.
						badgeCounts = apiClient.fetchAutoServiceCounts(preferences.getMemberId());
					}else {
						onRequestResult(requestId, firstArg, secondArg);
					}
				}
			}
			catch (Exception e)
			{
				// An exception with a null message is dropped without a log line; either way,
				// execution falls through to sending the result.
				if (e.getMessage() != null) Logger.log("BaseActivity-RequestThread(ex): ", e.getMessage());
			}
			// Sent even after a failure, so the main thread always gets a reply that hides the
			// loading dialog.
			message = resultHandler.obtainMessage();
			message.what = requestId;
			message.arg1 = firstArg;
			message.arg2 = secondArg;

			Logger.trace(tagName, "thread msg : " + message.toString());

			resultHandler.sendMessage(message);
		}
	}

	public void showProgress()
	{
		// runOnUiThread runs the action at once on the UI thread and posts it from any other
		// thread, so both progress methods can be called from either.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
			}
		});
	}

	public void hideProgress()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The isShowing check skips a dismiss when nothing is shown.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				} 
			}
		});

	}

	@SuppressLint("HandlerLeak")
	public Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// A result that arrives after the screen is gone has nothing left to show.
			if (isDestroyed()) return;
			// Hides the loading dialog before any error dialog or result handling.
			hideProgress();

			Logger.log(tagName, "m_ifBase.getResultCode() : " + apiClient.resultCode);
			// resultCode is read from the shared apiClient, not from msg, so it reflects the last
			// response that client stored. An empty code or "200", "1" or "0" counts as success.
			// Any other code shows a dialog, and handleResult is not called. Example: "503" takes
			// the fatal-error branch below.
			if (apiClient.resultCode.length() > 0 && !"200".equals(apiClient.resultCode)
					&& !"1".equals(apiClient.resultCode) && !"0".equals(apiClient.resultCode))
			{
				Logger.log("Check ResultCode: ", apiClient.resultCode + "   : TEST : " + apiClient.resultMessage);
				MessageDialog messageDialog;
				// "-999" shows not_connected_network in a non-cancelable notice; confirming it
				// also finishes this screen.
				if (apiClient.resultCode.equals("-999"))
				{
					Logger.log("JSON", "Network is not Connected");
					messageDialog = new MessageDialog(BaseActivity.this);
					messageDialog.title = getString(R.string.notice);
					messageDialog.message = getString(R.string.not_connected_network);
					final MessageDialog dialog = messageDialog;
					messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});
					messageDialog.setCancelable(false);
				}
				else if (apiClient.resultCode.equals("-900") || apiClient.resultCode.equals("-800"))
				{
					// "-900" and "-800" get the same closing notice, but with the unstable_network
					// text.
					Logger.log("JSON", "Network is not Connected");
					messageDialog = new MessageDialog(BaseActivity.this);
					messageDialog.title = getString(R.string.notice);
					messageDialog.message = getString(R.string.unstable_network);
					final MessageDialog dialog = messageDialog;
					messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});
					messageDialog.setCancelable(false);
				}
				else if (apiClient.resultCode.equals("503"))
				{
					// The fatal dialog's confirm button ends the whole process.
					Logger.log("ERR_NETWORK_01", "ERR_NETWORK_01");
					showFatalError(getString(R.string.network_error));
					return;
				}
				else if (apiClient.resultCode.equals("E0"))
				{
					// "E0" shows session_exfired, and confirming returns to SceneHome with the
					// LogIn extra.
					Logger.log("SESSION", "SESSION_ERROR");
					showErrorAndHome(getString(R.string.session_exfired));
					return;
				}
				else if (apiClient.resultCode.equals("E1"))
				{
					// "E1" takes the same return-to-home path but shows the server's
					// resultMessage.
					Logger.log("OTP", "OTP_EXPIRED");
					showErrorAndHome(apiClient.resultMessage);
					return;
				}
				else if (apiClient.resultCode.equals("F0"))
				{
					// "F0" shows the server's resultMessage in the fatal dialog.
					Logger.log("HASH", "RESULT_HASH_FAILED");
					showFatalError(apiClient.resultMessage);
					return;
				}
				else if (apiClient.resultCode.equals("-1"))
				{
					Logger.log("RESULT_ERROR11", "getResultMessage : " + apiClient.resultMessage);
					// For "-1", a newResultCode of "E0" is treated as an expired session;
					// otherwise resultMessage is shown in a notice whose button only closes it.
					if (apiClient.newResultCode.equals("E0"))
					{
						showErrorAndHome(getString(R.string.session_exfired));
						return;
					}
					else
					{
						messageDialog = new MessageDialog(BaseActivity.this);
						messageDialog.title = getString(R.string.notice);
						messageDialog.message = apiClient.resultMessage;
						final MessageDialog dialog = messageDialog;
						messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
						messageDialog.setCancelable(false);
					}
				}
				else
				{
					// Any other code shows network_error under the error title; unlike the
					// branches above, this one does not call setCancelable(false).
					Logger.log("JSON", "ETC Error33");
					messageDialog = new MessageDialog(BaseActivity.this);
					messageDialog.title = getString(R.string.error);
					messageDialog.message = getString(R.string.network_error);
					final MessageDialog dialog = messageDialog;
					messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
				}
				// One show for every branch that builds messageDialog; the branches that return
				// early have already shown their own dialog.
				messageDialog.show();
			}
			else if (9999 == msg.what){

				// badgeCounts is only assigned by a fetch in RequestThread that returns without
				// throwing; a fetch that failed leaves the stored counts as they are.
				if (badgeCounts == null) return;
				// Runs only for request 9999 with a successful resultCode. Each count and flag is
				// stored as a string preference under a fixed key, and the menu counts are then
				// refreshed.
				preferences.setStringPref("NewCountReport", badgeCounts.newReportCount);						// 수신보고서 뱃지 업데이트
				preferences.setStringPref("NewCountOrder", badgeCounts.newOrderCount);				// 주문양식 뱃지 업데이트
				preferences.setStringPref("NewCountNotice", badgeCounts.newNoticeCount);								// 공지사항 뱃지 업데이트
				preferences.setStringPref("NewSchedule", badgeCounts.newSchedule);							// 일정 뱃지 업데이트
				

				preferences.setStringPref("EditFormYn", badgeCounts.editFormYn);               		// 가능한 양식이 있는지
				preferences.setStringPref("ScheduleYn", badgeCounts.scheduleYn);                	// 일정표시 관련
				preferences.setStringPref("StaticsYn", badgeCounts.staticsYn);         	// 통계표시 여부

				preferences.setStringPref("SignOffYn", badgeCounts.signOffYn);
				preferences.setStringPref("SignOffNewCount", badgeCounts.signOffNewCount);
				preferences.setStringPref("QrScanYn", badgeCounts.qrScanYn);                    	// QR기능

				slideMenu.refreshCounts();
			}
			else
			{
				// Every other request whose resultCode passed reaches the subclass.
				handleResult(msg);
			}
		}
	};

	public void onSlideMenuAction(int action)
	{
		// Action 2 closes the screen, action 1 opens the menu drawer, and any other value does
		// nothing.
		switch (action)
		{
		case 2:
			finish();
			break;
		case 1:
			drawerLayout.openDrawer(slideMenu);
			slideMenu.refreshCounts();
			// Unlike startRequest, no loading dialog is shown; resultHandler still calls
			// hideProgress, which does nothing when the dialog is not showing.
			requestThread = new RequestThread(9999);
			requestThread.start();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.log(tagName, "onKeyDown");

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back first leaves search mode, returning false without calling super.onKeyDown,
				// so the key is reported as unhandled.
				if (titleBar != null && titleBar.searchMode)
				{
					titleBar.setSearchMode(false);
					return false;
				}
				else if (homeOnBack)
				{
					// CLEAR_TOP with SINGLE_TOP reuses a running SceneHome and finishes the
					// screens above it, rather than starting a new copy.
					Intent intent = new Intent(this, SceneHome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					return true;
				}
				else
				{
					return super.onKeyDown(keyCode, event);
				}
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Interrupting does not end run() by itself, so the thread still sends its result;
		// resultHandler drops that result once the activity is destroyed.
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		if (requestThread != null && requestThread.isAlive())
		{
			requestThread.interrupt();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Repeats the onStop cleanup for a destroy that skips or follows onStop.
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		if (requestThread != null && requestThread.isAlive())
		{
			requestThread.interrupt();
		}
	}

	public void onMenuClick(int position)
	{
		// The drawer closes even when the position matches no screen and the method returns early.
		drawerLayout.closeDrawers();

		Intent intent = null;
		switch (position)
		{
		case 1:
			intent = new Intent(this, ReportListReceived.class);
			break;
		case 2:
			intent = new Intent(this, ReportListSent.class);
			break;
		case 3:
			intent = new Intent(this, OrderListSent.class);
			break;
		case 4:
			intent = new Intent(this, OrderListReceived.class);
			break;
		case 5:
			intent = new Intent(this, ReportListTemp.class);
			break;
		case 6:
			intent = new Intent(this, Notice.class);
			break;
		case 7:
			intent = new Intent(this, Settings.class);
			break;
		case 8:
			intent = new Intent(this, Board.class);
			break;
		case 9:
			intent = new Intent(this, StaticsGroup.class);
			break;
			
			
		case 0 :
			intent = new Intent(this, GroupList.class);
			break;
		case 14 :  
			intent = new Intent(this, SceneAPITest.class);
			break; 
			
		case 13:  
			intent = new Intent(this, RecentReportList.class);
			break; 
		case 18 :
			intent = new Intent(this, SceneReportGroup.class);
			break;
			
		case 20 :
			intent = new Intent(this, SceneReportListReceived.class);
			break;
		case 21 :
			intent = new Intent(this, SceneReportListSent.class);
			break;
		case 15 :    
			intent = new Intent(this, Schedule.class);
			break;

		case 23 :    
			intent = new Intent(this, SceneSchedule.class);
			break;
			
		case 22 :    
			intent = new Intent(this, SceneStaticsGroup.class);
			break;
			
		case 24 :    
			intent = new Intent(this, SceneNotice.class);
			break;
		case 16 :    
			intent = new Intent(this, SignOffReceived.class);
			break;
		case 17 :    
			intent = new Intent(this, SignOffSent.class);
			break;
		case 12 :  
			intent = new Intent(this, QrReport.class);
			break;
			
		case 19 :    
			intent = new Intent(this, SceneQrReport.class);
			break;
			
			

		default:
			return;
		}

		// SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the target forward
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/***************************************  다이얼로그 호출 ****************************************/
	public void showFatalError(String message)
	{
		// Confirming sends the task back, finishes the screen and kills this process; cancelling
		// only finishes the screen.
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.title = getString(R.string.phone_number_err_title);
		messageDialog.message = message;
		messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		messageDialog.show();
	}

	public void showErrorAndHome(String message)
	{
		// Cannot be cancelled. Confirming returns to SceneHome with the LogIn extra set to true,
		// clearing the screens above it, and finishes this screen.
		final MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.title = getString(R.string.notice);
		messageDialog.message = message;
		messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				messageDialog.dismiss();
				Intent intent = new Intent(BaseActivity.this, SceneHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("LogIn", true);
				startActivity(intent);
				finish();
			}
		});
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	public void showNotice(String message)
	{
		// Plain notice whose confirm button only dismisses it.
		final MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.title = getString(R.string.notice);
		messageDialog.message = message;
		messageDialog.setConfirmButton(null, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	/**
	 * Shows msg.obj, which must be a String, as a long toast; the handler is bound to the creating
	 * thread, so other threads can post toasts through it.
	 */
	public Handler toastHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			String message = (String) msg.obj;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Subclasses must call super.onCreate before anything uses preferences, progressDialog or
		// storage.
		preferences = new PreferenceStore(BaseActivity.this);
		progressDialog = new LoadingDialog(BaseActivity.this);
		storage = new UrlProvider(this);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args)
	{
		BaseParcelable baseParcelable = (BaseParcelable) args.get("MessageBoxItem");
		// Removing dialog 543 first drops any managed copy, so it is rebuilt on each request.
		removeDialog(543);

		AlertDialog.Builder builder = null;
		// Only id 543 builds a dialog, a non-cancelable alert with empty text; any other id
		// returns null.
		switch (id)
		{
		case 543:
		{
			builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setMessage("");
			builder.setCancelable(false);
			return builder.create();
		}
		default:
			break;
		}

		return null;
	}

	public void configureTitleBar(boolean showTitleBar, boolean setHomeOnBack)
	{
		// To keep the title bar out of the frame, this must run before setContentView; afterwards,
		// hiding only sets the existing bar to GONE.
		titleBarShown = showTitleBar;
		homeOnBack = setHomeOnBack;

		if (!titleBarShown && titleBar != null)
		{
			titleBar.setVisibility(View.GONE);
		}

		if (!homeOnBack)
		{
			// drawerLayout is assigned in setContentView, so passing false for setHomeOnBack needs
			// the frame to exist already.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Only the first call with a non-zero id builds the frame. Later calls store the id and
		// rerun initViews and initData, keeping the first content. Example: calling with layout A,
		// then layout B, still shows A.
		layoutRes = layoutResID;
		// An id of 0 is stored but triggers nothing else.
		if (layoutRes != 0)
		{
			if (contentView == null)
			{
				View view = LayoutInflater.from(this).inflate(R.layout.base_activity, null);

				if (titleBarShown)
				{
					titleBar = view.findViewById(R.id.tb_titlebar);
					titleBar.setOnTBListener(this);
				}
				else
				{
					((TitleBar) view.findViewById(R.id.tb_titlebar)).setVisibility(View.GONE);
				}

				LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
				contentView = (ViewGroup) View.inflate(this, layoutRes, null);
				mainLayout.addView(contentView);

				// Calls the overload that takes a View, so this method does not recurse.
				setContentView(view);

				slideMenu = view.findViewById(R.id.sm_menu);
				drawerLayout = view.findViewById(R.id.drawer_layout);
				slideMenu.setOnMenuClickListener(this);

				// The network client is created here, not in onCreate, so no request can use it
				// before the first setContentView.
				apiClient = new BaseNetworkClient(BaseActivity.this);
			}

			initViews();
			initData();
		}
	}

	public void setTitleButton(int button)
	{
		// Each title setter does nothing when the title bar was left out of the frame.
		if (titleBar != null) titleBar.setButton(button);
	}

	public void setTitleText(String text)
	{
		if (titleBar != null) titleBar.setText(text);
	}

	public void setTitleText(int resId)
	{
		if (titleBar != null) titleBar.setText(resId);
	}

	public void setTitleBarIcons(int resLeft, int resRight)
	{
		if (titleBar != null) titleBar.showTitleButtons(resLeft, resRight);
	}

	/**
	 * Bits: 0x01 menu, 0x02 back, 0x04 search, 0x08 refresh, 0x10 left, 0x20 right.
	 * For example, 0x05 shows left and right with the same resId. Buttons are only shown, never
	 * hidden.
	 */
	public void showTitleBarItems(int flags, int resId)
	{
		// Example: flags 0x05 sets bits 0x01 and 0x04, so the menu and search buttons are shown
		// with the same resId and the home button is hidden.
		if (titleBar != null)
		{
			// 각 비트가 타이틀바의 버튼 하나를 표시
			if ((flags & 0x01) > 0)
			{
				titleBar.menuButton.setVisibility(View.VISIBLE);
				titleBar.menuButton.setBackgroundResource(resId);
				titleBar.hideHomeButton();
			}
			// The back bit is the only one that leaves the home button as it is.
			if ((flags & 0x02) > 0)
			{
				titleBar.backButton.setVisibility(View.VISIBLE);
				titleBar.backButton.setBackgroundResource(resId);
			}
			if ((flags & 0x04) > 0)
			{
				titleBar.searchButton.setVisibility(View.VISIBLE);
				titleBar.searchButton.setBackgroundResource(resId);
				titleBar.hideHomeButton();
			}
			if ((flags & 0x08) > 0)
			{
				titleBar.refreshButton.setVisibility(View.VISIBLE);
				titleBar.refreshButton.setBackgroundResource(resId);
				titleBar.hideHomeButton();
			}
			if ((flags & 0x10) > 0)
			{
				titleBar.leftButton.setVisibility(View.VISIBLE);
				titleBar.leftButton.setBackgroundResource(resId);
				titleBar.hideHomeButton();
			}
			if ((flags & 0x20) > 0)
			{
				titleBar.rightButton.setVisibility(View.VISIBLE);
				titleBar.rightButton.setBackgroundResource(resId);
				titleBar.hideHomeButton();
			}
		}
	}
}
