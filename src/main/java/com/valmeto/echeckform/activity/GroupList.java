/*
 * Lists template groups and opens FormList for the one tapped, passing its name and role. Request
 * 1 starts once in onCreate, not on resume, so returning to this screen does not reload it.
 * onRequestResult loads the groups through TemplateGroupLoader; handleResult copies them into
 * displayedGroups, the list the adapter reads, or closes the screen when the load gave null.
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
import common.text.StringUtils;

import java.util.ArrayList;

public class GroupList extends BaseActivity implements AdapterView.OnItemClickListener {
    public final String logTag = getClass().getSimpleName();
    public ListView listView;
    public ArrayList<UserInfo> groups;
    public ArrayList<UserInfo> displayedGroups;
    public GroupAdapter adapter;
    public TemplateGroupLoader groupService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list);

        Logger.debug(logTag, "GROUP_LIST"); //$NON-NLS-1$
        configureTitleBar(true, true);
        // Requesting here runs the load once per creation of the screen.
        startRequest(1);
    }

    @Override
    public void initViews() {
        // The loader is stored both in the base apiClient field and in groupService, so both use
        // the same instance.
        apiClient = groupService = new TemplateGroupLoader(getApplicationContext());

        setTitleText(R.string.make_report);
        showTitleBarItems(1, R.drawable.btn_menu);

        displayedGroups = new ArrayList<UserInfo>();
        adapter = new GroupAdapter(this, displayedGroups);

        listView = (ListView) findViewById(R.id.lv_group);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRequestResult(int procId, int param1, int param2) {
        if (procId != 1)
            return;

        BrieFormUtil.getCurrentTime();
        groups = groupService.getTemplateGroups();
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            // A null load logs and closes the screen; case 1 falls through into default, which
            // only breaks.
            case 1: {

                if (groups != null) {
                    // The list is refilled in place because the adapter holds this same list
                    // object.
                    displayedGroups.clear();
                    displayedGroups.addAll(groups);
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.debug(logTag, "onProcResponse test(2)");     //$NON-NLS-1$
                    finish();
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, FormList.class);

        Bundle bundle = new Bundle();

        // The group is read from groups, not from the adapter's list; both hold the same items in
        // the same order after handleResult copies them.
        String strTemplGroup = groups.get(position).name;

        StringUtils.appendAndLog(StringUtils.newBuilder(" TEMPLATE_GROUP : "), strTemplGroup, logTag); //$NON-NLS-1$

        // FormList reads these two keys in its initViews and fails without the extras bundle.
        bundle.putString("TemplateGroup", strTemplGroup); //$NON-NLS-1$
        bundle.putString("TemplateGroupTitle", groups.get(position).role); //$NON-NLS-1$
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void initData() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onButtonClick(int code, String messageId) {
        // Title bar and menu codes all go to the shared slide-menu handling.
        onSlideMenuAction(code);
    }

    public class GroupHolder {
        public TextView nameView;
    }

    public class GroupAdapter extends BaseAdapter {
        /**
         * The same list object as displayedGroups, filled by handleResult.
         */
        public ArrayList<UserInfo> groups;
        public Context context;

        public GroupAdapter(Context context, ArrayList<UserInfo> groups) {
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
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            GroupHolder holder;

            // A row view is inflated only when none is offered for reuse; reused views bring their
            // holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.group_list_item, null);

                holder = new GroupHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_group_name);

                convertView.setBackgroundResource(R.drawable.bg_list_item);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The row shows the group's role, the same value FormList receives as its title.
            holder.nameView.setText(groups.get(position).role);
            return convertView;
        }
    }
}
