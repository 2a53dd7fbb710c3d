/*
 * Shows one schedule entry, identified by the seq, title and idx extras, and lets the user confirm
 * it or open its report. Request 1 posts the member and schedule keys to mobile/schedule.detail
 * and stores a ScheduleInfo in detail. handleResult then fills the views and shows only the action
 * button whose tag equals reportFlag. Request 2 posts the same keys to mobile/schedule.confirm,
 * after which handleResult reloads with request 1. openReport uses editformYn to pick the report
 * screen, and the detail reloads on every resume.
 */
package com.valmeto.echeckform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.component.BrieFormEditTextArea;
import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.api.BaseNetworkClient;
import app.api.FileApi;
import app.core.BrieFormUtil;
import app.response.ScheduleDetail.ScheduleInfo;
import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetail extends BaseActivity implements View.OnClickListener {

    public final String logTag = this.getClass().getSimpleName();
    public FileApi requester;

    /**
     * Null until request 1 succeeds. It is set back to null when params can't be built, a null
     * response leaves it null, and so does any parse error.
     */
    public ScheduleInfo detail;
    public String scheduleSeq = "";
    public String scheduleTitle = "";
    public String scheduleIdx = "";

    /**
     * These are the request codes that openReport passes to startActivityForResult, one for each
     * report screen.
     */
    private final static int REQUEST_READ_REPORT = 31;
    private final static int REQUEST_MAKE_REPORT = 32;
    
    public TextView startDateView;
    public TextView endDateView;
    public TextView senderView;
    public BrieFormEditTextArea contentsArea;
    public TextView typeView;
    public RelativeLayout reportFlagLayout;
    public Button confirmCompleteButton;
    public Button confirmButton;
    public Button makeReportButton;
    public Button tempReportButton;
    public Button completeReportButton;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_detail);
        configureTitleBar(true, true);
    }

    @Override
    public void onButtonClick(int buttonId, String action) {
        this.onSlideMenuAction(buttonId);
    }

    @Override
    public void initViews() {
        apiClient = requester = new FileApi(this);

        Intent intent = getIntent();
        // A missing extra leaves the matching field null. seq and idx are posted as SEQ and IDX in
        // both requests.
        scheduleSeq = intent.getStringExtra("ScheduleSeq");
        scheduleTitle = intent.getStringExtra("ScheduleTitle");
        scheduleIdx = intent.getStringExtra("ScheduleIdx");

        setTitleText(scheduleTitle);
        showTitleBarItems(1, R.drawable.btn_menu);

        startDateView = (TextView)findViewById(R.id.tv_schedule_start_date);
        endDateView = (TextView)findViewById(R.id.tv_schedule_end_date);
        senderView = (TextView)findViewById(R.id.tv_schedule_sender);
        contentsArea = (BrieFormEditTextArea)findViewById(R.id.ta_schedule_contents);
        typeView = (TextView) findViewById(R.id.tv_schedule_type);
        reportFlagLayout = (RelativeLayout)findViewById(R.id.rl_report_flag);
        confirmCompleteButton = (Button)findViewById(R.id.btn_schedule_confirm_complete);
        confirmButton = (Button)findViewById(R.id.btn_schedule_confirm);
        makeReportButton = (Button)findViewById(R.id.btn_schedule_make_report);
        tempReportButton = (Button)findViewById(R.id.btn_schedule_temp_report);
        completeReportButton = (Button)findViewById(R.id.btn_schedule_complete_report);
        // handleResult compares these tags with reportFlag and calls getTag on every child of
        // reportFlagLayout, so each child there needs a tag. Only confirm, make-report and
        // temp-report get click listeners in initData.
        confirmCompleteButton.setTag("00");
        confirmButton.setTag("01");
        makeReportButton.setTag("02");
        tempReportButton.setTag("03");
        completeReportButton.setTag("04");
        
    }

    @Override
    public void initData() {
        // contents are read-only on this screen
        contentsArea.editText.setKeyListener(null);
        contentsArea.editText.setFocusable(false);
        contentsArea.titleView.setVisibility(View.GONE);
        contentsArea.scheduleView.setVisibility(View.VISIBLE);
        contentsArea.dividerView.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);
        makeReportButton.setOnClickListener(this);
        tempReportButton.setOnClickListener(this);
    }
    
    /**
     * Code 1 fetches the detail and code 2 sends the confirmation. handleResult handles the
     * matching code afterwards, and other codes do nothing.
     */
    @Override
    public void onRequestResult(int what, int arg1, int arg2) {

        switch (what) {
            case 1: {
                BaseNetworkClient client = this.requester;
                JSONObject params = new JSONObject();
                try {
                    params.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                    params.put("MEMBER_ID", client.sessionStore.getMemberId());
                    params.put("SEQ", scheduleSeq);
                    params.put("IDX", scheduleIdx);
                } catch (JSONException e) {
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    detail = null;
                    break;
                }
                // The endpoint is the configured server URL with mobile/schedule.detail appended.
                String response = client.postJson(client.serverConfig.getServerUrl() + "mobile/schedule.detail", params);
                ScheduleInfo result = null;
                if (response != null) {
                    ScheduleInfo info = new ScheduleInfo();
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // SCHEDULE is a JSON object carried as a string, so it is parsed again.
                        // Any absent key leaves the matching info field null.
                        JSONObject schedule = new JSONObject(responseObject.getString("SCHEDULE"));
                        if (schedule.has("TITLE")) {
                            schedule.getString("TITLE");
                        }
                        if (schedule.has("START_DATE_TIME")) {
                            info.startDateTime = schedule.getString("START_DATE_TIME");
                        }
                        if (schedule.has("END_DATE_TIME")) {
                            info.endDateTime = schedule.getString("END_DATE_TIME");
                        }
                        if (schedule.has("SENDER_NAME")) {
                            info.senderName = schedule.getString("SENDER_NAME");
                        }
                        if (schedule.has("SENDER_ID")) {
                            info.senderId = schedule.getString("SENDER_ID");
                        }
                        if (schedule.has("CONTENTS")) {
                            info.contents = schedule.getString("CONTENTS");
                        }
                        if (schedule.has("SCHEDULE_TYPE")) {
                            info.scheduleType = schedule.getString("SCHEDULE_TYPE");
                        }
                        if (schedule.has("REPORT_FLAG")) {
                            info.reportFlag = schedule.getString("REPORT_FLAG");
                        }
                        if (schedule.has("REPORT_IDX")) {
                            info.reportIdx = schedule.getString("REPORT_IDX");
                        }
                        if (schedule.has("TEMPLATE_CODE")) {
                            info.templateCode = schedule.getString("TEMPLATE_CODE");
                        }
                        if (schedule.has("EDITFORM_YN")) {
                            info.editformYn = schedule.getString("EDITFORM_YN");
                        }
                        if (schedule.has("REPORT_URL")) {
                            info.reportUrl = schedule.getString("REPORT_URL");
                        }
                        if (schedule.has("TEMPORARILY_YN")) {
                            schedule.getString("TEMPORARILY_YN");
                        }
                        if (schedule.has("REPORT_TITLE")) {
                            info.reportTitle = schedule.getString("REPORT_TITLE");
                        }
                        if (schedule.has("RECEIVER_YN")) {
                            info.receiverYn = schedule.getString("RECEIVER_YN");
                        }
                        // result is assigned only after every field has been read, so a failure
                        // part-way leaves detail null.
                        result = info;
                    } catch (JSONException e) {
                        client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
                    } catch (Exception e) {
                        client.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
                    }
                }
                detail = result;
                break;
            }
            case 2: {
                BaseNetworkClient client = this.requester;
                JSONObject params = new JSONObject();
                try {
                    params.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                    params.put("MEMBER_ID", client.sessionStore.getMemberId());
                    params.put("SEQ", scheduleSeq);
                    params.put("IDX", scheduleIdx);
                } catch (JSONException e) {
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    break;
                }
                // The effect of the confirmation reaches the screen through handleResult's reload
                // under code 2, not through this reply.
                String response = client.postJson(client.serverConfig.getServerUrl() + "mobile/schedule.confirm", params);
                if (response != null) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.has("CONFIRM_YN")) {
                            responseObject.getString("CONFIRM_YN");
                        }
                    } catch (JSONException e) {
                        client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
                    } catch (Exception e) {
                        client.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
                    }
                }
                break;
            }
            
            default:
                break;
        }
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what) {
            case 1:
                // Fields missing from the response stay null. A null reportFlag hides every
                // button below.
                if (detail != null) {
                    Logger.log(logTag, "DATA FLAG: " + detail.reportFlag);

                    // Both dates go through formatDateTime with all three flags true, as the list
                    // rows do, and each value gets a leading " : ".
                    String startDate = " : "+BrieFormUtil.formatDateTime(detail.startDateTime, true, true, true);
                    String endDate = " : " + BrieFormUtil.formatDateTime(detail.endDateTime, true, true, true);
                    String senderFormat = getString(R.string.schedule_sender_name);
                    String senderName = " : "+String.format(senderFormat, detail.senderName, detail.senderId);
                    String typeCode = " : " + detail.scheduleType;
                    contentsArea.setScheduleText(getString(R.string.schedule_contents));
                    contentsArea.setText(detail.contents);

                    int count = reportFlagLayout.getChildCount();
                    startDateView.setText(startDate);
                    endDateView.setText(endDate);
                    senderView.setText(senderName);
                    
                    typeView.setText(typeCode);
                    // show only the button whose tag matches the report flag
                    for(int i=0; i<count; i++) {
                        // With the tags set in initViews, reportFlag "01" shows only confirmButton
                        // and "02" shows only makeReportButton. A flag matching no tag hides all
                        // of them.
                        String tag = reportFlagLayout.getChildAt(i).getTag().toString();
                        if( tag.equals(detail.reportFlag) ) {
                            reportFlagLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        } else {
                            reportFlagLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 2:
                // After a confirmation the detail is fetched again, so the new reportFlag decides
                // which button is shown.
                startRequest(1);
                break;

            default:
                break;
        }
    }

    public void onClick(View v) {

        switch(v.getId()) {
        case R.id.btn_schedule_confirm:
            // Each click only acts while its button is visible, which ties the action to the
            // button shown for the current reportFlag.
            if(confirmButton.getVisibility()==View.VISIBLE) startRequest(2);
            break;
        case R.id.btn_schedule_make_report :
            if(makeReportButton.getVisibility()==View.VISIBLE) {
                openReport();
            }
            break;
        case R.id.btn_schedule_temp_report :
            if(tempReportButton.getVisibility()==View.VISIBLE) {
                openReport();
            }
            break;
        }

    }

    /**
     * Needs a loaded detail with a non-null editformYn. "Y" opens Ed_ViewReport with the report
     * URL, template code, title and EdTemporarilyYn "Y". Any other value opens MakeReport with the
     * report title, template code, report idx, receiverYn and EntryPath "Report". Both intents
     * carry seq and idx.
     */
    public final void openReport() {
        Class<?> cls = null;
        int requestCode = 0;
        Intent intent;
        if( detail.editformYn.compareTo("Y") == 0 ) {
            cls = Ed_ViewReport.class;
            intent = new Intent(ScheduleDetail.this, cls);
            intent.putExtra("ScheduleSeq", scheduleSeq);
            intent.putExtra("ScheduleIdx", scheduleIdx);
            intent.putExtra("EdTemporarilyYn", "Y");
            intent.putExtra("EdReportUrl", detail.reportUrl);
            intent.putExtra("EdTemplateCode", detail.templateCode);
            intent.putExtra("EdReportTitle", detail.reportTitle);
            requestCode = REQUEST_READ_REPORT;
        } else {
            cls = MakeReport.class;
            intent = new Intent(ScheduleDetail.this, cls);
            intent.putExtra("ScheduleSeq", scheduleSeq);
            intent.putExtra("ScheduleIdx", scheduleIdx);
            intent.putExtra("ReportTitle", detail.reportTitle);
            intent.putExtra("TemplateCode", detail.templateCode);
            intent.putExtra("ReportIdx", detail.reportIdx);                
            intent.putExtra("ReceiverYn", detail.receiverYn);
            intent.putExtra("EntryPath", "Report");
            requestCode = REQUEST_MAKE_REPORT;
        }
        startActivityForResult(intent, requestCode);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The Back key closes the screen. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes reportFlag and the visible button after the user
        // returns from a report screen.
        this.startRequest(1);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
