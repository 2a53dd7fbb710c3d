/*
 * Shows one received sign-off request and lets the current user answer it. initContent reads the
 * Sequence and GB extras and builds a list whose header holds the title, date and attached file
 * names; onCreate asks for the detail with request id 70502. handleApiResult fills the header and
 * the receiver rows from that reply, and sets up the sign-off title button only when approval is
 * open. That button opens a SignOffPopup whose answer goes out through signOffReceived as request
 * 70503, and a successful 70503 reply closes the screen.
 */
package com.valmeto.echeckform.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import app.core.BrieFormUtil;
import app.core.ImageUtils;
import app.form.listener.BaseActivity;
import app.network.callback.DataManager;
import app.network.callback.ApprovalReceiverConfirmCallback;
import app.network.callback.ApprovalReceiverDetailCallback;
import app.popup.SignOffPopup;
import app.request.ApprovalListRequest;
import app.response.ApprovalDetail;

import java.util.ArrayList;

public class SceneSignOffReceivedDetail extends BaseActivity
{
    /**
     * Both start empty and are overwritten in initContent from the Sequence and GB intent extras;
     * they are the keys of the detail request.
     */
    public String sequence = "", groupCode = "";
    public ListView listView;
    public TextView titleView, dateView, fileView;
    public ReceiverAdapter adapter;
    /**
     * The same list instance is handed to ReceiverAdapter, so replies refresh the rows by clearing
     * and refilling it rather than replacing it.
     */
    public ArrayList<ApprovalDetail.ReceiverResult> receivers;
    public ArrayList<ApprovalDetail.ApprovalFile> attachedFiles;
    /**
     * Null until a successful 70502 reply; onAction checks it before opening the report, and the
     * popup's confirm step reads its sequence and index.
     */
    public ApprovalDetail signOffData;
    public DataManager presenter;

    /**
     * Passed as the resource argument to both popup buttons.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_received_detail);
        setTitleBarOptions(true, true);
        // The reply comes back through presenter as handleApiResult with api_id 70502.
        ApprovalListRequest request = new ApprovalListRequest(prefs.getUserId(), prefs.getCustomerCode(), groupCode, sequence);
        presenter.apiClient.service.getApprovalReceiverDetail(request).enqueue(new ApprovalReceiverDetailCallback(presenter, 70502));
    }

    @Override
    public void initContent() {
        // Fresh lists are made here; the adapter created below keeps the receivers reference for
        // its whole life.
        receivers = new ArrayList<>();
        attachedFiles = new ArrayList<>();

        setTitleText(R.string.sign_off_received_detail);
        setTitleButton(2);
        // Sets up title-bar button 16 with the preview label; onAction opens the report for id 16
        // once signOffData is set.
        setTitleBarBackground(16, R.string.preview);

        Intent intent = getIntent();
        sequence = intent.getStringExtra("Sequence");
        String title = intent.getStringExtra("Title");
        groupCode = intent.getStringExtra("GB");

        listView = (ListView) findViewById(R.id.lv_sign_off_received_receiver);

        // The header is inflated without a parent and added to the ListView, so it scrolls with
        // the receiver rows and sits at position 0 ahead of the adapter's rows.
        View header = getLayoutInflater().inflate(R.layout.sign_off_received_detail_header, null, false);
        titleView = (TextView) header.findViewById(R.id.tv_sign_off_received_title);
        dateView = (TextView) header.findViewById(R.id.tv_sign_off_received_date);
        fileView = (TextView) header.findViewById(R.id.tv_sign_off_received_file);

        listView.addHeaderView(header);

        presenter = new DataManager(this, handler);

        adapter = new ReceiverAdapter(this, this.receivers);
        listView.setAdapter(adapter);
    }

    @Override
    public void handleApiResult(int api_id, String result, Object data, String message, int resultOrder) {
        switch (api_id) {
            case 70502:
                // Result "1" means success; any other value shows the server message and leaves
                // the header and rows as they were.
                if (result.compareTo("1") == 0) {
                    signOffData = (ApprovalDetail) data;
                    String date = BrieFormUtil.formatDateTime(signOffData.getInsertDate(), true, true, true);
                    titleView.setText(signOffData.getTitle());
                    dateView.setText(date);

                    // Clearing and refilling the shared list, then notifying, redraws every
                    // receiver row.
                    this.receivers.clear();
                    this.receivers.addAll(signOffData.getReceiverList());
                    adapter.notifyDataSetChanged();

                    // With approval open ("Y"), button 32 is set up with the sign-off label, which
                    // onAction answers with the popup; otherwise the right title-bar button is
                    // hidden, so the request can only be viewed.
                    if(signOffData.getApprovalOpenYn().compareTo("Y") == 0) {
                        setTitleBarBackground(32, R.string.sign_off);
                    }
                    else{
                        if (titleBar != null) {
                            titleBar.setRightButtonVisible(false);
                        }
                    }

                    // The file entries are used only to build the comma-separated file name line.
                    this.attachedFiles.clear();
                    this.attachedFiles.addAll(signOffData.getFileInfos());

                    // Names are joined with ", " only between entries: files a.pdf and b.png give
                    // "a.pdf, b.png", and no files leave the line empty.
                    String fileNames = "";

                    for(int i=0 ; i<this.attachedFiles.size() ; i++){
                        if(fileNames.length() > 0) {
                            fileNames += ", ";
                        }
                        fileNames += this.attachedFiles.get(i).getFileName();
                    }

                    fileView.setText(fileNames);

                } else
                    showNoticeDialog(message, resultOrder);
                break;
            case 70503:
                // A successful answer ends this screen; a failure keeps it open and shows the
                // message.
                if (result.compareTo("1") == 0) {
                    finish();
                } else
                    showNoticeDialog(message, resultOrder);
                break;
        }
    }

    @Override
    public void onAction(int id, String option) {
        // The base title-button handling runs first for every id.
        onTitleButton(id);
        // Opens SceneReportView with the report URL, title and file name, with download and
        // sign-off turned off there; before the detail arrives signOffData is null and the tap
        // does nothing here.
        if (id == 16 && signOffData != null){
            Intent intent = new Intent(this, SceneReportView.class);
            intent.putExtra("ReportUrl", signOffData.getApprovalReportUrl());
            intent.putExtra("ReportTitle", signOffData.getTitle());
            intent.putExtra("ReportFileName", signOffData.getApprovalFileName());
            intent.putExtra("DownLoadOn", false);
            intent.putExtra("SignOffOn", false);
            startActivity(intent);
        }
        else if (id == 32) {
            final SignOffPopup popup = new SignOffPopup(this);
            popup.title = getString(R.string.approval);
            popup.setLeftButton(null, DEFAULT_VALUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.setRightButton(null, DEFAULT_VALUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comments shorter than five characters are refused with a toast: "ok" (2) is
                    // rejected, "agree" (5) goes on.
                    if (popup.getComment().length() < 5)
                        BrieFormUtil.showToast(getApplicationContext(), getString(R.string.approval_text), true);
                    else {
                        // A "Y" result also needs the signature board to have been touched; any
                        // other result is sent without that check.
                        if (popup.getSignOffResult().compareTo("Y") != 0 || popup.signatureBoard.getTouch()) {
                            popup.dismiss();
                            // The popup closes before the request is sent; the sequence and index
                            // come from the loaded detail.
                            signOffReceived(signOffData.getApprovalSeq(), signOffData.getIdx(),
                                    popup.getSignatureDataUrl(), popup.getSignOffResult(), popup.getComment());
                        } else
                            BrieFormUtil.showToast(getApplicationContext(), getString(R.string.approval_sign), true);
                    }
                }
            });

            popup.show();
        }
    }

    /**
     * Sends the user's answer as request 70503; the signature is replaced by an empty string
     * unless the answer is "Y", so only approvals carry a signature.
     */
    public void signOffReceived(String sequence, String idx, String strSign, String sign, String comment) {
        if(sign.compareTo("Y")!=0){
            strSign = "";
        }

        ApprovalListRequest request = new ApprovalListRequest(this.prefs.getUserId(), this.prefs.getCustomerCode(), sequence, idx, strSign, sign, comment);
        presenter.apiClient.service.confirmApprovalReceiver(request).enqueue(new ApprovalReceiverConfirmCallback(presenter, 70503));
    }

