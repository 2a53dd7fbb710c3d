/*
 * Builds a slide-out navigation menu from the slide_menu layout, turns each tapped row into an
 * integer menu id and hands that id to the registered listener. The constructor inflates the
 * layout into this LinearLayout, looks up every row and count label, makes itself the click
 * handler for all rows, and then calls refreshCounts once. refreshCounts reads the member name,
 * new-item counts and feature flags from PreferenceStore and sets text and visibility, so a host
 * can call it again after those stored values change. onClick maps the clicked view id to an
 * OnMenuClickListener constant and forwards it. setOnMenuClickListener must have been called
 * before the first tap.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.core.PreferenceStore;

/**
 * <pre>
 * View
 *   +-- SlideMenu
 * </pre>
 */
public class SlideMenu extends LinearLayout implements View.OnClickListener
{
	/**
	 * Kept from the constructor so that refreshCounts can build a PreferenceStore and read the
	 * package name on every call.
	 */
	public Context context;
	/**
	 * The constructor sets this to null, and only setOnMenuClickListener changes it. The ids it
	 * receives are the OnMenuClickListener constants, which are all distinct but not in
	 * declaration order, and 10 and 11 are unused, so a new id must avoid every existing value.
	 */
	public OnMenuClickListener menuClickListener;
	public RelativeLayout makeReportLayout;
	public RelativeLayout qrReportLayout;
	
	public RelativeLayout reportReceivedLayout;
	public RelativeLayout reportSentLayout;
	public RelativeLayout staticsLayout;
	public RelativeLayout scheduleLayout;
	public RelativeLayout signOffSentLayout;
	public RelativeLayout signOffReceivedLayout;
	
	public RelativeLayout orderSentLayout;
	public RelativeLayout orderReceivedLayout;
	
	public RelativeLayout reportTempLayout;
	public RelativeLayout noticeLayout;
	
	public RelativeLayout settingsLayout;
	public RelativeLayout boardLayout;
	
	public TextView nameView;
	/**
	 * Each count label is rewritten by refreshCounts with the raw stored string. Its visibility is
	 * never changed here, so a stored "0" is shown as 0 rather than hidden.
	 */
	public TextView reportReceivedCountView;
	public TextView orderReceivedCountView;
	public TextView noticeCountView;
	public TextView scheduleCountView;
	public TextView signOffReceivedCountView;
	
	/**
	 * These two rows and the scene rows below depend only on the package-name check in
	 * refreshCounts, not on any stored flag.
	 */
	public RelativeLayout recentReportLayout;
	public RelativeLayout sslRetrofitLayout;
	
	/**
	 * Each scene row maps to its own MENU_SCENE_* id in onClick, separate from the regular row for
	 * the same feature.
	 */
	public RelativeLayout sceneGroupListLayout;
	public RelativeLayout sceneQrReportLayout;
	
	public RelativeLayout sceneReportReceivedLayout;
	public RelativeLayout sceneReportSentLayout;
	public RelativeLayout sceneStaticsLayout;
	public RelativeLayout sceneScheduleLayout;
	public RelativeLayout sceneNoticeLayout;
	
	/**
	 * Two-argument constructor used when the view is inflated from XML. The order matters: the
	 * layout must be attached before findViewById can see the rows, and every field must be
	 * assigned before refreshCounts reads them.
	 */
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		getClass().getSimpleName();
		this.menuClickListener = null;
		this.context = context;
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates slide_menu with this view as root and attachToRoot set to true, so the rows
		// become children of this LinearLayout and the findViewById calls below can find them.
		li.inflate(R.layout.slide_menu, this, true);
		
		// Every row id looked up here must exist in slide_menu. findViewById returns null for a
		// missing id, and the setOnClickListener call below would then throw.
		makeReportLayout = (RelativeLayout) findViewById(R.id.rl_make_report);
		qrReportLayout = (RelativeLayout) findViewById(R.id.rl_qr_report);
		
		reportReceivedLayout = (RelativeLayout) findViewById(R.id.rl_report_received);
		reportSentLayout = (RelativeLayout) findViewById(R.id.rl_report_sent);
		staticsLayout = (RelativeLayout) findViewById(R.id.rl_statics);
		scheduleLayout = (RelativeLayout) findViewById(R.id.rl_schedule);
		
		orderSentLayout = (RelativeLayout) findViewById(R.id.rl_order_sent);
		orderReceivedLayout = (RelativeLayout) findViewById(R.id.rl_order_received);
		
