/*
 * Lists template groups and opens Ed_FormList for the one tapped. Each resume starts request 1;
 * onRequestResult loads the groups through TemplateGroupLoader and handleResult copies them into
 * displayedGroups, the list object the adapter reads, or closes the screen when the load gave
 * null. Each row shows a group's role, and a tap passes that group's name and role on as the
 * template code and title.
 */
package com.valmeto.echeckform.activity;


import app.core.BrieFormUtil;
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
import app.api.TemplateGroupLoader;
import app.model.UserInfo;
import util.log.Logger;

import java.util.ArrayList;

public class Ed_GroupList extends BaseActivity implements AdapterView.OnItemClickListener {
	public ListView listView;
	public ArrayList<UserInfo> groups;
	public ArrayList<UserInfo> displayedGroups;
	public EdGroupAdapter adapter;
	public TemplateGroupLoader groupService;
	public final String logTag = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ed_group_list);

		Logger.debug(logTag, "Ed_GroupList"); //$NON-NLS-1$
		configureTitleBar(true, true);
	}

	@Override
	public void initViews() {
		Logger.debug(logTag, "initLayout debug(0)");    //$NON-NLS-1$
		// The same loader instance serves the base activity through apiClient and this class
		// through groupService.
		apiClient = groupService = new TemplateGroupLoader(getApplicationContext());

		setTitleText(R.string.editform_name);
		showTitleBarItems(1, R.drawable.btn_menu);

		displayedGroups = new ArrayList<UserInfo>();
		adapter = new EdGroupAdapter(this, displayedGroups);

		listView = (ListView) findViewById(R.id.lv_ed_group);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRequestResult(int procId, int param1, int param2) {
		// Only request 1 is handled; other ids leave groups unchanged.
		if (procId != 1)
			return;

		BrieFormUtil.getCurrentTime();
		groups = groupService.getTemplateGroups();
	}

	@Override
	public void handleResult(Message msg) {
		// A null load closes the screen instead of showing an empty list; case 1 falls through
		// into default, which only breaks.
		switch(msg.what) {
		case 1:{

			if (groups != null) {
				// Clearing and refilling in place keeps the adapter bound to the same list object.
				displayedGroups.clear();
				displayedGroups.addAll(groups);
				adapter.notifyDataSetChanged();
			}
			else {
				finish();
			}
		}
		default:
			break;
		}
	}

	public class EdGroupAdapter extends BaseAdapter {
		/**
		 * This is the same list object as displayedGroups, so it always holds what is on screen.
		 */
		public ArrayList<UserInfo> groups;
		public Context context;

		public EdGroupAdapter(Context context, ArrayList<UserInfo> groups) {
			this.groups = groups;
			this.context = context;
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			EdGroupHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.ed_group_list_item, null);

				holder = new EdGroupHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_ed_group_name);

				convertView.setBackgroundResource(R.drawable.bg_list_item);
				convertView.setTag(holder);
			}
			else {
				holder = (EdGroupHolder) convertView.getTag();
			}

			// The row shows the role field, which onItemClick also passes on as the next screen's
			// title.
			holder.nameView.setText(groups.get(position).role);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Ed_FormList.class);

		Bundle bundle = new Bundle();

		// The code and the title are both read from the adapter's list, so they belong to the row
		// shown.
		String templateGroup = adapter.groups.get(position).name;
		bundle.putString("TemplateCode", templateGroup); //$NON-NLS-1$
		bundle.putString("EdGroupTitle", adapter.groups.get(position).role); //$NON-NLS-1$
		intent.putExtras(bundle);

		// Started without a request code, so nothing comes back from the form list.
		startActivity(intent);
	}

	@Override
	public void initData() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the groups whenever the screen returns to the front.
		startRequest(1);
	}

	@Override
	public void onButtonClick(int code, String message) {
		// Title bar and menu button codes all go to the shared slide-menu handling.
		onSlideMenuAction(code);
	}

	public class EdGroupHolder {
		public TextView nameView;
	}
}
