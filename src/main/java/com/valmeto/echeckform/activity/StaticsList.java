/*
 * Shows the statistics entries of one group and opens ViewStatics for the tapped entry. initViews
 * takes the group code and title from the launching intent's extras, which StaticsGroup supplies
 * under STATICS_GROUP and STATICS_GROUP_TITLE. On each onResume, request REQUEST_GET_NAME is
 * started. onRequestResult posts the customer number and group code to mobile/statics.list and
 * parses the STATICS_NAME array into shownItems. handleResult, on RESULT_GET_NAME, copies that
 * list into the adapter's list. Each entry keeps its display name in user and its search value in
 * password, and a tap hands both to ViewStatics.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.mobile.core.api.StaticsListApi;
import app.core.BrieFormUtil;
import app.mobile.core.model.StaticsItem;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticsList extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView listView;

	public StaticsAdapter itemAdapter;
	public ArrayList<StaticsItem> items;
	
	public ArrayList<StaticsItem> shownItems;

	/**
	 * These extra keys are shared with StaticsGroup, which writes them. If one side is renamed and
	 * the other is not, Bundle.getString returns null and groupCode and groupTitle end up null.
	 */
	public static final String STATICS_GROUP = "StaticsGroup";
	public static final String STATICS_GROUP_TITLE = "StaticsGroupTitle";
	public String groupCode;
	public String groupTitle;

	/**
	 * The defaults "00" and "" last only until initViews, which overwrites both from the intent
	 * extras.
	 */
	public StaticsList() {
		getClass().getSimpleName();
		groupCode = "00";
		groupTitle = "";
	}

	public class StaticsViewHolder {
		public TextView titleView;
	}

	public class StaticsAdapter extends BaseAdapter {

		public ArrayList<StaticsItem> items;
		public Context context;

		public StaticsAdapter(Context context, ArrayList<StaticsItem> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView and the holder stored in its tag. Each row shows only the entry's
		 * user field, which holds the STATICS_NAME from the server.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StaticsViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.statics_form_item, null);

				viewHolder = new StaticsViewHolder();

				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_statics_title);

				convertView.setBackgroundResource(R.drawable.bg_list_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (StaticsViewHolder) convertView.getTag();
			}
			StaticsItem member = items.get(position);
			viewHolder.titleView.setText(member.user);
			
			return convertView;
		}
	};

	public StaticsListApi apiClient;

	/**
	 * request for get statics list
	 */
	private static final int REQUEST_GET_NAME = 1;

	/**
	 * result of get statics list
	 */
	private static final int RESULT_GET_NAME = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statics_form);
		configureTitleBar(true, true);
	}
	
	@Override
	public void initViews() {
		apiClient = new StaticsListApi(this.getApplicationContext());
		apiClient = apiClient;
		
		items = new ArrayList<StaticsItem>();
		itemAdapter = new StaticsAdapter(this, items);
		listView = (ListView) findViewById(R.id.lv_statics_list);
		listView.setAdapter(itemAdapter);

		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with the bundle that StaticsGroup builds.
		Bundle bundle = getIntent().getExtras();
		groupCode = bundle.getString(STATICS_GROUP);
		groupTitle = bundle.getString(STATICS_GROUP_TITLE);
		setTitleText(groupTitle);

		showTitleBarItems(1, R.drawable.btn_menu);
		getApplicationContext();
	}
	
	@Override
	public void onRequestResult(int reqId, int subId, int seq) {
		switch (reqId) {

		case REQUEST_GET_NAME: {
			JSONObject request = new JSONObject();
			ArrayList<StaticsItem> list = null;
			try {
				request.put("CUSTOMER_NUMBER", apiClient.config.getCustomerNumber());
				// groupCode, read in initViews, selects which group's entries the server returns.
				request.put("STATICS_GROUP", groupCode);
			} catch (JSONException e) {
				apiClient.notifyError("-1", e.getMessage(), BrieFormUtil.getNow(), true);
				shownItems = list;
				break;
			}
			String response = apiClient.post(apiClient.server.getUrl() + "mobile/statics.list", request);
			if (response != null) {
				list = new ArrayList<StaticsItem>();
				try {
					JSONObject result = new JSONObject(response);
					// the list is read only for result code "1" or "0"
					if ("1".equals(apiClient.resultCode) || "0".equals(apiClient.resultCode)) {
						// For any other result code, list stays empty but non-null, so
						// handleResult clears the rows on screen. Example: result code "2" shows
						// an empty list, while a null response keeps the previous rows.
						JSONArray array = new JSONArray(result.getString("STATICS_NAME"));
						for (int index = 0; index < array.length(); index++) {
							JSONObject json = array.getJSONObject(index);
							StaticsItem item = new StaticsItem();
							if (json.has("SEQ")) {
								json.getString("SEQ");
							}
							if (json.has("STATICS_NAME")) {
								item.user = json.getString("STATICS_NAME");
							}
							if (json.has("REPORT_JSP")) {
								json.getString("REPORT_JSP");
							}
							if (json.has("SUB_MENU_JSP")) {
								json.getString("SUB_MENU_JSP");
							}
							if (json.has("REPORT_CODE")) {
								json.getString("REPORT_CODE");
							}
							if (json.has("STATICS_SEARCH")) {
								// The STATICS_SEARCH value stored in password is later sent to
								// ViewStatics as StaticsSearch. Entries without this key still
								// appear in the list.
								item.password = json.getString("STATICS_SEARCH");
							}
							list.add(item);
						}
					}
				} catch (JSONException e) {
					// On a JSON failure, the entries parsed so far stay in list and are shown, and
					// an error is also reported through notifyError.
					Logger.log(apiClient.tag, "JSONException : " + e);
					apiClient.notifyError("-1", e.getMessage(), BrieFormUtil.getNow(), true);
				} catch (Exception e) {
					apiClient.handleError("-1", e.getMessage(), BrieFormUtil.getNow());
				}
			}
			shownItems = list;
			break;
		}
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the entries on every return to this screen, for example when coming back from
		// ViewStatics.
		startRequest(REQUEST_GET_NAME);
	}

	@Override
	public void onButtonClick(int reqId, String param) {
		onSlideMenuAction(reqId);
	}
	
	@Override
	public void initData() {
		listView.setOnItemClickListener(this);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ViewStatics receives the entry's password value as StaticsSearch and its user value as
		// StaticsTitle.
		Intent intent = new Intent(this, ViewStatics.class);
		// Reads from the adapter list, which holds the data shown on screen.
		intent.putExtra("StaticsSearch", this.items.get(position).password);
		intent.putExtra("StaticsTitle", this.items.get(position).user);
		startActivity(intent);
	}
	
	@Override
	public void handleResult(Message msg) {
		switch (msg.what) {

		case RESULT_GET_NAME:
			if (shownItems != null) {
				// Refilling the same list object the adapter was built with keeps the two in step.
				// A null shownItems means no response was parsed, so the current rows stay.
				items.clear();
				items.addAll(shownItems);
				itemAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes straight to onBackPressed, and the method returns false without
		// calling super. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
