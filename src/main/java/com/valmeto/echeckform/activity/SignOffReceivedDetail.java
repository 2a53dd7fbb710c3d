/*
 * Loads one received sign-off document by its sequence and type, shows its title, date, approver
 * chain and attached file names, and lets the member approve or reject it. onCreate starts request
 * 5001; onRequestResult posts to the receiver detail endpoint and parses the reply into detail,
 * and handleResult case 5001 fills the header and approver list and shows or hides the sign-off
 * button. Title button 16 opens a report preview. Title button 32 opens a popup whose answer is
 * stored in receiverResult, approvalSign and comment before request 5002 posts it, and when the
 * server accepts it handleResult case 5002 closes the screen.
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

import com.valmeto.echeckform.mfmc.R;

import app.api.AccountRequest;
import app.api.BaseNetworkClient;
import app.core.BrieFormUtil;
import app.core.ImageUtils;
import app.model.Comment;
import app.model.ReceiverInfo;
import app.model.SignOffDetail;
import app.popup.SignOffPopup;
import app.ui.listeners.BaseActivity;
import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 받은결재 첫번째 화면(미리보기 등...)
 * 미리보기 부분
 */
public class SignOffReceivedDetail extends BaseActivity {

    String tag = getClass().getSimpleName();

    public AccountRequest apiClient;
    public TextView titleView;
    public TextView dateView;
    public ListView receiverList;
    public ReceiverAdapter receiverAdapter;
    public SignOffDetail detail;
    /**
     * Read from the "Sequence" extra in initViews and sent as SEQ with request 5001.
     */
    public String sequence = "";
    /**
     * Read from the "GB" extra in initViews and sent as APPROVAL_GB with request 5001.
     */
    public String approvalGb = "";
    public TextView fileView;

    /**
     * This field and the two below are written by the popup's positive button and read only by
     * request 5002.
     */
    public String receiverResult = "";
    public String approvalSign = "";
    public String comment = "";

    public ArrayList<ReceiverInfo> receivers;
    /**
     * Holds the attached files; only each entry's text, the file name, is used on this screen.
     */
    public ArrayList<Comment> files;
    public static final int NO_FLAG = 0;
    /**
     * Written by request 5002 and read by handleResult case 5002 to decide whether to close the
     * screen.
     */
    public boolean shouldFinish = false;

    /**
     * 클라이언트에 뿌려주는 정보
     */
    public class ReceiverViewHolder {
        public TextView nameView;
        public TextView teamView;
        public TextView dateView;
        public TextView processView;
        public TextView commentView;
        public ImageView signatureView;
        public LinearLayout nextLayout;
    }

    /**
     * Keeps the receivers reference it is given; handleResult refills that same list in place, so
     * the field must not be replaced with a new list.
     */
    public class ReceiverAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<ReceiverInfo> items;

        public ReceiverAdapter(Context context, ArrayList<ReceiverInfo> _items) {
            items = _items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * 받은결재 결재자 리스트에 뿌려지는 테이블
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same recycling pattern as the received list: every field below is set on each call
            // because a recycled row still shows the previous approver.
            ReceiverViewHolder holder;
            if(convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.sign_off_received_receiver, null);

                holder = new ReceiverViewHolder();

                // findViewById 최초에 한번만 수행
                holder.nameView = convertView.findViewById(R.id.tv_sign_off_receiver_name);
                holder.nameView = convertView.findViewById(R.id.tv_sign_off_receiver_name);
                holder.teamView = convertView.findViewById(R.id.tv_sign_off_receiver_team);
                holder.dateView = convertView.findViewById(R.id.tv_sign_off_receiver_date);
                holder.processView = convertView.findViewById(R.id.tv_sign_off_receiver_process);
                holder.commentView = convertView.findViewById(R.id.tv_sign_off_receiver_comment);
                holder.signatureView = convertView.findViewById(R.id.iv_sign_off_receiver_signature);
                holder.nextLayout = convertView.findViewById(R.id.ll_next);

                convertView.setBackgroundResource(R.drawable.bg_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ReceiverViewHolder) convertView.getTag();
            }

            String date = BrieFormUtil.formatDateTime(items.get(position).resultDate, true, false, true);
            holder.nameView.setText(items.get(position).name);
            holder.teamView.setText(items.get(position).detailName);
            holder.dateView.setText(date);

            String text = "";
            // A result outside these five leaves the status text empty; it is still set so a
            // recycled row loses its old status.
            switch(items.get(position).result) {
                case "WAIT":
                    text = getString(R.string.sign_off_wait);
                    break;

                case "ING":
                    text = getString(R.string.sign_off_ing);
                    break;

                case "SUCCESS":
                    text = getString(R.string.sign_off_success);
                    break;

                case "REJECT":
                    text = getString(R.string.sign_off_reject);
                    break;

                case "FROM":
                    text = getString(R.string.sign_off_from);
                    break;
            }

            holder.processView.setText(text);
            holder.commentView.setText(items.get(position).comment);