		reportTempLayout = (RelativeLayout) findViewById(R.id.rl_report_temp);
		noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
		
		settingsLayout = (RelativeLayout) findViewById(R.id.rl_settings);
		boardLayout = (RelativeLayout) findViewById(R.id.rl_board);
		
		signOffSentLayout = (RelativeLayout) findViewById(R.id.rl_sign_off_sent);
		signOffReceivedLayout = (RelativeLayout) findViewById(R.id.rl_sign_off_received);
		
		nameView = (TextView) findViewById(R.id.tv_name);
		TextView reportSentCountView = (TextView) findViewById(R.id.tv_id);
		reportReceivedCountView = (TextView) findViewById(R.id.tv_count_report_received);
		TextView orderSentCountView = (TextView) findViewById(R.id.tv_count_order_sent);
		orderReceivedCountView = (TextView) findViewById(R.id.tv_count_order_received);
		noticeCountView = (TextView) findViewById(R.id.tv_count_notice);
		
		recentReportLayout = (RelativeLayout) findViewById(R.id.rl_recent_report);
		sslRetrofitLayout = (RelativeLayout) findViewById(R.id.rl_ssl_retrofit);
		scheduleCountView = (TextView) findViewById(R.id.tv_count_schedule);
		signOffReceivedCountView = (TextView) findViewById(R.id.tv_count_sign_off_received);
		
		sceneGroupListLayout = (RelativeLayout) findViewById(R.id.rl_scene_group_list);
		sceneQrReportLayout = (RelativeLayout) findViewById(R.id.rl_scene_qr_report);
		
		sceneReportReceivedLayout = (RelativeLayout) findViewById(R.id.rl_scene_report_received);
		sceneReportSentLayout = (RelativeLayout) findViewById(R.id.rl_scene_report_sent);
		sceneStaticsLayout = (RelativeLayout) findViewById(R.id.rl_scene_statics);
		sceneScheduleLayout = (RelativeLayout) findViewById(R.id.rl_scene_schedule);
		sceneNoticeLayout = (RelativeLayout) findViewById(R.id.rl_scene_notice);

		// set click listeners
		makeReportLayout.setOnClickListener(this);
		qrReportLayout.setOnClickListener(this);
		
		// Like the row above, every row below uses this view as its single click handler. onClick
		// tells the rows apart by view id, so a new row needs both a registration here and a case
		// there.
		reportReceivedLayout.setOnClickListener(this);
		reportSentLayout.setOnClickListener(this);
		staticsLayout.setOnClickListener(this);
		scheduleLayout.setOnClickListener(this);
		
		orderSentLayout.setOnClickListener(this);
		orderReceivedLayout.setOnClickListener(this);
		
		reportTempLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		
		settingsLayout.setOnClickListener(this);
		boardLayout.setOnClickListener(this);
		
		recentReportLayout.setOnClickListener(this);
		sslRetrofitLayout.setOnClickListener(this);
		
		signOffSentLayout.setOnClickListener(this);
		signOffReceivedLayout.setOnClickListener(this);
		
		sceneGroupListLayout.setOnClickListener(this);
		sceneQrReportLayout.setOnClickListener(this);
		sceneReportReceivedLayout.setOnClickListener(this);
		sceneReportSentLayout.setOnClickListener(this);
		sceneStaticsLayout.setOnClickListener(this);
		sceneScheduleLayout.setOnClickListener(this);
		sceneNoticeLayout.setOnClickListener(this);