    /**
     * Holds a row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ReceiverViewHolder {
        public TextView nameView, teamView, dateView, processView, commentView;
        public ImageView signatureView;
        public LinearLayout nextContainer;
    }

    /**
     * Binds each receiver to a row; it reads the activity's receivers list directly, so count and
     * contents follow each refill.
     */
    public class ReceiverAdapter extends BaseAdapter {
        public final Context context;
        public final ArrayList<ApprovalDetail.ReceiverResult> items;

        public ReceiverAdapter(Context context, ArrayList<ApprovalDetail.ReceiverResult> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // With 3 receivers last_index is 2, so only row 2 hides the next container.
            int last_index = getCount() - 1;
            ReceiverViewHolder holder;

            // A null view means a new row is inflated; a recycled row brings its holder in its
            // tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.sign_off_received_receiver, null);

                holder = new ReceiverViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_name);
                holder.nameView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_name);
                holder.teamView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_team);
                holder.dateView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_date);
                holder.processView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_process);
                holder.commentView = (TextView) view.findViewById(R.id.tv_sign_off_receiver_comment);
                holder.signatureView = (ImageView) view.findViewById(R.id.iv_sign_off_receiver_signature);
                holder.nextContainer = (LinearLayout) view.findViewById(R.id.ll_next);
                view.setBackgroundResource(R.drawable.bg_list_item);
                view.setTag(holder);
            } else {
                holder = (ReceiverViewHolder) view.getTag();
            }

            String strDate = BrieFormUtil.formatDateTime(items.get(i).getResultDate(), true, false, true);
            holder.nameView.setText(items.get(i).getReceiverName());
            holder.teamView.setText(items.get(i).getCodeDetName());
            holder.dateView.setText(strDate);

            String text = "";

            // A result string not listed here leaves the process text empty.
            switch (items.get(i).getReceiverResult()){
                case "REJECT": text = getString(R.string.sign_off_reject); break;
                case "SUCCESS": text = getString(R.string.sign_off_success); break;
                case "ING": text = getString(R.string.sign_off_ing); break;
                case "FROM": text = getString(R.string.sign_off_from); break;
                case "WAIT": text = getString(R.string.sign_off_wait); break;
            }
            holder.processView.setText(text);

            holder.commentView.setText(items.get(i).getComment());

            // Visibility is set in both branches because a recycled row may carry the other state.
            if(last_index==i){
                holder.nextContainer.setVisibility(View.GONE);
            }
            else{
                holder.nextContainer.setVisibility(View.VISIBLE);
            }

            // The signature image is loaded on every bind, so a recycled row shows the current
            // receiver's image.
            ImageUtils.loadImage(items.get(i).getApprovalSign(), holder.signatureView);

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the back key is handled as back, and false is returned; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