            // last is set only on the final receiver parsed, so the link to a next approver is
            // hidden under the end of the chain; both branches are needed because recycled rows
            // may carry either state.
            if(items.get(position).last) {
                holder.nextLayout.setVisibility(View.GONE);
            } else {
                holder.nextLayout.setVisibility(View.VISIBLE);
            }

            // Loads the approver's signature from the sign value into the row's image view.
            ImageUtils.loadImage(items.get(position).sign, holder.signatureView);
            return convertView;
        }
    }

    @Override
    public void initViews() {
        apiClient = new AccountRequest(this);
        detail = new SignOffDetail();
        // receivers and files start empty so the adapter and handleResult have lists before the
        // first reply.
        receivers = new ArrayList<ReceiverInfo>();
        files = new ArrayList<Comment>();

        setTitleText(R.string.sign_off_received_detail);
        setTitleButton(2);
        // Button code 16 matches the preview branch in onButtonClick.
        setTitleBarIcons(16, R.string.preview);

        Intent intent = getIntent();
        // These extras come from the list screen, either from a tapped row or from a push message.
        sequence = intent.getStringExtra("Sequence");
        String title = intent.getStringExtra("Title");
        approvalGb = intent.getStringExtra("GB");

        receiverList = findViewById(R.id.lv_sign_off_received_receiver);
        View headerView = getLayoutInflater().inflate(R.layout.sign_off_received_detail_header, null, false);
        titleView = headerView.findViewById(R.id.tv_sign_off_received_title);
        dateView = headerView.findViewById(R.id.tv_sign_off_received_date);
        fileView = headerView.findViewById(R.id.tv_sign_off_received_file);

        // The header is added before setAdapter, which older Android versions require; it carries
        // the title, date and file line above the approver rows.
        receiverList.addHeaderView(headerView);
        receiverAdapter = new ReceiverAdapter(this, receivers);
        receiverList.setAdapter(receiverAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_received_detail);
        configureTitleBar(true, true);

        // The detail loads once per activity creation; onResume does not reload it.
        startRequest(5001);
    }

    @Override
    public void handleResult(Message msg) {
        switch(msg.what) {
            case 5001: {
                // A null detail means the params could not be built or no reply came back, and the
                // header is then left empty.
                if(detail != null) {
                    String date = BrieFormUtil.formatDateTime(detail.insertDate, true, true, true);

                    titleView.setText(detail.title);
                    dateView.setText(date);

                    receivers.clear();
                    receivers.addAll(detail.receivers);
                    receiverAdapter.notifyDataSetChanged();


                    // An APPROVAL_OPEN_YN of "Y" turns the right title button into sign-off with
                    // code 32; any other value hides it, so the member cannot answer.
                    if(detail.openYn.compareTo("Y") == 0) {
                        setTitleBarIcons(32, R.string.sign_off);
                    } else {
                        if(titleBar != null) {
                            titleBar.setRightButtonVisible(false);
                        }
                    }

                    files.clear();
                    files.addAll(detail.files);
                    String value = "";
                    // Names are joined with ", " only between entries; files a.pdf and b.xls give
                    // "a.pdf, b.xls", and no files give an empty line.
                    for(int i = 0; i < files.size(); i++) {
                        if(value.length() > 0) value = StringUtils.concat(value, ", ");
                        value = StringUtils.newBuilder(value).append(files.get(i).text).toString();
                    }
                    fileView.setText(value);

                }
            } break;

            case 5002: {
                // Closes the screen only when request 5002 set shouldFinish; otherwise the detail
                // stays open for another try.
                if(shouldFinish) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is sent to onBackPressed and reported as handled. Other keys get the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onButtonClick(int requestType, String message) {
        // Every button code goes to the slide menu handler first, before the preview and sign-off
        // checks.
        onSlideMenuAction(requestType);

        // Preview needs a loaded detail; while detail is null the button does nothing beyond the
        // menu handler.
        if(requestType == 16 && detail != null) {
            Intent intent = new Intent(this, ViewReport.class);
            intent.putExtra("ReportUrl", detail.reportUrl);
            intent.putExtra("ReportTitle", detail.title);
            intent.putExtra("ReportFileName", detail.fileName);
            intent.putExtra("SignOffIsPreview", true);
            startActivity(intent);
        } else if(requestType == 32) {
            SignOffPopup popup = new SignOffPopup(this);
            popup.title = getString(R.string.approval);
            popup.setNegativeButton(null, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.setPositiveButton(null, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment shorter than five characters is refused and the popup stays open;
                    // for approval "Y" the signature board must also have been touched. A
                    // four-character comment, for example, shows the approval_text toast and
                    // returns.
                    if(popup.getComment().length() < 5) {
                        BrieFormUtil.showToast(getApplicationContext(), getString(R.string.approval_text), true);
                        return;
                    } else if(popup.getSignOffResult().compareTo("Y") == 0) {
                        if(!popup.signatureBoard.getTouch()) {
                            BrieFormUtil.showToast(getApplicationContext(), getString(R.string.approval_sign), true);
                            return;
                        }
                    }

                    popup.dismiss();
                    String signature = popup.getSignatureDataUrl();
                    String result = popup.getSignOffResult();
                    String text = popup.getComment();
                    // 서명은 승인(Y)일 때만 전송
                    if(result.compareTo("Y") == 0) {
                        approvalSign = signature;
                    }

                    // For a result other than "Y", approvalSign is left as it was, so it keeps
                    // anything an earlier approval set.
                    receiverResult = result;
                    comment = text;

                    // Request 5002 reads the three fields just set, so they must be stored before
                    // it starts.
                    startRequest(5002);
                }
            });

            popup.show();
        }
    }

    @Override
    public void onRequestResult(int requestType, int parameter1, int parameter2) {
        // Builds the request from the member session plus sequence and approvalGb taken from the
        // launching intent.
        if(requestType == 5001) {
            JSONObject params = new JSONObject();
            try {
                params.put("MEMBER_ID", apiClient.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", apiClient.sessionStore.getCustomerNumber());
                params.put("SEQ", sequence);
                params.put("APPROVAL_GB", approvalGb);
            } catch(JSONException e) {
                // A params failure records an error result and nulls detail, which handleResult
                // case 5001 then skips.
                apiClient.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                detail = null;
                return;
            }

            // info stays null when postJson returns null, so detail becomes null and the header
            // stays empty.
            SignOffDetail info = null;
            String result = apiClient.postJson(apiClient.serverConfig.getServerUrl() + "mobile/approval/receiver.detail", params);
            if(result != null) {
                Logger.log(apiClient.tag, "strResult : " + result);
                info = new SignOffDetail();
                try {
                    JSONObject json = new JSONObject(result);
                    if(json.has("SEQ")) info.seq = json.getString("SEQ");
                    if(json.has("IDX")) info.idx = json.getString("IDX");
                    if(json.has("TITLE")) info.title = json.getString("TITLE");
                    if(json.has("INSERT_DATE")) info.insertDate = json.getString("INSERT_DATE");
                    if(json.has("APPROVAL_REPORT_URL")) info.reportUrl = json.getString("APPROVAL_REPORT_URL");
                    if(json.has("APPROVAL_FILE_NAME")) info.fileName = json.getString("APPROVAL_FILE_NAME");
                    if(json.has("APPROVAL_OPEN_YN")) info.openYn = json.getString("APPROVAL_OPEN_YN");

                    // RECEIVER_LIST and FILE_INFO hold arrays as strings that are parsed a second
                    // time; unlike the top-level keys, every receiver and file key is read with
                    // getString, so one missing key throws and ends parsing, and info keeps what
                    // was read so far.
                    JSONArray receiverArray = new JSONArray(json.getString("RECEIVER_LIST"));
                    for(int i = 0; i < receiverArray.length(); i++) {
                        JSONObject object = receiverArray.getJSONObject(i);
                        ReceiverInfo receiver = new ReceiverInfo();
                        receiver.resultDate = object.getString("RECEIVER_RESULT_DATE");
                        receiver.name = object.getString("RECEIVER_NAME");
                        receiver.result = object.getString("RECEIVER_RESULT");
                        receiver.sign = object.getString("APPROVAL_SIGN");
                        receiver.detailName = object.getString("CODE_DET_NAME");
                        receiver.comment = object.getString("COMMENT");
                        // Marks the final entry so its row hides the next-approver link; with
                        // three receivers only index 2 is marked, and if parsing stops early no
                        // entry is marked.
                        if(i == receiverArray.length() - 1) {
                            receiver.last = true;
                        }
                        info.receivers.add(receiver);
                    }

                    // Files are read only after every receiver parsed, since a receiver error
                    // jumps to the catch.
                    JSONArray fileArray = new JSONArray(json.getString("FILE_INFO"));
                    for(int i = 0; i < fileArray.length(); i++) {
                        JSONObject object = fileArray.getJSONObject(i);
                        Comment file = new Comment();
                        file.text = object.getString("FILE_NAME");
                        object.getString("FILE_LINK");
                        info.files.add(file);
                    }
                } catch(JSONException e) {
                    Logger.log(apiClient.tag, "JSONException : " + e);
                } catch(Exception e) {
                    Logger.log(apiClient.tag, "Exception : " + e);
                }
            }
            // detail is replaced even after a partial parse, so handleResult shows whatever fields
            // were read.
            detail = info;
        } else if(requestType == 5002) {
            BaseNetworkClient client = apiClient;
            JSONObject params = new JSONObject();
            try {
                params.put("MEMBER_ID", client.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                // Uses seq and idx from the 5001 reply; the sign-off button that leads here only
                // appears once handleResult has shown a non-null detail.
                params.put("APPROVAL_SEQ", detail.seq);
                params.put("IDX", detail.idx);
                params.put("APPROVAL_SIGN", approvalSign);
                params.put("RECEIVER_RESULT", receiverResult);
                params.put("COMMENT", comment);
            } catch(JSONException e) {
                // A params failure records an error result and keeps the screen open.
                client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                shouldFinish = false;
                return;
            }

            // 결과 코드 "1" 또는 "0"이면 처리 완료
            shouldFinish = client.postJson(client.serverConfig.getServerUrl() + "mobile/approval/receiver.confirm", params) != null
                    && ("1".equals(client.resultCode) || "0".equals(client.resultCode));
        }
    }
}
