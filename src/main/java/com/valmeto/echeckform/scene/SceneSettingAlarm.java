/*
 * Lists the user's alarm settings and lets each one be switched on or off. onCreate asks the
 * server for the setting list as request 71003. handleApiResult fills the shared alarms list and
 * refreshes the adapter, or shows the server message on failure. Each row turns its alarm type
 * code into a title and description and checks its box when the setting is "Y". Tapping the box
 * sends the new Y/N value for that type through updateAlarm as request 71002.
 */
package com.valmeto.echeckform.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;

import app.network.callback.ResultCallbackLite;
import app.network.callback.ServerRequestManagerLite;
import app.network.callback.SettingCallbackLite;
import app.request.MemberSettingRequest;
import app.response.SettingList;
import app.form.listener.BaseActivity;

import java.util.ArrayList;

public class SceneSettingAlarm extends BaseActivity {
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ServerRequestManagerLite presenter;
    public ArrayList<SettingList.SettingItem> alarms;
    public SceneSettingAlarm.AlarmAdapter adapter;

    /**
     * Static so the nested view holder can call it with the outer activity. It sends the user id,
     * customer code, alarm type and Y/N value.
     */
    public static void updateAlarm(SceneSettingAlarm activity, String type, String yn) {
        ServerRequestManagerLite presenter = activity.presenter;
        MemberSettingRequest request = new MemberSettingRequest(activity.iApp.getUserId(), activity.iApp.getCustomerCode(), type, yn);
        presenter.apiClient.service.requestAlarmUpdate(request).enqueue(new ResultCallbackLite(presenter, 71002));
    }

    @Override
    public void onAction(int idx, String title) {
        onTitleButton(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_setting_alarm);
        setTitleBarOptions(true, false);
        // Reads the presenter field, which only initContent assigns.
        ServerRequestManagerLite presenter = this.presenter;
        MemberSettingRequest request = new MemberSettingRequest(iApp.getUserId(), iApp.getCustomerCode(), "Y");
        // Id 71003 routes the reply to the list branch of handleApiResult.
        presenter.apiClient.service.requestSettingList(request).enqueue(new SettingCallbackLite(presenter, 71003));
    }

    @Override
    public void initContent() {
        setTitleText(R.string.setting_alarm_title);
        setTitleButton(2);

        recyclerView = (RecyclerView)findViewById(R.id.rv_setting_alarm);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        presenter = new ServerRequestManagerLite(this, handler);
        // The adapter keeps this list by reference, so later replies only need clear, addAll and
        // notifyDataSetChanged.
        alarms = new ArrayList<SettingList.SettingItem>();
        adapter = new SceneSettingAlarm.AlarmAdapter(alarms);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleApiResult(int reqId, String responseCode, Object result, String responseMessage, int resultOrder) {
        switch (reqId) {
            case 71003: {
                if (responseCode.compareTo("1") == 0) {
                    SettingList settingList = (SettingList) result;
                    alarms.clear();
                    alarms.addAll(settingList.getSettings());
                    adapter.notifyDataSetChanged();
                } else {
                    showNoticeDialog(responseMessage, resultOrder);
                }
            } break;

            case 71002: {
                // On success nothing is redrawn, because the checkbox already shows the value that
                // was sent.
                if (responseCode.compareTo("1") == 0) {

                } else {
                    showNoticeDialog(responseMessage, resultOrder);
                }
            } break;
        }
    }

    /**
     * Its alarms field shadows the activity's field but holds the same list object.
     */
    public class AlarmAdapter extends RecyclerView.Adapter {
        public final String tag = SceneSettingAlarm.AlarmAdapter.class.getSimpleName();
        /**
         * Scratch fields overwritten on every bind. They hold only the texts of the last row
         * bound.
         */
        public String titleText = "";
        public String descriptionText = "";
        public ArrayList<SettingList.SettingItem> alarms;

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        public AlarmAdapter(ArrayList<SettingList.SettingItem> listString) {
            this.alarms = listString;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_setting_alarm_item, parent, false);
            return new SceneSettingAlarm.AlarmAdapter.AlarmViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SceneSettingAlarm.AlarmAdapter.AlarmViewHolder holder = (SceneSettingAlarm.AlarmAdapter.AlarmViewHolder) viewHolder;
            // Type codes "11", "12", "21" and "22" select string resources. Any other code shows
            // an empty title and description.
            switch (alarms.get(position).getAlarmType()) {
                case "11": {
                    titleText = getString(R.string.setting_alarm_new_notice_title);
                    descriptionText = getString(R.string.setting_alarm_new_notice_description);
                } break;

                case "12": {
                    titleText = getString(R.string.setting_alarm_new_report_title);
                    descriptionText = getString(R.string.setting_alarm_new_report_description);
                } break;

                case "21": {
                    titleText = getString(R.string.setting_alarm_new_schedule);
                    descriptionText = getString(R.string.setting_alarm_new_schedule_description);
                } break;

                case "22": {
                    titleText = getString(R.string.setting_alarm_new_sign_off);
                    descriptionText = getString(R.string.setting_alarm_new_sign_off_description);
                } break;

                default: {
                    titleText = "";
                    descriptionText = "";
                } break;
            }
            holder.titleView.setText(titleText);
            holder.descriptionView.setText(descriptionText);

            // Only exactly "Y" checks the box. The else branch is needed because a recycled holder
            // keeps the previous row's checked state.
            if (alarms.get(position).getAlarmYn().compareTo("Y") == 0) {
                holder.alarmCheck.setChecked(true);
            } else {
                holder.alarmCheck.setChecked(false);
            }
        }

        public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;
            public CheckBox alarmCheck;

            public AlarmViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tv_alarm_title);
                descriptionView = (TextView) itemView.findViewById(R.id.tv_alarm_description);
                alarmCheck = (CheckBox) itemView.findViewById(R.id.cb_alarm_check);
                // The listener sits on the checkbox itself, so tapping the row outside the box
                // sends nothing.
                alarmCheck.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // When onClick runs, the box has already toggled, so isChecked is the new state:
                // turning a box on sends "Y" and turning it off sends "N".
                if (alarmCheck.isChecked()) {
                    Logger.debug(tag, "isChecked");
                    SceneSettingAlarm.updateAlarm(outerAlarm(), alarms.get(getAdapterPosition()).getAlarmType(), "Y");
                } else {
                    Logger.debug(tag, "isChecked false");
                    SceneSettingAlarm.updateAlarm(outerAlarm(), alarms.get(getAdapterPosition()).getAlarmType(), "N");
                }
            }
        }

        /**
         * Gives the nested view holder the enclosing activity that updateAlarm needs.
         */
        final SceneSettingAlarm outerAlarm() {
            return SceneSettingAlarm.this;
        }
    }
}
