/*
 * Shows the statistics groups fetched from the server and opens StaticsList for the tapped group.
 * onResume starts request REQUEST_GET_GROUP. onRequestResult handles that id by posting the
 * customer number and member id to mobile/statics.group and parsing the REPORT array into a new
 * list kept in shownGroupItems. handleResult, on RESULT_GET_GROUP, copies that list into
 * groupItems, the list the adapter holds, and refreshes the ListView. A tap passes the group's
 * code and display title to StaticsList as extras.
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
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.mobile.core.api.StaticsGroupApi;
import app.core.BrieFormUtil;
import app.mobile.core.model.StaticsGroupItem;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticsGroup extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView listView;

	public GroupAdapter groupAdapter;
	public ArrayList<StaticsGroupItem> groupItems;
	
	/**
	 * Carries the parsed list from onRequestResult to handleResult. Null means no response was
	 * parsed, and handleResult then keeps the rows already on screen.
	 */
	public ArrayList<StaticsGroupItem> shownGroupItems;

	public StaticsGroup() {
		getClass().getSimpleName();
	}

	public class GroupViewHolder {
		public TextView nameView;
	}

	/**
	 * Adapter over the list passed in at construction. getView reuses convertView and its tagged
	 * holder, so it inflates statics_group_list_item only when no recycled row is available. Each
	 * row shows the item's value field, which is the group title from the server.
	 */
	public class GroupAdapter extends BaseAdapter {

		public ArrayList<StaticsGroupItem> items;
		public Context context;

		public GroupAdapter(Context context, ArrayList<StaticsGroupItem> items) {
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
			// Every row id is 0. onItemClick resolves rows by position, so this value is not
			// relied on.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.statics_group_list_item, null);

				viewHolder = new GroupViewHolder();

				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_statics_group_name);

				convertView.setBackgroundResource(R.drawable.bg_list_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			StaticsGroupItem member = items.get(position);
			viewHolder.nameView.setText(member.value);
			
			return convertView;
		}
	};
	
	public StaticsGroupApi apiClient;

	/**
	 * request for get group
	 */
	private static final int REQUEST_GET_GROUP = 1;

	/**
	 * result of get group
	 */
	private static final int RESULT_GET_GROUP = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statics_group);
		configureTitleBar(true, true);
	}
	
	@Override
	public void initViews() {
		apiClient = new StaticsGroupApi(this.getApplicationContext());
		apiClient = apiClient;
		
		setTitleText(R.string.statics);
		showTitleBarItems(1, R.drawable.btn_menu);

		groupItems = new ArrayList<StaticsGroupItem>();
		groupAdapter = new GroupAdapter(this, groupItems);
		listView = (ListView) findViewById(R.id.lv_statics_group);
		listView.setAdapter(groupAdapter);

	}
	
	@Override
	public void onRequestResult(int reqId, int subId, int seq) {
		switch (reqId) {

		case REQUEST_GET_GROUP: {
			JSONObject request = new JSONObject();
			ArrayList<StaticsGroupItem> list = null;
			try {
				request.put("CUSTOMER_NUMBER", apiClient.config.getCustomerNumber());
				request.put("MEMBER_ID", apiClient.config.getMemberId());
			} catch (Exception e) {
				apiClient.handleError("-1", e.getMessage(), BrieFormUtil.getNow());
				shownGroupItems = list;
				break;
			}
			String response = apiClient.post(apiClient.server.getUrl() + "mobile/statics.group", request);
			if (response != null) {
				list = new ArrayList<StaticsGroupItem>();
				try {
					// If parsing fails part-way, the groups added so far are kept. For example, if
					// the third element of a three-element REPORT array is not an object, list
					// holds two groups and only those are shown. If the REPORT key is missing,
					// list stays empty, which clears the screen.
					JSONObject result = new JSONObject(response);
					JSONArray array = new JSONArray(result.getString("REPORT"));
					for (int index = 0; index < array.length(); index++) {
						JSONObject json = array.getJSONObject(index);
						StaticsGroupItem group = new StaticsGroupItem();
						// Both keys are optional per element. A missing key leaves that field at
						// the item's default, and the group is still added.
						if (json.has("STATICS_GROUP")) {
							group.title = json.getString("STATICS_GROUP");
						}
						if (json.has("STATICS_GROUP_TITLE")) {
							group.value = json.getString("STATICS_GROUP_TITLE");
						}
						list.add(group);
					}
				} catch (JSONException e) {
					Logger.log(apiClient.tag, "JSONException : " + e);
				} catch (Exception e) {
					Logger.log(apiClient.tag, "Exception : " + e);
				}
			}
			shownGroupItems = list;
			break;
		}
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requesting here reloads the groups every time the screen returns to the foreground, for
		// example when coming back from StaticsList.
		startRequest(REQUEST_GET_GROUP);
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
		Intent intent = new Intent(this, StaticsList.class);
		Bundle bundle = new Bundle();
		
		// title carries the group code that StaticsList sends in its request. value carries the
		// display name that StaticsList uses as its title text.
		bundle.putString(StaticsList.STATICS_GROUP, this.groupAdapter.items.get(position).title);
		// The code and the title both come from the adapter list, so they belong to the row shown.
		bundle.putString(StaticsList.STATICS_GROUP_TITLE, this.groupAdapter.items.get(position).value);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void handleResult(Message msg) {
		switch (msg.what) {

		case RESULT_GET_GROUP:
			if (shownGroupItems != null) {
				// The code clears and refills the list the adapter was built with rather than
				// assigning a new one, which keeps groupAdapter in step. notifyDataSetChanged then
				// redraws the rows.
				groupItems.clear();
				groupItems.addAll(shownGroupItems);
				groupAdapter.notifyDataSetChanged();
			}
			break;

		}
	}
}
