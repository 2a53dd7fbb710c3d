/*
 * Shows the paged list of reports the member has received, filtered by a spinner value, and opens
 * a report viewer on tap or from a push message. Each numeric request id is handled twice, once in
 * onRequestResult and once in handleResult. onRequestResult calls ReportApi2 and stores the result
 * in reports or reportDetail, and handleResult then reads those fields to update receivedReports
 * or open a screen. Paging works through a footer row: a row whose isFooter flag is set and whose
 * sortKey copies the last real row's key. Tapping it loads the next page after that key.
 * receivedReports is the adapter's own list, so changing it and then calling notifyDataSetChanged
 * is how the screen redraws.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.ReportApi2;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.core.PreferenceStore;
import app.model.FormGroup;
import app.model.KeyValuePair;
import app.model.Report;
import app.ui.listeners.BaseActivity;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListReceived extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	public final String tag = getClass().getSimpleName();
	
	public ListView 						listView;
	public Spinner 						filterSpinner;
	public ReportAdapter 					adapter;
	public ReportApi2 							api;
	public FormGroup 						reportDetail;
	public FileTypeAdapter					filterAdapter;

	public PreferenceStore customerInfo = null;

	public ArrayList<KeyValuePair> 		filters;
	public ArrayList<Report> 				reports;
	public ArrayList<Report> 				receivedReports;
	public String filterValue = "";
	/**
	 * Sent as a query argument on every list request. The entered-value button sets it, and
	 * refresh and onResume clear it.
	 */
	public String lastReportSeq = "";
	/**
	 * Set from the REPORT_SQNC field of a push payload and used by request 23.
	 */
	public String pushReportSeq = "";
	/**
	 * Set in onCreate so that the spinner's first selection callback, which Android fires after
	 * layout, does not start a second load while onResume already starts request 20.
	 */
	public Boolean ignoreSelection = false;

	@Override
	public void initViews() {
		api = new ReportApi2(this.getApplicationContext());
		apiClient = api;

		setTitleText(R.string.received_report);
		showTitleBarItems(1, R.drawable.btn_menu); // menu button
		showTitleBarItems(4, R.drawable.btn_search); // search button
		showTitleBarItems(8, R.drawable.btn_refresh); // refresh button

		filterSpinner = (Spinner) findViewById(R.id.sp_filter);
		filters = new ArrayList<KeyValuePair>();
		filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filters);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);

		// 필터 성분 추가
		String[] strFilters = this.getResources().getStringArray(R.array.filter_report_received);
		if(strFilters != null) {
			for(String str : strFilters) {
				KeyValuePair keyValue = null;
				// Each array entry must hold a comma, with the key before it and the label after
				// it. For example, "a,b" becomes key "a" and value "b". An entry without a comma
				// throws ArrayIndexOutOfBoundsException.
				String[] strKeyValue = str.split(",");
				keyValue = new KeyValuePair(strKeyValue[0], strKeyValue[1]);
				filters.add(keyValue);
			}
		}
		filterAdapter.notifyDataSetChanged();;

		reports = new ArrayList<Report>();
		receivedReports = new ArrayList<>();

		// The adapter keeps a reference to receivedReports rather than a copy, so every change
		// below to that list is what the ListView shows.
		adapter = new ReportAdapter(ReportListReceived.this, receivedReports);
		listView = (ListView)findViewById(R.id.lv_received);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		filterSpinner.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRequestResult(int requestId, int nIndex, int arg2) {
		switch(requestId) {
			case 20: // first page of received reports
				// "2" and a page size of 20 are passed on each list request. An empty last
				// argument asks for the first page.
				reports = api.getReportList(preferences.getMemberId(), "2", filterValue, lastReportSeq, "", 20);
				break;
			case 21: { // next page, continuing after the last loaded report
				// The last row may be the footer, but the footer copies the last real row's
				// sortKey, so the next page starts after the last loaded report either way.
				reports = api.getReportList(preferences.getMemberId(), "2", filterValue, lastReportSeq, receivedReports.get(receivedReports.size() - 1).sortKey, 20);
				break;
			}
			case 22: // detail of a report from the list
				// nIndex is the tapped position passed through startRequestWithArgs. The same
				// value comes back as msg.arg1 in handleResult, which reads that row again.
				reportDetail = api.getReportDetail(preferences.getMemberId(), receivedReports.get(nIndex).reportIdx);
				break;
			case 23: // detail of the report from a push message
				reportDetail = api.getReportDetail(preferences.getMemberId(), pushReportSeq);
				break;
			case 24: // store the important flag of a report
				// Sends the importantYn value that the star click has already flipped locally.
				api.changeReportImportant(preferences.getMemberId(), receivedReports.get(nIndex).reportIdx, receivedReports.get(nIndex).importantYn);
				break;
			default : break;
		}
	}

	@Override
	public void handleResult(Message msg) {
		int requestId = msg.what;
		// nTab is fixed at 1, so the detail case below always opens ViewReport.
		int nTab = 1;
		int nIndex = msg.arg1;

		Intent viewIntent;


		switch(requestId) {
			case 20: // first page loaded
				if(reports != null) {
					// A new first page replaces the whole list, including any footer, so it is
					// rebuilt below.
					receivedReports.clear();
					receivedReports.addAll(reports);
					if(receivedReports.size() > 0) {
						String ssn = receivedReports.get(receivedReports.size() - 1).sortKey;
						// The footer is shown only when the last row's sortKey parses as an
						// integer of 20 or more. For example, a key of "40" adds it and "5"
						// removes it. A non-numeric key throws NumberFormatException.
						if (ssn != null && ssn.length() != 0 && Integer.parseInt(ssn) >= 20) {
							adapter.addLoadingFooter();
						} else {
							adapter.removeLoadingFooter();
						}
					} else {
						adapter.removeLoadingFooter();
					}

					adapter.notifyDataSetChanged();
					listView.invalidate();
					listView.smoothScrollToPosition(0);
				}
				break;
			case 21: // next page loaded
				if(reports != null) {
					// The new page is appended after the old footer. addLoadingFooter and
					// removeLoadingFooter both remove every footer first, so only one footer, at
					// the end, survives. An empty page leaves the old footer last, and since its
					// key is non-empty, the footer is added again.
					receivedReports.addAll(reports);
					if(receivedReports.size() > 0) {
						String ssn = receivedReports.get(receivedReports.size() - 1).sortKey;
						if(ssn == null || ssn.length() == 0) {
							adapter.removeLoadingFooter();
						} else {
							adapter.addLoadingFooter();
						}
					} else {
						adapter.removeLoadingFooter();
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 24: // important flag stored
				adapter.notifyDataSetChanged();
				break;
			case 22 : // report detail loaded
				if(reportDetail != null) {
					Logger.log(tag, "MENU_REPORT_RECEIVED nTab : "+nTab + " :  nIndex  : "+nIndex);

					switch (nTab) {
						// The title, URL and date come from the tapped list row. The sender and
						// ReportIdx extras come from the fetched detail's note and title.
						case 1: { // 보고서 조회
							viewIntent = new Intent(ReportListReceived.this, ViewReport.class);

							viewIntent.putExtra("ReportTitle", receivedReports.get(nIndex).title);
							viewIntent.putExtra("ReportUrl", receivedReports.get(nIndex).url);
							viewIntent.putExtra("ReportDate", receivedReports.get(nIndex).date);
							viewIntent.putExtra("ReportSender", reportDetail.note);
							viewIntent.putExtra("ReportCode", "");
							viewIntent.putExtra("ReportIdx", reportDetail.title);

							viewIntent.putExtra("CUSTOMER_NUMBER", customerInfo.getCustomerCode());

							startActivity(viewIntent);
						}
						break;
						default:
							break;
					}
					break;
				}
			case 23 :

			default : break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner's current position is read rather than the position argument. The key is
		// stored even when the load is skipped.
		filterValue = filters.get(filterSpinner.getSelectedItemPosition()).key;
		if(ignoreSelection == false) {
			startRequest(20);
		} else {
			ignoreSelection = false;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()) {
			case R.id.lv_received:
				// Tapping the footer row loads the next page. Any other row fetches that report's
				// detail before opening it.
				if (receivedReports.get(position).isFooter) {
					startRequest(21);
				} else {
					startRequestWithArgs(22, position);
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customerInfo = new PreferenceStore(this.getApplicationContext());
		setContentView(R.layout.report_list_received);

        configureTitleBar(true, true);

        // This must be set before onResume, which reads it to reset the spinner to its first
        // filter without starting a second load.
        ignoreSelection = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.log(tag, "onResume");

		Intent intent = getIntent();
        // The payload is a JSON object. Any missing key among the seven read below throws
        // JSONException, and then neither the viewer nor request 23 starts. The extra is removed
        // afterward in both cases, so a payload is handled only once.
        if(intent.hasExtra("PushMessage") ) {
        	// 푸시메세지 처리
			String strPushMessage = intent.getStringExtra("PushMessage");

			try {
				JSONObject jsonObject = new JSONObject(strPushMessage);
				String reportTitle = jsonObject.getString("REPORT_TITLE");
				String reportSender = jsonObject.getString("NAME");
				String reportUrl = jsonObject.getString("REPORT_URL");
				String reportDate = jsonObject.getString("REPORT_DATE");

				pushReportSeq = jsonObject.getString("REPORT_SQNC");
				String reportCode = jsonObject.getString("REPORT_CODE");
				String reportIdx = jsonObject.getString("REPORT_IDX");

				// The viewer opens from the payload fields right away. The detail request 23 runs
				// afterward on its own thread, and handleResult takes no action for id 23.
				openPushReport(reportTitle, reportSender, reportUrl, reportDate, reportCode, reportIdx);

				(requestThread = new RequestThread(23)).start();
			} catch (JSONException e )
			{
				// a malformed push payload is ignored
			}

        	intent.removeExtra("PushMessage");
        }

		// Returns the spinner to the first filter. The selection callback that follows is consumed
		// by ignoreSelection, so only the request below loads data.
		if(ignoreSelection) {
			filterSpinner.setSelection(0);
		}
		startRequest(20);
		// lastReportSeq is cleared only after request 20 is started.
		lastReportSeq = "";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        if(intent != null) {
        	// Replacing the stored intent lets onResume see a PushMessage extra that arrives while
        	// the activity is already running.
        	setIntent(intent);
        }
	}

	public void openPushReport(String reportTitle, String reportSender, String reportUrl, String reportDate, String reportCode, String reportIdx) {
		Logger.log(tag, "viewPushReport : " + reportUrl);
		Intent viewIntent = null;

		viewIntent = new Intent(ReportListReceived.this, ViewReport.class);

		viewIntent.putExtra("ReportTitle", reportTitle);
		viewIntent.putExtra("ReportSender", reportSender);
		viewIntent.putExtra("ReportUrl", reportUrl);
		viewIntent.putExtra("ReportDate", reportDate);
		viewIntent.putExtra("ReportCode", reportCode);

		viewIntent.putExtra("CUSTOMER_NUMBER", customerInfo.getCustomerCode());

		viewIntent.putExtra("ReportIdx", reportIdx);

		startActivity(viewIntent);
	}

	public class ReportViewHolder {
		public ImageView dotIcon;
		public TextView titleView;
		public TextView nameView;
		public TextView dateView;
		public CheckBox starBox;
		public ImageView footerIcon;
		public TextView editFormView;
	}

	/**
	 * Shares its items list with receivedReports. Footer rows hide every view except the footer
	 * icon.
	 */
	public class ReportAdapter extends BaseAdapter {
		public ArrayList<Report> items;
		public Context context = null;

		/**
		 * Requires at least one item, because it copies the sortKey of the current last item.
		 * Removing any old footer first keeps a single footer at the end.
		 */
		public void addLoadingFooter() {
			removeLoadingFooter();

			Report report = new Report();
			report.sortKey = items.get(items.size() - 1).sortKey;
			report.isFooter = true;
			items.add(report);
			
			notifyDataSetChanged();
		}
		
		public void removeLoadingFooter() {
			// Iterates from the end so that a removal does not shift any index still to be
			// visited.
			for(int i = items.size() -1; i >= 0; i--) {
				if(items.get(i).isFooter) {
					items.remove(i);
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ReportViewHolder holder = null;

			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.report_list_received_item, null);
				holder = new ReportViewHolder();
				holder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
				holder.starBox = (CheckBox)convertView.findViewById(R.id.cb_star);
				holder.footerIcon = (ImageView) convertView.findViewById(R.id.iv_footer);
				holder.editFormView = (TextView)convertView.findViewById(R.id.tv_editform_gubun);
				convertView.setTag(holder);
			} else {
				holder = (ReportViewHolder) convertView.getTag();
			}

			// Rows are reused, so each branch sets the visibility of every view it depends on. For
			// example, the footer branch hides the views that a reused report row had shown.
			if(items.get(position).isFooter) {
				holder.dotIcon.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.GONE);
				holder.dateView.setVisibility(View.GONE);
				holder.starBox.setVisibility(View.GONE);
				holder.footerIcon.setVisibility(View.VISIBLE);
				holder.editFormView.setVisibility(View.GONE);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);
				holder.starBox.setVisibility(View.VISIBLE);
				holder.footerIcon.setVisibility(View.GONE);
				holder.editFormView.setVisibility(View.VISIBLE);
				holder.editFormView.setBackgroundColor(getResources().getColor(R.color.wallet_holo_blue_light));

				holder.nameView.setText(items.get(position).senderName);
				holder.dateView.setText(BrieFormUtil.getElapsedTime(items.get(position).date));
				holder.titleView.setText(items.get(position).title);
				if(("Y").equals(items.get(position).readYn)) {
					holder.dotIcon.setVisibility(View.GONE);
					holder.titleView.setTextColor(0xff8c8c8c);
					holder.nameView.setTextColor(0xffa0a0a0);
					holder.dateView.setTextColor(0xffa0a0a0);
				} else {
					holder.dotIcon.setVisibility(View.VISIBLE);
					holder.titleView.setTextColor(0xff353535);
					holder.nameView.setTextColor(0xff323232);
					holder.dateView.setTextColor(0xff0090db);
				}
				if(("Y").equals(items.get(position).importantYn)) {
					holder.starBox.setChecked(true);
				} else {
					holder.starBox.setChecked(false);
				}

				// The listener is replaced on every bind, so a recycled row always acts on its
				// current position. The star flips importantYn in memory, and request 24 then
				// saves the value and refreshes the list.
				holder.starBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Report info = items.get(position);
						if(("Y").equals(info.importantYn)) {
							info.importantYn = "N";
						} else {
							info.importantYn = "Y";
						}

						startRequestWithArgs(24, position);
					}
				});

				// editFormYn is read without a null check. "Y" overrides the read and unread
				// styling set above.
				if(items.get(position).editFormYn.compareTo("Y") == 0) { // editFormYn 양식편집
					holder.dotIcon.setVisibility(View.GONE); // 미열람
					holder.titleView.setTextColor(0xff8c8c8c); // 제목
					holder.nameView.setTextColor(0xffa0a0a0); // 작성자
					holder.dateView.setTextColor(0xffa0a0a0); // 경과시간
					holder.editFormView.setVisibility(View.VISIBLE); // 양식편집
					holder.editFormView.setBackgroundColor(0xFF00FF00);
				}
			}
			return convertView;
		}

		public ReportAdapter(Context context, ArrayList<Report> reports) {
			this.items = reports;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id argument of onItemClick carries no information.
			// Clicks use the position instead.
			return 0;
		}
	}

	@Override
	public void onButtonClick(int buttonId, String extra) {
		// The slide menu handler runs for every button, and the cases below add this screen's own
		// search and refresh actions.
		onSlideMenuAction(buttonId);

		switch(buttonId) {
		case 64: // confirmed with an entered value
			// Button 64 passes an entered value in extra. It becomes lastReportSeq, and the first
			// page is reloaded with it.
			lastReportSeq = extra;
			startRequest(20);
			break;
		case 8: // refresh
			lastReportSeq = "";
			startRequest(20);
			break;
		default : break;
		}
	}
}
