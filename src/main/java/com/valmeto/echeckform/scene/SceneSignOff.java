/*
 * Collects an approval request for a report handed over by intent: title, contents, report title,
 * a chosen sign-off line and a signature, then sends it to the server. onCreate asks the server
 * for the available sign-off lines and receivers, and the reply in handleApiResult fills the lists
 * that the line and receiver buttons open. The line button launches SceneSignOffLine, and
 * onActivityResult stores the returned key in lineKey. Both title-bar actions run validateInput
 * first: index 32 calls sendSignOff directly, while index 16 opens a file popup whose listeners
 * are handed this activity. A successful send moves on to SceneSignOffSent.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;
import app.form.listener.SignOffApplyClickListener;
import app.form.listener.SignOffConfirmClickListener;
import app.form.listener.SignOffDismissClickListener;
import app.form.listener.SignOffOptionCloseClickListener;
import app.form.listener.SignaturePopupApplyListener;
import app.form.listener.SignaturePopupDismissListener;
import app.form.widget.SignatureItemView;
import app.network.callback.DataManager;
import app.network.callback.PageCallbackLite;
import app.network.callback.ScheduleCallback;
import app.popup.ReceiverSelectPopup;
import app.popup.SignOffFilePopup;
import app.request.ApprovalRequest;
import app.request.TestApiParams;
import app.response.ApprovalLineResponse;
import app.response.ReceiverList;

import util.log.Logger;

import java.util.ArrayList;

public class SceneSignOff extends BaseActivity implements View.OnClickListener {


    /* UI */
    public Button lineButton;
    public Button receiverButton;
    public ImageView signImage;
    public EditText titleEdit;
    public EditText contentsEdit;
    public EditText reportTitleEdit;
    public Bitmap signBitmap = null;

    /* Var */
    public DataManager presenter;
    /**
     * Key of the chosen sign-off line. It stays empty until SceneSignOffLine returns a selection,
     * and validateInput rejects the request while it is empty.
     */
    public String lineKey = "";
    /**
     * Signature payload sent with the request; validateInput refuses to send while it is null or
     * empty.
     */
    public String signData = "";
    /**
     * The report fields come from the launching intent's extras in initContent and are null when
     * the caller left an extra out.
     */
    public String reportIdx = "";
    public String reportTitle = "";
    public String reportParam = "";
    public String reportView = "";

    /**
     * getSelectedReceivers reads the checked entries of receivers. selectedReceivers holds the
     * list from the server, and the receiver popup is built on it.
     */
    public ArrayList<ReceiverList.Receiver> receivers;
    public ArrayList<ReceiverList.Receiver> selectedReceivers;
    public ArrayList<ApprovalLineResponse.SignOffLine> signOffLines;

    public boolean signed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_sign_off);
        setTitleBarOptions(true, false);
        TestApiParams params = new TestApiParams(prefs.getMemberId(), prefs.getCustomerNumber());
        // presenter is assigned only in initContent, so this call depends on initContent having
        // run by this point. The reply reaches handleApiResult under code 70450.
        presenter.apiClient.service.getApprovalLineReceiver(params).enqueue(new ScheduleCallback(presenter, 70450));
    }

    @Override
    public void initContent() {
        // The lists are created here so handleApiResult and onClick never meet null before the
        // first server reply arrives.
        presenter = new DataManager(this, handler);
        selectedReceivers = new ArrayList<>();
        receivers = new ArrayList<>();
        signOffLines = new ArrayList<>();
        setTitleText(R.string.approval);
        setTitleButton(2);
        // The title-bar indices 32 and 16 set here are the values onAction switches on: 32 sends
        // and 16 opens the file popup.
        setTitleBarBackground(32, R.string.sign_off_send);
        setTitleBarBackground(16, R.string.sign_off_hold);
        lineButton = (Button) findViewById(R.id.btn_sign_off_line);
        receiverButton = (Button) findViewById(R.id.btn_sign_off_receiver);
        signImage = (ImageView) findViewById(R.id.iv_sign_off_sign);
        titleEdit = (EditText) findViewById(R.id.ed_sign_off_title);
        contentsEdit = (EditText) findViewById(R.id.ed_sign_off_contents);
        reportTitleEdit = (EditText) findViewById(R.id.ed_sign_off_report_title);

        lineButton.setOnClickListener(this);
        receiverButton.setOnClickListener(this);
        signImage.setOnClickListener(this);
        Intent intent = getIntent();
        reportIdx = intent.getStringExtra("ReportIdx");
        reportTitle = intent.getStringExtra("ReportTitle");
        reportParam = intent.getStringExtra("ReportParam");
        reportView = intent.getStringExtra("ReportView");
        Logger.log(tag,"strReportParam : "+ reportParam);
        // A title is prefilled only when the caller supplied one; otherwise the user must type one
        // before validateInput passes.
        if(reportTitle != null){
            reportTitleEdit.setText(reportTitle);
        }
    }


    @Override
    public void onAction(int aButtonIndex, String aParam) {
        onTitleButton(aButtonIndex);
        switch (aButtonIndex) {
            // The file popup does not send anything by itself. Its close and confirm listeners
            // receive this activity and the popup.
            case 16:
                if (validateInput() == true){
                    SignOffFilePopup filePopup = new SignOffFilePopup(this);
                    filePopup.title = getString(R.string.sign_off_file_title);
                    filePopup.setLeftButton(null,0,new SignOffOptionCloseClickListener(this,filePopup));
                    filePopup.setRightButton(null,0,new SignOffConfirmClickListener(this,filePopup));
                    filePopup.show();
                }else{
                    Logger.log(tag,"입력값필요.");
                }
                break;
            case 32:
                if(validateInput() == true){
                    // Both flags are false, so the request carries "N" for save and "N" for file.
                    sendSignOff(false,false);
                }else{
                    Logger.log(tag,"입력값필요.");
                }
                break;
        }
    }//end onAction

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_sign_off_line:
                // The line screen opens only after the server reply has supplied lines. The list
                // travels as a serializable extra, and request code 6101 ties the result back to
                // onActivityResult.
                if (signOffLines != null && signOffLines.size() > 0) {
                    intent = new Intent(SceneSignOff.this, SceneSignOffLine.class);
                    intent.putExtra("SignOffLineList", signOffLines);
                    startActivityForResult(intent, 6101);
                } else {
                    BrieFormUtil.showToast(this, getString(R.string.sign_off_line_not_exists), true);
                }
                break;
            case R.id.btn_sign_off_receiver:

                // The receiver popup is built from the server's receiver list; when none are
                // loaded, a toast is shown instead.
                if (selectedReceivers != null && selectedReceivers.size() > 0){
                    ReceiverSelectPopup receiverPopup = new ReceiverSelectPopup(this, selectedReceivers);
                    receiverPopup.title = getString(R.string.select_receiver);
                    receiverPopup.setLeftButton(null,0,new SignOffDismissClickListener(this,receiverPopup));
                    receiverPopup.setRightButton(null,0,new SignOffApplyClickListener(this, receiverPopup));
                    receiverPopup.show();
                }else{
                    BrieFormUtil.showToast(this, getString(R.string.sign_off_receiver_not_exists), true);
                }
                break;
            case R.id.iv_sign_off_sign:
                SignatureItemView signItemView = new SignatureItemView(this);
                signItemView.title = getString(R.string.sign);
                signItemView.setLeftButton(null,0,new SignaturePopupDismissListener(this,signItemView));
                signItemView.setRightButton(null,0,new SignaturePopupApplyListener(this,signItemView));
                signItemView.show();
                break;
        }
    }//end

    /**
     * Checks the fields in a fixed order and stops at the first gap: title, contents, report
     * title, line key, signature. The failing field gets focus, and its label is inserted into the
     * sign_off_valid format for a toast. For example, with a title but empty contents, contents
     * gets focus and the toast names sign_off_contents; the report title, line and signature are
     * not checked.
     */
    public final boolean validateInput(){
        boolean bret;
        String strMessage = "";
        if(titleEdit.getText() == null || titleEdit.getText().toString().length() == 0){
            bret = false;
            titleEdit.requestFocus();
            strMessage = String.format(getString(R.string.sign_off_valid),getString(R.string.title));
        }else if(contentsEdit.getText() == null || contentsEdit.getText().toString().length() == 0){
            bret = false;
            contentsEdit.requestFocus();
            strMessage = String.format(getString(R.string.sign_off_valid),getString(R.string.sign_off_contents));
        }else if(reportTitleEdit.getText() == null || reportTitleEdit.getText().toString().length() == 0){
            bret = false;
            reportTitleEdit.requestFocus();
            strMessage = String.format(getString(R.string.sign_off_valid),getString(R.string.sign_off_report_title));
        }else if(lineKey == null || lineKey.length() == 0){
            bret = false;
            lineButton.requestFocus();
            strMessage = String.format(getString(R.string.sign_off_valid),getString(R.string.sign_off_line));
        }else if (signData == null || signData.length() == 0){
            bret = false;
            signImage.requestFocus();
            strMessage = String.format(getString(R.string.sign_off_valid),getString(R.string.sign_off_sign));
        }else{
            bret = true;
        }

        if(!bret){
            BrieFormUtil.showToast(this,strMessage,true);
        }

        return bret;
    }

    /**
     * aIsSave and aIsFile become "Y" or "N" in the request. The report index, view and parameter
     * from the launching intent are passed through unchanged, and the reply comes back under code
     * 70451.
     */
    public void sendSignOff(boolean aIsSave, boolean aIsFile){
         String title = titleEdit.getText().toString();
         String content = contentsEdit.getText().toString();
         String fileTitle = reportTitleEdit.getText().toString();
         Logger.log(tag,"getSelectedReceiver() : "+ getSelectedReceivers().toString());
         ApprovalRequest item = new ApprovalRequest(prefs.getMemberId(),prefs.getCustomerNumber(), reportIdx,title,content,reportView,reportParam,fileTitle,lineKey,getSelectedReceivers(),signData,aIsSave?"Y":"N", aIsFile?"Y":"N");
         presenter.apiClient.service.sendApproval(item).enqueue(new PageCallbackLite(presenter, 70451));
    }

    /**
     * Builds a JSON array holding one object with a single RECEIVER_ID property for each entry of
     * receivers whose checked flag is set, in list order. A null or empty list gives an empty
     * array. An exception while reading is logged, and the entries added before it are kept.
     */
    public final JsonArray getSelectedReceivers(){
        JsonArray jaReceiver = new JsonArray();

        try{
            if(receivers != null && receivers.size() > 0){
                for(int i=0; i<receivers.size(); i++){
                    if(receivers.get(i).checked){
                        JsonObject joReceiver = new JsonObject();
                        joReceiver.addProperty("RECEIVER_ID",receivers.get(i).getReceiverId());
                        jaReceiver.add(joReceiver);
                    }
                }
            }
        }catch (Exception e){
            Logger.log(tag,"Exception : " + e.toString());
        }

        Logger.log(tag,"jaReceiver : "+ jaReceiver.toString());
        return jaReceiver;
    }

    @Override
    public void handleApiResult(int aCallbackCode, String aResultCode, final Object aResultData, final String aResultMessage, final int resultOrder) {
        Intent intent;
        switch (aCallbackCode) {
            case 70450:
                // A result code of "1" counts as success for both calls; any other code shows the
                // server's message.
                if (aResultCode.compareTo("1") == 0) {
                    ApprovalLineResponse response = (ApprovalLineResponse) aResultData;
                    // The receiver list reference is replaced, while signOffLines is cleared and
                    // refilled in place so the same instance is kept.
                    selectedReceivers = response.getReceiverList();
                    signOffLines.clear();
                    signOffLines.addAll(response.getSignOffLineList());
                } else {
                    showNoticeDialog(aResultMessage, resultOrder);
                }
                break;
            case 70451:
                if (aResultCode.compareTo("1") == 0){
                   intent= new Intent(SceneSignOff.this, SceneSignOffSent.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                   startActivity(intent);
                }else{
                    showNoticeDialog(aResultMessage, resultOrder);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aIntent) {
        if (aResultCode == RESULT_OK) {
            switch (aRequestCode) {

                case 6101:
                    // Only an explicit SignOffLineSelect of true updates the line; a result
                    // without it leaves lineKey and the button text unchanged.
                    boolean isLineSelected = aIntent.getBooleanExtra("SignOffLineSelect", false);
                    if (isLineSelected) {
                        String strSelectedName = aIntent.getStringExtra("SignOffLineSelectedName");
                        lineKey= aIntent.getStringExtra("SignOffLineSelectedKey");
                        lineButton.setText(strSelectedName);
                    }
                    break;
            }
        }
    }
}
