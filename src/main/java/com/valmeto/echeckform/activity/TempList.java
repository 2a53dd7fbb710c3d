/*
 * Shows the reports saved for one template, filtered by a group type picked in a spinner, and lets
 * the user open, delete or roll back a row. initViews reads the template code, title and group
 * from the launching intent and builds the spinner and list; initData then attaches the listeners.
 * A load is message 1: onRequestResult posts the template, member and group type to the server and
 * parses its REPORT array into fetchedReports, and handleResult copies that into reportList, which
 * ReportAdapter shows. Messages 34 and 35 delete the row at param1 and then reload through message
 * 1.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.BaseNetworkClient;
import app.api.ReportApi2;
import app.api.ScheduleRequest;
import app.core.FileTypeAdapter;
import app.core.BrieFormUtil;
import app.model.KeyValuePair;
import app.response.ReportListResponse.Report;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.TempDeletePopupListener;
import app.ui.listeners.TempListDialogDismissListener;
import app.ui.listeners.TempListDismissListener;
import app.ui.listeners.TempRollbackListener;

import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempList extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
	public final String tag = this.getClass().getSimpleName();
	
	/**
	 * Client for the list request; its session store supplies the customer number and member id,
	 * and its server config the base URL.
	 */
	public ScheduleRequest apiClient;
	/**
	 * Used only for the deletions in messages 34 and 35.
	 */
	public ReportApi2 reportManager;

	/**
	 * Result of the last load; null when building, sending or parsing the request failed, and then
	 * handleResult keeps the rows already shown.
	 */
	public ArrayList<Report> fetchedReports;

	// Set in onCreate so the first spinner selection does not load the list a second time
	public Boolean skipSelection = Boolean.FALSE;

	public ListView listView;
	public ProgressBar progressBar;
	/**
	 * The same instance is handed to ReportAdapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	public ArrayList<Report> reportList;
	public ReportAdapter reportAdapter;

	/**
	 * Key of the selected filter entry, sent as GROUP_TYPE; the value "3" turns a click into a
	 * toast and a long click into a rollback dialog.
	 */
	public String groupType = "0";
	public String templateCode = "00";
	public String reportTitle = "", templateGroup = "";
	public Spinner filterSpinner;
	/**
	 * Built from R.array.filter_temp_report; a spinner position indexes this list directly.
	 */
	public ArrayList<KeyValuePair> filters;
	public FileTypeAdapter filterAdapter;

	@Override
	public void initViews() {
		apiClient = new ScheduleRequest(this.getApplicationContext());
		reportManager = new ReportApi2(this.getApplicationContext());
		apiClient = apiClient;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() must not be null, so the activity has to be started with these extras.
		this.templateCode = extras.getString("EdTemplateCode");
		this.reportTitle = extras.getString("EdReportTitle");
		this.templateGroup = extras.getString("TemplateGroup");

		filterSpinner = (Spinner) this.findViewById(R.id.sp_filter_temp);
		filters = new ArrayList<KeyValuePair>();
		filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filters);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);

		String[] items = getResources().getStringArray(R.array.filter_temp_report);
		if (items != null) {
			for (String item : items) {
				// Each entry is split at commas into key and value, so "a,b" gives key a and value
				// b; an entry without a comma throws on parts[1].
				String[] parts = item.split(",");
				KeyValuePair pair = new KeyValuePair(parts[0], parts[1]);
				this.filters.add(pair);
			}
		}
		this.filterAdapter.notifyDataSetChanged();

		progressBar = (ProgressBar) this.findViewById(R.id.progressbar_detail);
		progressBar.setVisibility(View.GONE);

		setTitleText(this.reportTitle);
		showTitleBarItems(1, R.drawable.btn_menu);

		this.reportList = new ArrayList<Report>();
		this.reportAdapter = new ReportAdapter(this, this.reportList);

		this.listView = (ListView) this.findViewById(R.id.lv_ed_detail);
		this.listView.setAdapter(this.reportAdapter);

		this.getApplicationContext();
	}

	@Override
	public void onRequestResult(int messageCode, int param1, int param2) {
		StringUtils.appendAndLog(StringUtils.newBuilder("m_strFilter : "), this.groupType, this.tag);

		switch (messageCode) {
		case 1: {
			BaseNetworkClient client = this.apiClient;
			ArrayList<Report> reports = null;

			// The server filters by customer, template, member and the current groupType.
			JSONObject request = new JSONObject();
			try {
				request.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
				request.put("TEMPLATE_CODE", this.templateCode);
				request.put("MEMBER_ID", client.sessionStore.getMemberId());
				request.put("GROUP_TYPE", this.groupType);
			} catch (JSONException e) {
				client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
				this.fetchedReports = null;
				// Clearing fetchedReports makes handleResult leave the shown rows as they are.
				break;
			}

			// A null response leaves reports null, with the same effect as a failed build.
			String response = client.postJson(client.serverConfig.getBaseUrl() + "mobile/report.temp", request);
			if (response != null) {
				ArrayList<Report> parsed = new ArrayList<Report>();
				try {
					JSONObject result = new JSONObject(response);
					// REPORT holds the array as a string, so it is read with getString and parsed
					// a second time.
					JSONArray array = new JSONArray(result.getString("REPORT"));
					for (int index = 0; index < array.length(); index++) {
						JSONObject entry = array.getJSONObject(index);
						Report item = new Report();
						// A missing key leaves that field unset instead of failing the row.
						if (entry.has("REPORT_TITLE")) {
							item.reportTitle = entry.getString("REPORT_TITLE");
						}
						if (entry.has("REPORT_URL")) {
							item.reportUrl = entry.getString("REPORT_URL");
						}
						if (entry.has("TEMPORARILY")) {
							item.temporarily = entry.getString("TEMPORARILY");
						}
						if (entry.has("EDITFORM_YN")) {
							item.editformYn = entry.getString("EDITFORM_YN");
						}
						if (entry.has("REPORT_IDX")) {
							item.reportIdx = entry.getString("REPORT_IDX");
						}
						if (entry.has("INSERT_DATE")) {
							item.insertDate = entry.getString("INSERT_DATE");
						}
						if (entry.has("RECEIVER_YN")) {
							item.receiverYn = entry.getString("RECEIVER_YN");
						}
						parsed.add(item);
					}
					// Assigned only after every entry parsed, so an error partway through keeps
					// reports null rather than giving a partial list.
					reports = parsed;
				} catch (JSONException e) {
					client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
				} catch (Exception e) {
					client.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
				}
			}
			this.fetchedReports = reports;
			break;
		}
		case 34:
			// param1 is taken as a row index in reportList; 34 and 35 differ only in the boolean
			// passed to deleteReport.
			this.reportManager.deleteReport(preferences.getMemberId(), this.reportList.get(param1).reportIdx, true);
			break;
		case 35:
			this.reportManager.deleteReport(preferences.getMemberId(), this.reportList.get(param1).reportIdx, false);
			break;
		}
	}

	@Override
	public void handleResult(Message message) {
		switch (message.what) {
		case 1:
			// A failed load keeps the old rows rather than emptying the list.
			if (this.fetchedReports != null) {
				this.reportList.clear();
				this.reportList.addAll(this.fetchedReports);
				this.reportAdapter.notifyDataSetChanged();
			}
			break;
		case 34:
		case 35:
			// After either deletion the list is fetched again with the current groupType.
			startRequest(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.groupType.compareTo("3") == 0) {
			BrieFormUtil.showToastRes(this.getApplicationContext(), R.string.deleted_report, true);
		} else {
			Intent intent = null;
			int requestCode = 0;

			// Reads reportList, which the adapter shows, so the row matches what is on screen.
			// A null editFormYn would also throw here.
			if (this.reportList.get(position).editformYn.compareTo("Y") == 0) {
				intent = new Intent(this, Ed_ViewReport.class);
				intent.putExtra("EdReportUrl", this.reportList.get(position).reportUrl);
				intent.putExtra("EdTemporarilyYn", this.reportList.get(position).temporarily);
				intent.putExtra("EdReportTitle", this.reportTitle);
				intent.putExtra("EdTemplateCode", this.templateCode);

				// Request code 3 or 2 tells onActivityResult which screen answered.
				requestCode = 3;
			} else {
				intent = new Intent(this, MakeReport.class);
				intent.putExtra("TemplateCode", this.templateCode);
				intent.putExtra("ReceiverYn", this.reportList.get(position).receiverYn);
				intent.putExtra("ReportIdx", this.reportList.get(position).reportIdx);
				intent.putExtra("EntryPath", "Report");

				requestCode = 2;
			}
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		if (parent.getId() == R.id.lv_ed_detail) {
			if (this.groupType.compareTo("3") == 0) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.title = getString(R.string.rollback);
				dialog.message = getString(R.string.rollback_msg);
				dialog.setPositiveButton(null, 0, new TempRollbackListener(this, dialog, position));
				dialog.setNegativeButton(null, 0, new TempListDialogDismissListener(this, dialog));
				dialog.show();
			} else {
				MessageDialog dialog = new MessageDialog(this);
				dialog.title = getString(R.string.deletion);
				dialog.message = getString(R.string.delete_msg);
				dialog.setPositiveButton(null, 0, new TempDeletePopupListener(this, dialog, position));
				dialog.setNegativeButton(null, 0, new TempListDismissListener(this, dialog));
				dialog.show();
			}
		}
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// groupType changes here only; the spinner's selected position indexes filters.
		this.groupType = this.filters.get(this.filterSpinner.getSelectedItemPosition()).key;

		// The first selection after onCreate only clears the flag, since onResume already starts a
		// load.
		if (!this.skipSelection) {
			startRequest(1);
		} else {
			this.skipSelection = Boolean.FALSE;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the spinner to its first entry and reloads on every return to this screen.
		this.filterSpinner.setSelection(0);
		startRequest(1);
	}

	@Override
	public void onButtonClick(int messageCode, String value) {
		onSlideMenuAction(messageCode);
	}

	@Override
	public void initData() {
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		this.filterSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave this screen as it is.
		if (resultCode != Activity.RESULT_OK) return;

		Intent intent = null;
		switch (requestCode) {
		case 2:
			// From MakeReport, a sent report leads to the sent list, otherwise to the form list
			// for this template group; both are asked to refresh.
			if (data.getBooleanExtra("ReportSent", false)) {
				intent = new Intent(this, ReportListSent.class);
				intent.putExtra("Refresh", true);
			} else {
				intent = new Intent(this, FormList.class);
				intent.putExtra("Refresh", true);
				intent.putExtra("TemplateGroup", this.templateGroup);
			}
			break;
		case 3:
			// From Ed_ViewReport, only a saved report moves on to the sent list.
			if (data.getBooleanExtra("ReportSaved", false)) {
				intent = new Intent(this, ReportListSent.class);
				intent.putExtra("Refresh", true);
			} else {
				return;
			}
			break;
		default:
			return;
		}

		// These flags bring an existing instance of the target to the front instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ed_detail_list);
		configureTitleBar(true, true);

		// Marks the spinner's first selection callback as one to skip.
		this.skipSelection = Boolean.TRUE;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(this.tag, "onKeyDown");
		// Back closes the screen through onBackPressed and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Adapter over reportList; each row shows title and date and a colour bar for the editformYn
	 * flag.
	 */
	public class ReportAdapter extends BaseAdapter {
		public ArrayList<Report> reports;
		public Context context;

		@Override
		public int getCount() {
			return this.reports.size();
		}

		@Override
		public Object getItem(int index) {
			return this.reports.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0L;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			View resultView = view;
			ViewHolder holder = null;

			// A new row view is inflated only when none is recycled, and its text views are kept
			// in a ViewHolder tag for reuse.
			if (resultView == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				resultView = inflater.inflate(R.layout.ed_detail_list_item, null);

				holder = new ViewHolder();

				holder.nameView = (TextView) resultView.findViewById(R.id.tv_ed_detail_name);
				holder.gubunView = (TextView) resultView.findViewById(R.id.tv_editform_gubun);

				resultView.setTag(holder);
			} else {
				holder = (ViewHolder) resultView.getTag();
			}

			// A null or empty title or date becomes an empty piece, so title "A" with no date
			// shows "A" followed by two spaces.
			String reportTitle = "", insertDate = "";

			if (this.reports.get(index).reportTitle != null && this.reports.get(index).reportTitle.length() > 0) {
				reportTitle = this.reports.get(index).reportTitle;
			}
			if (this.reports.get(index).insertDate != null && this.reports.get(index).insertDate.length() > 0) {
				insertDate = BrieFormUtil.formatDateTime(this.reports.get(index).insertDate, true, true, false);
			}
			holder.nameView.setText(new StringBuilder().append(reportTitle).append("  ").append(insertDate).toString());

			// editformYn must not be null; "Y" gives a green bar, any other value the light blue
			// colour.
			if (this.reports.get(index).editformYn.compareTo("Y") == 0) {
				holder.gubunView.setBackgroundColor(Color.GREEN);
			} else {
				holder.gubunView.setBackgroundColor(TempList.this.getResources().getColor(R.color.wallet_holo_blue_light));
			}

			return resultView;
		}

		public ReportAdapter(Context context, ArrayList<Report> reports) {
			this.reports = reports;
			this.context = context;
		}
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView gubunView;
	}
}
