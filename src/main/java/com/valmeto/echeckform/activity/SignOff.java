/*
 * Collects an approval request (title, contents, report title, an approval line, receivers and a
 * signature) and sends it through ApprovalApi. Report identifiers arrive as intent extras in
 * initViews. onResume issues request 6001, whose onRequestResult branch loads the FormBundle that
 * the line and receiver buttons later draw from. The line picker runs as SignOffLine under request
 * code 6101, and its reply sets lineKey, which validateInput then requires. Title bar buttons 32
 * and 16 both pass validateInput first. Button 32 starts request 6002 directly and button 16 opens
 * SignOffFilePopup; handleResult treats 6002 and 6003 the same by checking the sent flag that
 * onRequestResult stored.
 */
package com.valmeto.echeckform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valmeto.echeckform.mfmc.R;

import app.api.ApprovalApi;
import app.core.BrieFormUtil;
import app.form.widget.ReceiverSelectDialog;
import app.form.widget.SignatureItemView;
import app.model.ChecklistItem;
import app.model.FormBundle;
import app.popup.SignOffFilePopup;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.SignOffDismissClick;
import app.ui.listeners.SignOffDismissListener2;
import app.ui.listeners.SignOffConfirmListener;
import app.ui.listeners.SignOffMenuDismissClick;
import app.ui.listeners.SignOffSelectedClick;
import app.ui.listeners.SignOffSignatureClick;
import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignOff extends BaseActivity implements View.OnClickListener {

    public final String tag = getClass().getSimpleName();

    /**
     * Built in initViews and used in onRequestResult both to load the line data and to send the
     * approval.
     */
    public ApprovalApi presenter;

    public Button lineButton, receiverButton;
    public ImageView signImage;
    public EditText titleEdit, contentsEdit, reportTitleEdit;

    /**
     * Starts empty in initViews; buildReceiverArray turns whatever checked entries it holds at
     * send time into the RECEIVER_ID array.
     */
    public ArrayList<ChecklistItem> receivers;

    /**
     * Replaced by the 6001 result. Its pages feed the line picker and its checklist feeds the
     * receiver dialog, and each button does nothing useful while its list is null or empty.
     */
    public FormBundle approvalData;

    public Bitmap signBitmap = null;
    /**
     * lineKey comes back from SignOffLine in onActivityResult; validateInput requires both values
     * to be non-empty before any send.
     */
    public String lineKey = "", signData = "";
    /**
     * Filled from intent extras in initViews; getStringExtra yields null for any extra the caller
     * left out, and that null is passed on to sendApproval.
     */
    public String reportIdx = "", reportTitle = "", reportParam = "", reportView = "";

    /**
     * sent holds the return value of the last sendApproval call and decides the outcome in
     * handleResult; hold picks the last sendApproval argument for request 6003.
     */
    public boolean sent = false, hold = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off);
        configureTitleBar(true, false);
    }

    @Override
    public void initViews() {
        presenter = new ApprovalApi(SignOff.this);
        approvalData = new FormBundle();

        receivers = new ArrayList<>();

        setTitleText(R.string.approval);
        setTitleButton(2);
        setTitleBarIcons(32, R.string.sign_off_send);
        setTitleBarIcons(16, R.string.sign_off_hold);

        lineButton = (Button) findViewById(R.id.btn_sign_off_line);
        receiverButton = (Button) findViewById(R.id.btn_sign_off_receiver);
        signImage = (ImageView) findViewById(R.id.iv_sign_off_sign);
        titleEdit = (EditText) findViewById(R.id.ed_sign_off_title);
        contentsEdit = (EditText) findViewById(R.id.ed_sign_off_contents);
        reportTitleEdit = (EditText) findViewById(R.id.ed_sign_off_report_title);

        Intent intent = getIntent();

        reportIdx = intent.getStringExtra("ReportIdx");
        reportTitle = intent.getStringExtra("ReportTitle");
        reportParam = intent.getStringExtra("ReportParam");
        reportView = intent.getStringExtra("ReportView");

        StringUtils.logValue(StringUtils.startBuilder("strReportParam : "), reportParam, tag);

        // Prefills the editable report title only when the extra was supplied; the value actually
        // sent is read back from this field, not from the extra.
        if (reportTitle != null) {
            reportTitleEdit.setText(reportTitle);
        }

    }

    @Override
    public void initData() {
        lineButton.setOnClickListener(this);
        receiverButton.setOnClickListener(this);
        signImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_off_line:
                // The picker needs the pages list from the 6001 load; before that load completes,
                // or when it returned no pages, the tap only logs.
                if (approvalData != null && approvalData.pages != null && approvalData.pages.size() > 0) {
                    Intent intent = new Intent(this, SignOffLine.class);
                    intent.putExtra("SignOffLineList", approvalData.pages);
                    // 6101 is matched in onActivityResult to read the chosen line back.
                    startActivityForResult(intent, 6101);
                } else {
                    Logger.debug(tag, "getSignOffLineItem is null");
                }
                break;
            case R.id.btn_sign_off_receiver:
                if (approvalData != null && approvalData.checklist != null && approvalData.checklist.size() > 0) {
                    ReceiverSelectDialog dialog = new ReceiverSelectDialog(this, approvalData.checklist);
                    dialog.title = getString(R.string.select_receiver);
                    // Confirm and cancel behaviour lives in the listener classes, which receive
                    // this activity and the dialog.
                    dialog.setPositiveButton(null, 0, new SignOffSelectedClick(this, dialog));
                    dialog.setNegativeButton(null, 0, new SignOffMenuDismissClick(this, dialog));
                    dialog.show();
                }
                break;
            case R.id.iv_sign_off_sign:
                SignatureItemView signDialog = new SignatureItemView(this);
                signDialog.title = getString(R.string.sign);
                signDialog.setNegativeButton(null, 0, new SignOffDismissClick(this, signDialog));
                signDialog.setPositiveButton(null, 0, new SignOffSignatureClick(this, signDialog));
                signDialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the line data is reloaded each time the screen comes back,
        // including after returning from SignOffLine.
        startRequest(6001);
    }

    @Override
    public void onRequestResult(int reqCode, int arg1, int arg2) {

        // The three texts are read for every request code, including 6001 where they are not used.
        // The local reportTitle shadows the field, so the report title sent is whatever is in the
        // edit box at send time.
        String title = titleEdit.getText().toString();
        String contents = contentsEdit.getText().toString();
        String reportTitle = reportTitleEdit.getText().toString();

        switch (reqCode) {
            case 6001: {
                approvalData = presenter.getSignOffLineItem();
                break;
            }
            case 6002: {
                // The last two arguments are fixed to N for a direct send from title button 32.
                sent = presenter.sendApproval(reportIdx, title, contents, reportTitle, lineKey, buildReceiverArray(), signData, reportParam, reportView, "N", "N");
                break;
            }
            case 6003: {
                // 6003 passes Y as the first flag and lets the hold field pick the second, so one
                // request code covers both variants.
                sent = presenter.sendApproval(reportIdx, title, contents, reportTitle, lineKey, buildReceiverArray(), signData, reportParam, reportView, "Y", hold ? "Y" : "N");
                break;
            }
        }
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 6001:
                if (approvalData != null) {
                    for (int i = 0; i < approvalData.pages.size(); i++) {
                        Logger.debug(tag, "LineItemName : " + approvalData.pages.get(i).title);
                    }
                }
                break;
            case 6002:
            case 6003:
                // sent was stored by onRequestResult for the same request code; on failure the
                // notice text is read from the ResultSetMessage preference.
                if (sent) {
                    Logger.debug(tag, "SEND SUCCESS");
                    Intent intent = new Intent(this, SignOffSent.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else
                    showNotice(preferences.getValue("ResultSetMessage"));
                break;

        }
    }

    @Override
    public void onButtonClick(int id, String name) {
        // Every title-bar id goes to onSlideMenuAction before the send and hold cases are checked.
        onSlideMenuAction(id);
        switch (id) {
            case 16: // hold save
                // Hold validates the same fields as send but only opens SignOffFilePopup here; any
                // further request is left to its listeners.
                if (validateInput()) {
                    SignOffFilePopup receiverDialog = new SignOffFilePopup(this);
                    receiverDialog.title = getString(R.string.sign_off_file_title);
                    receiverDialog.setPositiveButton(null, 0, new SignOffConfirmListener(this, receiverDialog));
                    receiverDialog.setNegativeButton(null, 0, new SignOffDismissListener2(this, receiverDialog));
                    receiverDialog.show();
                } else {
                    Logger.debug(tag, "입력값필요.");
                }

                break;
            case 32: // send approval
                if (validateInput()) {
                    startRequest(6002);
                } else {
                    Logger.debug(tag, "입력값필요.");
                }

                break;
        }
    }

    /**
     * Builds one object per checked receiver, with its label under RECEIVER_ID, in list order. For
     * example, entries A (checked), B (unchecked) and C (checked) give
     * [{"RECEIVER_ID":"A"},{"RECEIVER_ID":"C"}]. A null or empty list yields an empty array, and
     * an exception mid-loop is logged while the objects built so far are still returned.
     */
    public final JSONArray buildReceiverArray() {
        JSONArray jaReceiver = new JSONArray();
        try {
            if (receivers != null && receivers.size() > 0) {
                for (int i = 0; i < receivers.size(); i++) {
                    if (receivers.get(i).checked == true) {
                        JSONObject member = new JSONObject();
                        member.put("RECEIVER_ID", receivers.get(i).label);
                        jaReceiver.put(member);
                    }
                }
            }
        } catch (Exception e) {
            StringUtils.logException("Exception : ", e, tag);
        }

        Logger.debug(tag, StringUtils.startBuilder("jaReceiver : ").append(jaReceiver.toString()).toString());

        return jaReceiver;
    }

    /*
    REPORT_TITLE
    TITLE, CONTENTS, LINE_KEY, SIGN_DATA
     */
    public final boolean validateInput() {

        // Fields are checked in a fixed order (title, contents, report title, line, signature),
        // and only the first empty one is reported: it gets focus and a toast built from the
        // sign_off_valid template with that field's label.
        String msgTemplate, msg;

        if (titleEdit.getText() == null || StringUtils.textLength(titleEdit) == 0) {
            titleEdit.requestFocus();
            msgTemplate = getString(R.string.sign_off_valid);
            msg = String.format(msgTemplate, getString(R.string.title));
        } else if (contentsEdit.getText() == null || StringUtils.textLength(contentsEdit) == 0) {
            contentsEdit.requestFocus();
            msgTemplate = getString(R.string.sign_off_valid);
            msg = String.format(msgTemplate, getString(R.string.sign_off_contents));
        } else if (reportTitleEdit.getText() == null || StringUtils.textLength(reportTitleEdit) == 0) {
            reportTitleEdit.requestFocus();
            msgTemplate = getString(R.string.sign_off_valid);
            msg = String.format(msgTemplate, getString(R.string.sign_off_report_title));
        } else if (lineKey == null || lineKey.length() == 0) {
            // The line and the signature have no text field, so focus goes to the button or image
            // that sets them.
            lineButton.requestFocus();
            msgTemplate = getString(R.string.sign_off_valid);
            msg = String.format(msgTemplate, getString(R.string.sign_off_line));
        } else if (signData == null || signData.length() == 0) {
            signImage.requestFocus();
            msgTemplate = getString(R.string.sign_off_valid);
            msg = String.format(msgTemplate, getString(R.string.sign_off_sign));
        } else {
            return true;
        }

        BrieFormUtil.showToast(this, msg, true);

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker keeps the earlier line choice and button text.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 6101:
                boolean isSelected = data.getBooleanExtra("SignOffLineSelect", false);
                // The button shows the chosen name while lineKey keeps the key that sendApproval
                // needs.
                if (isSelected) {
                    String name = data.getStringExtra("SignOffLineSelectedName");
                    lineKey = data.getStringExtra("SignOffLineSelectedKey");
                    lineButton.setText(name);
                }
                break;
        }
    }


}