		// Fills in the name, counts and visibility once at construction. Later updates happen only
		// when a host calls refreshCounts again.
		refreshCounts();
	}

	/**
	 * Reloads the member name, the new-item counts and the menu visibility flags from PreferenceStore and
	 * applies them to the views. It is safe to call repeatedly because every branch sets VISIBLE
	 * or GONE explicitly and never toggles.
	 */
	public void refreshCounts() {
		PreferenceStore appStore = new PreferenceStore(context);
		
		// The five counts stay as strings and go straight into the labels with no parsing or
		// formatting.
		String strName = appStore.getMemberName();
		String reportCount = appStore.getValue("NewCountReport");
		String orderCount = appStore.getValue("NewCountOrder");
		String noticeCount = appStore.getValue("NewCountNotice");
		String scheduleCount = appStore.getValue("NewSchedule");
		String signOffCount = appStore.getValue("SignOffNewCount");
	
		nameView.setText(strName);
		reportReceivedCountView.setText(reportCount);
		orderReceivedCountView.setText(orderCount);
		noticeCountView.setText(noticeCount);
		scheduleCountView.setText(scheduleCount);
		signOffReceivedCountView.setText(signOffCount);

		// 통계 설정에 따라 통계 메뉴 보이기/감추기
		if (appStore.getValue("StaticsYn").compareTo("Y") == 0) {
			// Only the exact string "Y" shows the item. Any other stored value, such as "y" or
			// "N", hides it, and the same test is used for every flag below.
			staticsLayout.setVisibility(VISIBLE);
		} else {
			staticsLayout.setVisibility(GONE);
		}

		// 일정표 설정에 따라 일정표 메뉴 보이기/감추기
		if (appStore.getValue("ScheduleYn").compareTo("Y") == 0) {
			scheduleLayout.setVisibility(VISIBLE);
		} else {
			scheduleLayout.setVisibility(GONE);
		}
		
		// 일정표 설정에 따라 서명 요청 메뉴 보이기/감추기 (아래 Sign Off 설정이 최종 적용됨)
		if (appStore.getValue("ScheduleYn").compareTo("Y") == 0) {
			// Example: with ScheduleYn "Y" and SignOffYn "N", this block first makes both sign-off
			// rows VISIBLE and the SignOffYn block then leaves them GONE. Moving or removing that
			// later block would change what users see.
			signOffSentLayout.setVisibility(VISIBLE);
			signOffReceivedLayout.setVisibility(VISIBLE);
		} else {
			signOffSentLayout.setVisibility(GONE);
			signOffReceivedLayout.setVisibility(GONE);
		}

		// QR Scan 설정에 따라 QR가기반 문서작성 메뉴 보이기/감추기
		if (appStore.getValue("QrScanYn").compareTo("Y") == 0) {
			// QrScanYn affects only the regular QR row. The scene QR row follows the package-name
			// check below.
			qrReportLayout.setVisibility(VISIBLE);
		} else {
			qrReportLayout.setVisibility(GONE);
		}


		// Sign Off 설정에 따라 수신, 발신 메뉴 보이기/감추기
		if (appStore.getValue("SignOffYn").compareTo("Y") == 0) {
			signOffReceivedLayout.setVisibility(VISIBLE);
			signOffSentLayout.setVisibility(VISIBLE);
		} else {
			signOffReceivedLayout.setVisibility(GONE);
			signOffSentLayout.setVisibility(GONE);
		}

		// compareTo returns 0 only for equal strings, so these rows appear only when the running
		// package name is exactly the dev package.
		if (context.getPackageName().compareTo("com.valmeto.echeckform.dev")==0) {
			recentReportLayout.setVisibility(VISIBLE);
			sslRetrofitLayout.setVisibility(VISIBLE);
			
			sceneGroupListLayout.setVisibility(VISIBLE);
			sceneQrReportLayout.setVisibility(VISIBLE);
			sceneReportReceivedLayout.setVisibility(VISIBLE);
			sceneReportSentLayout.setVisibility(VISIBLE);
			sceneStaticsLayout.setVisibility(VISIBLE);
			sceneScheduleLayout.setVisibility(VISIBLE);
			sceneNoticeLayout.setVisibility(VISIBLE);
			
		} else {
			// In every other package these nine rows are hidden, whatever the stored flags hold.
			recentReportLayout.setVisibility(GONE);
			sslRetrofitLayout.setVisibility(GONE);
			
			sceneGroupListLayout.setVisibility(GONE);
			sceneQrReportLayout.setVisibility(GONE);
			sceneReportReceivedLayout.setVisibility(GONE);
			sceneReportSentLayout.setVisibility(GONE);
			sceneStaticsLayout.setVisibility(GONE);
			sceneScheduleLayout.setVisibility(GONE);
			sceneNoticeLayout.setVisibility(GONE);
		}
		
	}

	/**
	 * Each case casts menuClickListener to BaseActivity before calling onMenuClick. The listener
	 * must therefore be a BaseActivity instance: a null listener throws on the call and any other
	 * type throws on the cast. A view id with no case falls through the switch and sends nothing.
	 */
	@Override
	public void onClick(View view) {
		// the listener is always the hosting BaseActivity
		switch (view.getId()) {

		// Rows set to GONE get no taps, so the visibility rules in refreshCounts also decide which
		// of these cases can fire.
		case R.id.rl_make_report:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_MAKE_REPORT);
			break;
		case R.id.rl_qr_report:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_QR_REPORT);
			break;
			
		case R.id.rl_report_received:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_REPORT_RECEIVED);
			break;

		case R.id.rl_report_sent:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_REPORT_SENT);
			break;
		case R.id.rl_statics:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_STATICS);
			break;
		case R.id.rl_schedule:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCHEDULE);
			break;
			
		case R.id.rl_order_sent:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_ORDER_SENT);
			break;

		case R.id.rl_order_received:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_ORDER_RECEIVED);
			break;

		case R.id.rl_report_temp:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_REPORT_TEMP);
			break;

		case R.id.rl_notice:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_NOTICE);
			break;

		case R.id.rl_settings:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SETTING);
			break;

		case R.id.rl_board:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_BOARD);
			break;
		case R.id.rl_recent_report:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_RECENT_REPORT);
			break;
		case R.id.rl_ssl_retrofit:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SSL_RETROFIT);
			break;
			
		case R.id.rl_sign_off_sent:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SIGN_OFF_SENT);
			break;

		case R.id.rl_sign_off_received:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SIGN_OFF_RECEIVED);
			break;
			
		// Scene rows send ids 18 to 24, so the receiver can tell a scene statistics tap (22) from
		// a regular one (9).
		case R.id.rl_scene_group_list:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_DOCUMENT_GROUP);
			break;
			
		case R.id.rl_scene_qr_report:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_QR_REPORT);
			break;

		case R.id.rl_scene_report_received:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_REPORT_RECEIVED);
			break;

		case R.id.rl_scene_report_sent:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_REPORT_SENT);
			break;
		case R.id.rl_scene_statics:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_STATICS);
			break;
		case R.id.rl_scene_schedule:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_SCHEDULE);
			break;
		case R.id.rl_scene_notice:
			((BaseActivity) menuClickListener).onMenuClick(OnMenuClickListener.MENU_SCENE_NOTICE);
			break;
		}
	}
	
	/**
	 * Set the MenuClickListiener
	 * 
	 * @param listener listener for click event of menu item
	 */
	public void setOnMenuClickListener(OnMenuClickListener listener) {
		// Replaces any earlier listener. Passing null restores the constructor's state, after
		// which onClick would throw when it calls onMenuClick.
		this.menuClickListener = listener;
	}


	/**
	 * <pre>
	 * Listener for click event of menu item.
	 * The menu ids below are passed to BaseActivity.onMenuClick.
	 * </pre>
	 */
	public interface OnMenuClickListener {
		/** 문서 작성 */
		int MENU_MAKE_REPORT = 0;

		/** QR 문서 작성 */
		int MENU_QR_REPORT = 12;

		/** 수신한 문서 */
		int MENU_REPORT_RECEIVED = 1;
		
		/** 발신한 문서 */
		int MENU_REPORT_SENT = 2;
		
		/** 통계 */
		int MENU_STATICS = 9;
		
		/** 일정표 */
		int MENU_SCHEDULE = 15;

		/** 수신한 발주서 */
		int MENU_ORDER_RECEIVED = 4;

		/** 발신한 발주서 */
		int MENU_ORDER_SENT = 3;
		
		/** 임시 저장 문서 */
		int MENU_REPORT_TEMP = 5;

		/** 공지 사항 */
		int MENU_NOTICE = 6;

		/** 설정 */
		int MENU_SETTING = 7;

		/** 게시판 */
		int MENU_BOARD = 8;
		
		/** 최근 문서 */
		int MENU_RECENT_REPORT = 13;
		
		/** SSL Retrofit */
		int MENU_SSL_RETROFIT = 14;
		
		/** 서명 요청 수신 */
		int MENU_SIGN_OFF_RECEIVED = 16;
		/** 서명 요청 발신 */
		int MENU_SIGN_OFF_SENT = 17;

		/** 법정문서 그룹 목록 */
		int MENU_SCENE_DOCUMENT_GROUP = 18;

		/** 소통 QR 문서 작성 */
		int MENU_SCENE_QR_REPORT = 19;
		/** 소통 수신한 문서 */
		int MENU_SCENE_REPORT_RECEIVED = 20;
		/** 소통 발신한 문서 */
		int MENU_SCENE_REPORT_SENT = 21;
		/** 소통 통계 */
		int MENU_SCENE_STATICS = 22;
		/** 소통 일정표 */
		int MENU_SCENE_SCHEDULE = 23;
		/** 소통 공지사항 */
		int MENU_SCENE_NOTICE = 24;
	}
}
