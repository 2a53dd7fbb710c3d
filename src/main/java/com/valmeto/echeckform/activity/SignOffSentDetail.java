/*
 * Shows one sent sign-off request, identified by the Sequence extra, and lets its sender preview
 * the report or send the request back. Each resume starts request 5001. Its onRequestResult posts
 * the member, customer and sequence to send.detail and parses the reply into a new SignOffDetail.
 * handleResult for 5001 then fills the list header with the title, date, grants and file names,
 * and fills the rows with receivers. The send-back button appears only after a load whose hold
 * flag is Y. Request 5002 posts to sendback and closes the screen on success.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valmeto.echeckform.mfmc.R;

import app.api.ApprovalRequest;
import app.core.BrieFormUtil;
import app.model.ExamItem;
import app.model.FileInfo;
import app.model.ReceiverItem;
import app.model.SignOffDetail;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.SignOffDetailListener;
import app.ui.listeners.SignOffDismissListener;

import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignOffSentDetail extends BaseActivity {

    public ListView receiverListView;

    public TextView titleView;
    public TextView dateView;
    public TextView referenceView;
    public TextView fileView;

    /**
     * Set from the Sequence extra in initViews and sent as SEQ by both requests.
     */
    public String sequence = "";

    /**
     * Starts as an empty SignOffDetail from initViews and is replaced by each 5001 result. It is
     * null after a load whose body could not be built or that got no response, and the button and
     * handleResult code check for that.
     */
    public SignOffDetail signOffDetail;

    /**
     * Copies of the loaded detail's lists. Only receiverItems backs an adapter; grantItems and
     * attachedFiles are only joined into header text.
     */
    public ArrayList<ReceiverItem> receiverItems;
    public ArrayList<FileInfo> grantItems;
    public ArrayList<ExamItem> attachedFiles;

    public ReceiverListAdapter receiverAdapter;

    public ApprovalRequest apiClient;

    /**
     * Outcome of the last send back, written by request 5002 and read by handleResult to choose
     * between closing the screen and showing a notice.
     */
    public boolean sendBackSuccess = false;

    public final String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_sent_detail);
        configureTitleBar(true, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back closes the screen; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the detail on every resume, including the first.
        startRequest(5001);
    }

    @Override
    public void onButtonClick(int index, String menuText) {
        onSlideMenuAction(index);

        // Index 32 is the preview icon registered in initViews. Index 16 is the send-back icon
        // that handleResult adds when the request is on hold.
        switch (index) {
            case 32:
                Intent reportIntent = new Intent(this, ViewReport.class);
                // signOffDetail is null after a failed load, so pressing preview then does
                // nothing.
                if (signOffDetail == null) {
                    break;
                }
                // Before the first load finishes, signOffDetail is the empty object from
                // initViews, so a preview then passes its default fields.
                reportIntent.putExtra("ReportUrl", signOffDetail.reportUrl);
                reportIntent.putExtra("ReportTitle", signOffDetail.title);
                reportIntent.putExtra("ReportFileName", signOffDetail.fileName);
                reportIntent.putExtra("SignOffIsPreview", true);

                startActivity(reportIntent);
                break;
            case 16:
                if (signOffDetail == null) {
                    break;
                }
                // When files are attached, the user confirms through a dialog whose buttons are
                // handled by SignOffDetailListener and SignOffDismissListener; without attachments
                // the send back starts at once.
                if ("Y".equals(signOffDetail.attachYn)) {
                    MessageDialog confirmDialog = new MessageDialog(this);
                    confirmDialog.title = getString(R.string.notice);
                    confirmDialog.message = getString(R.string.sign_off_file_notice);
                    confirmDialog.setPositiveButton(null, 0, new SignOffDetailListener(this, confirmDialog));
                    confirmDialog.setNegativeButton(null, 0, new SignOffDismissListener(this, confirmDialog));

                    confirmDialog.show();
                } else {
                    startRequest(5002);
                }

                break;
        }
    }

    @Override
    public void initViews() {
        apiClient = new ApprovalRequest(this);
        // Set here so signOffDetail is non-null before the first 5001 result arrives.
        signOffDetail = new SignOffDetail();

        receiverItems = new ArrayList<>();
        grantItems = new ArrayList<>();
        attachedFiles = new ArrayList<>();

        setTitleText(R.string.sign_off_sent_detail);
        setTitleButton(2);

        // Registers the preview icon under index 32, the value onButtonClick handles.
        setTitleBarIcons(32, R.string.preview);

        Intent intent = getIntent();
        sequence = intent.getStringExtra("Sequence");
        String title = intent.getStringExtra("Title");

        receiverListView = (ListView) findViewById(R.id.lv_sign_off_sent_receiver);

        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated without a parent and added before setAdapter, the order older
        // ListView versions require for header views.
        View headerView = inflater.inflate(R.layout.sign_off_sent_detail_header, null, false);
        titleView = (TextView) headerView.findViewById(R.id.tv_sign_off_sent_title);
        dateView = (TextView) headerView.findViewById(R.id.tv_sign_off_sent_date);
        referenceView = (TextView) headerView.findViewById(R.id.tv_sign_off_sent_ref);
        fileView = (TextView) headerView.findViewById(R.id.tv_sign_off_sent_file);

        TextView fileLabelView = (TextView) headerView.findViewById(R.id.tv_sign_off_sent_file_title);

        receiverListView.addHeaderView(headerView);

        // The adapter holds receiverItems by reference, so handleResult refills that same list.
        receiverAdapter = new ReceiverListAdapter(this, receiverItems);
        receiverListView.setAdapter(receiverAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestResult(int requestCode, int option1, int option2) {
        if (requestCode == 5001) {
            // If the body cannot be built, the error is recorded on apiClient and signOffDetail
            // becomes null, so handleResult skips the update and both title-bar buttons then do
            // nothing.
            JSONObject params = new JSONObject();
            SignOffDetail detail = null;

            try {
                params.put("MEMBER_ID", apiClient.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", apiClient.sessionStore.getCustomerNumber());
                params.put("SEQ", sequence);
            } catch (JSONException e) {
                apiClient.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                signOffDetail = null;
                return;
            }

            String response = apiClient.postJson(apiClient.serverConfig.getBaseUrl() + "mobile/approval/send.detail", params);

            // A null response leaves detail null. Otherwise a new SignOffDetail is filled; if
            // parsing throws partway, the exception is logged and the partly filled detail is
            // still kept and shown.
            if (response != null) {
                detail = new SignOffDetail();

                try {
                    JSONObject result = new JSONObject(response);

                    // Header fields are optional and keep their defaults when absent.
                    if (result.has("TITLE")) {
                        detail.title = result.getString("TITLE");
                    }
                    if (result.has("INSERT_DATE")) {
                        detail.date = result.getString("INSERT_DATE");
                    }
                    if (result.has("APPROVAL_REPORT_URL")) {
                        detail.reportUrl = result.getString("APPROVAL_REPORT_URL");
                    }
                    if (result.has("APPROVAL_FILE_NAME")) {
                        detail.fileName = result.getString("APPROVAL_FILE_NAME");
                    }
                    if (result.has("APPROVAL_HOLD_YN")) {
                        detail.holdYn = result.getString("APPROVAL_HOLD_YN");
                    }
                    if (result.has("APPROVAL_ATTACH_YN")) {
                        detail.attachYn = result.getString("APPROVAL_ATTACH_YN");
                    }

                    // The three lists arrive as strings holding JSON arrays, and each key must be
                    // present. Inside a receiver every key is read with getString, so one missing
                    // key ends the parse at that receiver.
                    JSONArray receiverArray = new JSONArray(result.getString("RECEIVER_LIST"));

                    for (int i = 0; i < receiverArray.length(); i++) {
                        JSONObject receiverObject = receiverArray.getJSONObject(i);
                        ReceiverItem receiver = new ReceiverItem();
                        receiver.resultDate = receiverObject.getString("RECEIVER_RESULT_DATE");
                        receiver.name = receiverObject.getString("RECEIVER_NAME");
                        receiver.result = receiverObject.getString("RECEIVER_RESULT");
                        receiver.signature = receiverObject.getString("APPROVAL_SIGN");
                        receiver.team = receiverObject.getString("CODE_DET_NAME");
                        receiver.comment = receiverObject.getString("COMMENT");

                        // Only the final receiver is marked last; the adapter hides the connector
                        // to a next row for it.
                        if (i == receiverArray.length() - 1) {
                            receiver.isLast = true;
                        }

                        detail.receivers.add(receiver);
                    }

                    JSONArray grantArray = new JSONArray(result.getString("GRANT_LIST"));

                    for (int i = 0; i < grantArray.length(); i++) {
                        JSONObject grantObject = grantArray.getJSONObject(i);
                        FileInfo grant = new FileInfo();
                        // FileInfo is reused as a name pair: path holds MEMBER_NAME and name holds
                        // MEMBER_POSITION, which handleResult prints as path(name).
                        grant.path = grantObject.getString("MEMBER_NAME");
                        grant.name = grantObject.getString("MEMBER_POSITION");
                        detail.grants.add(grant);
                    }

                    JSONArray fileArray = new JSONArray(result.getString("FILE_INFO"));

                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject fileObject = fileArray.getJSONObject(i);
                        ExamItem file = new ExamItem();
                        file.label = fileObject.getString("FILE_NAME");
                        fileObject.getString("FILE_LINK");
                        detail.files.add(file);
                    }
                } catch (JSONException e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "JSONException : ", e, apiClient.tag);
                } catch (Exception e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", e, apiClient.tag);
                }
            }

            signOffDetail = detail;
        } else if (requestCode == 5002) {
            Logger.log(tag, "REQ_SIGN_OFF_SEND_BACK");

            JSONObject params = new JSONObject();

            try {
                params.put("MEMBER_ID", apiClient.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", apiClient.sessionStore.getCustomerNumber());
                params.put("SEQ", sequence);
            } catch (JSONException e) {
                apiClient.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                sendBackSuccess = false;
                return;
            }

            boolean success = false;

            // A null reply, or any result code other than those two, leaves success false, and
            // handleResult then shows a notice instead of closing.
            if (apiClient.postJson(apiClient.serverConfig.getBaseUrl() + "mobile/approval/sendback", params) != null) {
                // Result codes "1" and "0" count as a successful send back
                if ("1".equals(apiClient.resultCode) || "0".equals(apiClient.resultCode)) {
                    Logger.log(apiClient.tag, "22");
                    success = true;
                } else {
                    StringUtils.appendAndLog(StringUtils.newBuilder("11"), apiClient.resultMessage, apiClient.tag);
                }
            }

            sendBackSuccess = success;
        }
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 5001:
                if (signOffDetail != null) {
                    String displayDate = signOffDetail.date;
                    displayDate = BrieFormUtil.formatDateTime(displayDate, true, true, true);

                    titleView.setText(signOffDetail.title);
                    dateView.setText(displayDate);

                    receiverItems.clear();
                    receiverItems.addAll(signOffDetail.receivers);
                    receiverAdapter.notifyDataSetChanged();

                    grantItems.clear();
                    grantItems.addAll(signOffDetail.grants);

                    attachedFiles.clear();
                    attachedFiles.addAll(signOffDetail.files);

                    // Only a request whose hold flag is Y gets the send-back icon at index 16.
                    if (signOffDetail.holdYn.compareTo("Y") == 0) {
                        setTitleBarIcons(16, R.string.sign_off_send);
                    }

                    String referenceList = "";

                    // Joins the grants as path(name) separated by a comma and a space. For grants
                    // (A, Lead) and (B, Staff) the text is "A(Lead), B(Staff)". No grants give an
                    // empty string.
                    for (int i = 0; i < grantItems.size(); i++) {
                        if (referenceList.length() > 0)
                            referenceList = StringUtils.concat(referenceList, ", ");

                        StringBuilder builder = StringUtils.newBuilder(referenceList);
                        referenceList = StringUtils.appendFormat("%s(%s)", new Object[]{grantItems.get(i).path, grantItems.get(i).name}, builder);
                    }

                    referenceView.setText(referenceList);

                    String fileList = "";

                    // File labels are joined the same way, for example "a.pdf, b.pdf"; no files
                    // leave the field empty.
                    for (int i = 0; i < attachedFiles.size(); i++) {
                        if (fileList.length() > 0)
                            fileList = StringUtils.concat(fileList, ", ");

                        fileList = StringUtils.newBuilder(fileList).append(attachedFiles.get(i).label).toString();
                    }

                    fileView.setText(fileList);
                }
                break;
            case 5002:
                // A successful send back closes this screen; a failure shows the text stored under
                // ResultSetMessage in preferences.
                if (sendBackSuccess) {
                    Logger.log(tag, "SEND SUCCESS");
                    finish();
                } else {
                    showNotice(preferences.getValue("ResultSetMessage"));
                }
                break;
        }
    }

    /**
     * Renders one receiver per row with name, team, result date, a localized result label, comment
     * and signature image.
     */
    public class ReceiverListAdapter extends BaseAdapter {
        public Context context;

        public ArrayList<ReceiverItem> items;

        public ReceiverListAdapter(Context context, ArrayList<ReceiverItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are identified only by position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ReceiverViewHolder viewHolder;

            // Rows are reused, so every field below is set again, both ways where it is
            // conditional, so that a recycled row does not keep its previous receiver's values.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.sign_off_sent_receiver, null);
                viewHolder = new ReceiverViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_name);
                viewHolder.teamView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_team);
                viewHolder.dateView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_date);
                viewHolder.processView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_process);
                viewHolder.commentView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_comment);
                viewHolder.signatureView = (ImageView) view.findViewById(R.id.iv_sign_off_receiver_signature);
                viewHolder.nextContainer = (LinearLayout) view.findViewById(R.id.ll_next);
                view.setBackgroundResource(R.drawable.bg_list_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ReceiverViewHolder) view.getTag();
            }

            String displayDate = items.get(position).resultDate;
            // The second flag is false here, unlike the header date and the sent list rows, which
            // pass true.
            displayDate = BrieFormUtil.formatDateTime(displayDate, true, false, true);

            viewHolder.nameView.setText(items.get(position).name);
            viewHolder.teamView.setText(items.get(position).team);
            viewHolder.dateView.setText(displayDate);
            viewHolder.processView.setText(getResultMessage(items.get(position).result));
            viewHolder.commentView.setText(items.get(position).comment);
            // The connector to the next receiver is hidden on the last row only.
            viewHolder.nextContainer.setVisibility(items.get(position).isLast ? View.GONE : View.VISIBLE);

            // Signatures load only when a URL is present; a row with no signature is cleared.
            if (items.get(position).signature != null && items.get(position).signature.length() > 0) {
                Picasso imageLoader = Picasso.get();
                // Picasso shows bg_input_template while loading and on failure, and fit() scales
                // the image to the view's measured size.
                RequestCreator request = imageLoader.load(items.get(position).signature);
                request.placeholder(R.drawable.bg_input_template);
                request.error(R.drawable.bg_input_template);
                request.fit();
                request.into(viewHolder.signatureView, null);
            } else {
                // Cancelling matters for recycled rows: a load started for the row's previous
                // receiver could otherwise finish later and show that signature here.
                Picasso.get().cancelRequest(viewHolder.signatureView);
                viewHolder.signatureView.setImageDrawable(null);
            }

            return view;
        }

        /**
         * Maps a receiver result code to its string resource; any code not listed gives an empty
         * label.
         */
        private String getResultMessage(String resultType) {
            String message = "";

            switch (resultType) {
                case "WAIT":
                    message = getString(R.string.sign_off_wait);
                    break;
                case "FROM":
                    message = getString(R.string.sign_off_from);
                    break;
                case "ING":
                    message = getString(R.string.sign_off_ing);
                    break;
                case "REJECT":
                    message = getString(R.string.sign_off_reject);
                    break;
                case "SUCCESS":
                    message = getString(R.string.sign_off_success);
                    break;
            }

            return message;
        }
    }

    /**
     * Caches one receiver row's views and is stored in that row's tag.
     */
    public class ReceiverViewHolder {
        public TextView nameView;
        public TextView teamView;
        public TextView dateView;
        public TextView processView;
        public TextView commentView;
        public ImageView signatureView;
        public LinearLayout nextContainer;

        public ReceiverViewHolder() {

        }
    }
}
