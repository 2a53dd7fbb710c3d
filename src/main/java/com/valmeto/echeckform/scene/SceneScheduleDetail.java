/*
 * Shows one schedule's detail, identified by the sequence, title and index extras that the list
 * screen passes in. Each onResume requests the detail as request 70803. A successful reply stores
 * the ScheduleInfo in report, fills the text views, and shows only the reportFlagLayout child
 * whose tag equals the schedule's report flag. Confirming sends request 70804 and asks for the
 * detail again on success. The two report buttons open a web or a native report screen depending
 * on report's edit-form flag.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.form.core.presenter.ScheduleConfirmCallback;
import app.form.core.presenter.ScheduleDetailCallback;
import app.form.core.presenter.ScheduleRequestHolder;
import app.request.ScheduleParams;
import app.response.ScheduleDetail;
import app.form.listener.BaseActivity;

public class SceneScheduleDetail extends BaseActivity implements View.OnClickListener {
    /**
     * These are filled from intent extras in initContent. getStringExtra returns null for a
     * missing key, and that null would reach the title and the requests.
     */
    public String scheduleSeq = "";
    public String scheduleTitle = "";
    public String scheduleIdx = "";

    public TextView contentView;
    public TextView startDateView;
    public TextView endDateView;
    public TextView senderView;
    public TextView typeView;
    public RelativeLayout reportFlagLayout;
    public Button confirmButton;
    public Button confirmCompleteButton;
    public Button makeReportButton;
    public Button tempReportButton;
    public Button completeReportButton;

    public ScheduleRequestHolder presenter;

    /**
     * Set only by a successful detail reply. openReport reads it.
     */
    public ScheduleDetail.ScheduleInfo report;

    @Override
    public void onAction(int idx, String title) {
        onTitleButton(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_schedule_detail);
        setTitleBarOptions(true, true);
    }

    @Override
    public void initContent() {
        Intent intent = getIntent();
        scheduleSeq = intent.getStringExtra("ScheduleSeq");
        scheduleTitle = intent.getStringExtra("ScheduleTitle");
        scheduleIdx = intent.getStringExtra("ScheduleIdx");

        setTitleText(scheduleTitle);
        showTitleBarButtons(1, R.drawable.btn_menu);

        contentView = (TextView)findViewById(R.id.tv_schedule_content);
        startDateView = (TextView)findViewById(R.id.tv_schedule_start_date);
        endDateView = (TextView)findViewById(R.id.tv_schedule_end_date);
        senderView = (TextView)findViewById(R.id.tv_schedule_sender);
        typeView = (TextView)findViewById(R.id.tv_schedule_type);
        reportFlagLayout = (RelativeLayout)findViewById(R.id.rl_report_flag);
        confirmCompleteButton = (Button)findViewById(R.id.btn_schedule_confirm_complete);
        confirmButton = (Button)findViewById(R.id.btn_schedule_confirm);
        makeReportButton = (Button)findViewById(R.id.btn_schedule_make_report);
        tempReportButton = (Button)findViewById(R.id.btn_schedule_temp_report);
        completeReportButton = (Button)findViewById(R.id.btn_schedule_complete_report);

        // Only these three buttons get this activity as click listener. confirmCompleteButton and
        // completeReportButton get none here.
        confirmButton.setOnClickListener(this);
        makeReportButton.setOnClickListener(this);
        tempReportButton.setOnClickListener(this);

        // The tags use the same codes as the report flag. handleApiResult compares the tags of
        // reportFlagLayout's children against the flag to pick the one to show.
        confirmCompleteButton.setTag("00");
        confirmButton.setTag("01");
        makeReportButton.setTag("02");
        tempReportButton.setTag("03");
        completeReportButton.setTag("04");

        presenter = new ScheduleRequestHolder(this, handler);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, so returning from a report screen shows the updated flag.
        requestDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleApiResult(int reqId, String responseCode, Object result, String responseMessage, int resultOrder) {
        switch (reqId) {
            case 70803: {
                // A failed detail reply changes nothing on screen.
                if (responseCode.compareTo("1") == 0) {
                    ScheduleDetail scheduleInfo = (ScheduleDetail) result;
                    report = scheduleInfo.getSchedule();

                    // Each value gets a " : " prefix before it is shown.
                    String strSDT = " : "
                            + BrieFormUtil.formatDateTime(scheduleInfo.getSchedule().getStartDateTime(), true, true, true);
                    String strEDT = " : "
                            + BrieFormUtil.formatDateTime(scheduleInfo.getSchedule().getEndDateTime(), true, true, true);
                    String strSender = " : " + String.format(getString(R.string.schedule_sender_name),
                            new Object[]{scheduleInfo.getSchedule().getSenderName(), scheduleInfo.getSchedule().getSenderId()});
                    String strType = " : "
                            + scheduleInfo.getSchedule().getScheduleType();

                    final int childCount = reportFlagLayout.getChildCount();
                    startDateView.setText(strSDT);
                    endDateView.setText(strEDT);
                    senderView.setText(strSender);
                    contentView.setText(scheduleInfo.getSchedule().getContents());
                    typeView.setText(strType);

                    // Shows the child whose tag equals the flag and sets every other child to
                    // GONE. For flag "01", only the child tagged "01" stays visible; with no
                    // match, all are hidden. Each child needs a tag, because getTag().toString()
                    // is called on it.
                    for (int i=0; i<childCount; i++) {
                        String flagTag = reportFlagLayout.getChildAt(i).getTag().toString();
                        if (flagTag.equals(scheduleInfo.getSchedule().getReportFlag())) {
                            reportFlagLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        } else {
                            reportFlagLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }
            } break;

            case 70804: {
                if (responseCode.compareTo("1") == 0) {
                    // A successful confirm asks for the detail again, so the new flag decides
                    // which buttons are shown.
                    requestDetail();
                } else {
                    showNoticeDialog(responseMessage, resultOrder);
                }
            } break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_schedule_confirm: {
                // Acts only while the button is visible for the current flag.
                if (confirmButton.getVisibility() == View.VISIBLE) {
                    ScheduleRequestHolder presenter = this.presenter;
                    // Sends the same parameters as requestDetail. Id 70804 routes the reply to the
                    // confirm branch.
                    ScheduleParams params = new ScheduleParams(iApp.getUserId(), iApp.getCustomerCode(), scheduleSeq, scheduleIdx, false);
                    presenter.apiClient.service.requestScheduleConfirm(params).enqueue(new ScheduleConfirmCallback(presenter, 70804));
                }
            } break;

            case R.id.btn_schedule_make_report: {
                if (makeReportButton.getVisibility() == View.VISIBLE) {
                    openReport();
                }
            } break;

            // The temporary-report button opens the same report screen as the make-report button.
            case R.id.btn_schedule_temp_report: {
                if (tempReportButton.getVisibility() == View.VISIBLE) {
                    openReport();
                }
            } break;
        }
    }

    public final void requestDetail() {
        ScheduleRequestHolder presenter = this.presenter;
        ScheduleParams params = new ScheduleParams(iApp.getUserId(), iApp.getCustomerCode(), scheduleSeq, scheduleIdx, false);
        // Id 70803 routes the reply to the detail branch of handleApiResult.
        presenter.apiClient.service.requestScheduleDetail(params).enqueue(new ScheduleDetailCallback(presenter, 70803));
    }

    public final void openReport() {
        Intent intent;
        int requestCode;

        // An edit-form flag of exactly "Y" opens the web report with the Ed-prefixed extras and
        // request code 31. Any other value opens the native report with code 32. Either way,
        // report must already be loaded.
        if (report.getEditformYn().compareTo("Y") == 0) {
            intent = new Intent(this, SceneMakeWebReport.class);
            intent.putExtra("ScheduleSeq", scheduleSeq);
            intent.putExtra("ScheduleIdx", scheduleIdx);
            intent.putExtra("EdTemporarilyYn", "Y");
            intent.putExtra("EdReportUrl", report.getReportUrl());
            intent.putExtra("EdTemplateCode", report.getTemplateCode());
            intent.putExtra("EdReportTitle", report.getReportTitle());
            requestCode = 31;
        } else {
            intent = new Intent(this, SceneMakeNativeReport.class);
            intent.putExtra("ScheduleSeq", scheduleSeq);
            intent.putExtra("ScheduleIdx", scheduleIdx);
            intent.putExtra("ReportTitle", report.getReportTitle());
            intent.putExtra("TemplateCode", report.getTemplateCode());
            intent.putExtra("ReportIdx", report.getReportIdx());
            intent.putExtra("ReceiverYn", report.getReceiverYn());
            intent.putExtra("EntryPath", "Report");
            requestCode = 32;
        }
        startActivityForResult(intent, requestCode);
    }
}
