/*
 * Shows six alarm switches and keeps them in step with the member's notification settings on the
 * server. initViews builds one SettingItemView for each index of the three parallel arrays, tags
 * it with that index and registers this activity as its change listener. onCreate starts request
 * 30, which posts to mobile.setting and parses the returned SETTING array into key/value pairs.
 * handleResult 30 then copies each value onto the item whose code matches the key. Request 31
 * saves the single item at index arg1 to the same endpoint and stores the outcome in saved.
 */
package com.valmeto.echeckform.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.api.ApprovalListApi;
import app.api.BaseNetworkClient;
import app.core.BrieFormUtil;
import app.core.PreferenceStore;
import app.model.KeyValuePair;
import app.model.SettingItemView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAlarm extends BaseActivity implements SettingItemView.OnCheckedChangeListener {
    private final String logTag = getClass().getSimpleName();

    /**
     * The three arrays are parallel: index i gives one item's code, title and description. They
     * must keep the same length and order, because the loop runs to settingCodes.length.
     */
    public static final String[] settingCodes = new String[] {"11", "12", "13", "14", "15", "16"};
    public static final int[] titleResIds = new int[] {
            R.string.setting_alarm_new_notice_title,
            R.string.setting_alarm_new_report_title,
            R.string.setting_alarm_new_order_title,
            R.string.setting_alarm_report_ordered_title,
            R.string.setting_alarm_report_rejected_title,
            R.string.setting_alarm_report_approved_title
    };
    public static final int[] descriptionResIds = new int[] {
            R.string.setting_alarm_new_notice_description,
            R.string.setting_alarm_new_report_description,
            R.string.setting_alarm_new_order_description,
            R.string.setting_alarm_report_ordered_description,
            R.string.setting_alarm_report_rejected_description,
            R.string.setting_alarm_report_approved_description
    };

    public ApprovalListApi settingService; // 서비스 호출에 필요한 변수
    /**
     * Each item's position here equals its tag and its position in ll_main. Request 31 uses arg1
     * as an index into this list.
     */
    public ArrayList<SettingItemView> alarmItems; //관리대상
    /**
     * Null unless the last request 30 response held a SETTING array whose entries all parsed.
     */
    public ArrayList<KeyValuePair> settingItems; // 관리대상
    /**
     * True only after request 31 got a non-null response with result code "1" or "0".
     */
    public boolean saved = false;

    public PreferenceStore memberManager = null;

    @Override
    public void onButtonClick(int id, String tag) {
        // This screen has no buttons of its own, so only the slide menu handler runs.
        onSlideMenuAction(id);
    }

    @Override
    public void initViews() {
        setTitleText(R.string.setting_alarm_title);
        setTitleButton(2);

        memberManager = new PreferenceStore(this);
        this.settingService = new ApprovalListApi(getApplicationContext());
        apiClient = this.settingService;

        LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);
        alarmItems = new ArrayList<SettingItemView>(); // 현재 화면에서 관리하고자 하는 것은 Response 가 아니라 알람 목록들이다.

        SettingItemView alarmItem;
        for (int i = 0; i < settingCodes.length; i++) {
            alarmItem = new SettingItemView(this);
            alarmItem.setTitle(getString(titleResIds[i]));
            alarmItem.setDescription(getString(descriptionResIds[i]));
            alarmItem.setCode(settingCodes[i]);
            alarmItem.setOnCheckedChangeListener(this);
            // The integer tag lets a listener map a view back to its index in alarmItems.
            alarmItem.setTag(i);
            alarmItems.add(alarmItem);
            ll_main.addView(alarmItem);
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void onRequestResult(int requestCode, int arg1, int arg2) {
        switch (requestCode) {
            case 30: {
                // 서버에서 알림 설정 목록을 받아옴
                BaseNetworkClient client = this.settingService;
                String memberId = memberManager.getMemberId();
                JSONObject request = new JSONObject();
                ArrayList<KeyValuePair> items = null;
                String response;
                try {
                    request.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                    request.put("MEMBER_ID", memberId);
                    response = client.postJson(client.serverConfig.getServerUrl() + "mobile.setting", request);
                } catch (JSONException e) {
                    // A failure while building the request records code -1 and sets response to
                    // null, so parsing is skipped.
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    response = null;
                }
                if (response != null) {
                    ArrayList<KeyValuePair> parsed = new ArrayList<>();
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.has("SETTING")) {
                            // SETTING is read as a string and parsed again as an array. A response
                            // without SETTING leaves items null, so the switches keep their
                            // current state.
                            JSONArray array = new JSONArray(responseObject.getString("SETTING"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                KeyValuePair pair = new KeyValuePair();
                                pair.key = item.getString("SET_TYPE");
                                pair.value = item.getString("SET_VALUE");
                                parsed.add(pair);
                            }
                            // Assigned only after every entry has parsed, so one bad entry
                            // discards the whole list instead of applying part of it.
                            items = parsed;
                        }
                    } catch (JSONException e) {
                        client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    } catch (Exception e) {
                        // Errors other than JSON errors are recorded with setResult rather than
                        // setResultMessage.
                        client.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
                    }
                }
                this.settingItems = items;
                break;
            }
            case 31: {
                // 선택한 알림 항목의 설정 값을 서버에 저장
                BaseNetworkClient client = this.settingService;
                String memberId = memberManager.getMemberId();
                // arg1 must be a valid index into alarmItems; the code and value are read from
                // that view at request time.
                String code = alarmItems.get(arg1).getCode();
                String value = alarmItems.get(arg1).getValue();
                JSONObject request = new JSONObject();
                boolean result = false;
                try {
                    request.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                    request.put("MEMBER_ID", memberId);
                    request.put("SET_TYPE", code);
                    request.put("SET_VALUE", value);
                    // Success needs both a non-null response and result code "1" or "0" on the
                    // client after the post.
                    if (client.postJson(client.serverConfig.getServerUrl() + "mobile.setting", request) != null
                            && ("1".equals(client.resultCode) || "0".equals(client.resultCode))) {
                        result = true;
                    }
                } catch (JSONException e) {
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                }
                this.saved = result;
                break;
            }
        }
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what) {
            case 30:
                // Every server pair is checked against every item. Keys with no matching code are
                // ignored, and if a key repeats, the last pair wins. For example, key "12" sets
                // the second item.
                if (this.settingItems != null)
                    for (int i = 0; i < settingItems.size(); i++)
                        for (int j = 0; j < alarmItems.size(); j++)
                            if (settingItems.get(i).key.equals(alarmItems.get(j).getCode()))
                                alarmItems.get(j).setValue(settingItems.get(i).value);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_alarm);
        configureTitleBar(true, false);

        // The switches show their default state until handleResult 30 applies the server values.
        startRequest(30); // 알림 설정 목록 요청
    }
}
