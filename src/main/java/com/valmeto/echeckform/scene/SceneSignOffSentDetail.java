/*
 * Shows one sent sign-off request. onCreate asks the server for its detail using the sequence
 * passed in the launching intent, and handleApiResult fills a header (title, date, approvers,
 * attached files) and a receiver list from the reply. The receivers, approvers and attachedFiles
 * lists are created once in initContent and refilled in place on each reply. ReceiverAdapter reads
 * that same receivers list, so a refill followed by notifyDataSetChanged is what updates the rows.
 * Title-bar actions either send the request back as service 70621, possibly after a notice dialog,
 * or open the report preview; a successful send-back closes the screen.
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
import app.form.listener.SentDetailCloseClickListener;
import app.form.listener.SentDetailDismissClickListener;
import app.network.callback.DataManager;
import app.network.callback.ApprovalSendDetailCallback;
import app.network.callback.ApprovalSendBackCallback;
import app.popup.MessageDialog;
import app.request.ApprovalPageRequest;
import app.response.ApprovalDetailResponse;

import util.log.Logger;

import java.util.ArrayList;

public class SceneSignOffSentDetail extends BaseActivity {
    /**
     * Tag for the Logger.debug calls in onAction.
     */
    public final String className = getClass().getSimpleName();
    /**
     * Created in initContent with this activity and its handler. Both API calls enqueue callbacks
     * on it, each tagged with a service id that handleApiResult switches on.
     */
    public DataManager presenter;

    public TextView titleText, dateText;
    public TextView refText, fileText;
    public ListView receiverList;
    public ReceiverAdapter adapter;

    /**
     * Backing list of ReceiverAdapter. It must be changed in place, not replaced, or the adapter
     * keeps showing the old list.
     */
    public ArrayList<ApprovalDetailResponse.ReceiverResult>
        receivers;
    public ArrayList<ApprovalDetailResponse.GrantMember> approvers;
    public ArrayList<ApprovalDetailResponse.ApprovalFile> attachedFiles;

    public static final int DEFAULT_STATE = 0;

    /**
     * Request key from the "Sequence" intent extra, sent in both the detail request and the
     * send-back request. getStringExtra returns null when the extra is absent, so it can end up
     * null despite this initial value.
     */
    public String sequence = "";
    /**
     * Starts as a freshly constructed response from initContent and is replaced by the server
     * reply. onAction reads it, so before the detail call succeeds it sees only what a new
     * ApprovalDetailResponse holds.
     */
    public ApprovalDetailResponse detail;

    @Override
    public void onAction(int actionId, String action) {
        onTitleButton(actionId);
        switch (actionId){
            case 16:
                // When attachments are flagged "Y", a notice is shown first and the outcome is
                // left to the dialog's two listeners; otherwise the send-back request goes out at
                // once. The flag must be non-null here, since compareTo is called on it.
                if (detail.getApprovalAttachYn().compareTo("Y") == 0){
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.title = getString(R.string.notice);
                    dialog.content = getString(R.string.sign_off_file_notice);
                    dialog.setPositiveButton(null, 0,
                        new SentDetailCloseClickListener(this, dialog));
                    dialog.setNegativeButton(null, 0,
                        new SentDetailDismissClickListener(this, dialog));
                    dialog.show();
                }
                else{
                    submitSignOff();
                }
                break;
            case 32:
                Logger.debug(className,
                    new StringBuilder("getApprovalReportUrl ").append(detail.getApprovalReportUrl()).toString());
                Logger.debug(className,
                    new StringBuilder("getTitle ").append(detail.getTitle()).toString());
                Logger.debug(className,
                    new StringBuilder("getApprovalFileName ").append(detail.getApprovalFileName()).toString());

                // Opens the report preview for this request with both download and sign-off turned
                // off.
                Intent intent = new Intent(this, SceneReportView.class);
                intent.putExtra("ReportUrl", detail.getApprovalReportUrl());
                intent.putExtra("ReportTitle", detail.getTitle());
                intent.putExtra("ReportFileName", detail.getApprovalFileName());
                intent.putExtra("DownLoadOn", false);
                intent.putExtra("SignOffOn", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleApiResult(int serviceId, String resultCode, Object response, String popupMsg, int resultOrder) {
        // Service ids match the ones given to the callbacks: 70620 for the detail load from
        // onCreate and 70621 for the send-back from submitSignOff. Result code "1" is success; any
        // other code shows the server's popup message.
        switch (serviceId){
            case 70620:
                if (resultCode.compareTo("1") == 0){
                    detail = (ApprovalDetailResponse) response;
                    String date = BrieFormUtil.formatDateTime(
                        detail.getInsertDate(), true, true, true);

                    titleText.setText(detail.getTitle());
                    dateText.setText(date);

                    // Clearing and refilling the list the adapter already holds, then notifying
                    // it, redraws the receiver rows under the header.
                    receivers.clear();
                    receivers.addAll(detail.getReceiverList());
                    adapter.notifyDataSetChanged();

                    // The approvers and attachedFiles lists are not shown in any adapter, so they need
                    // no change notification; they only feed the joined text below.
                    approvers.clear();
                    approvers.addAll(detail.getGrantList());

                    attachedFiles.clear();
                    attachedFiles.addAll(detail.getFileInfo());

                    // Title-bar id 16, which triggers the send-back path in onAction, is set only
                    // for a request on hold.
                    if (detail.getApprovalHoldYn().compareTo("Y") == 0)
                        setTitleBarBackground(16, R.string.sign_off_send);

                    // Builds comma-separated text. For example, approvers X/Lead and Y/Staff give
                    // "X(Lead), Y(Staff)". With no approvers or no files, the matching text view
                    // is set to an empty string.
                    String refs = "", fileList = "";
                    for (int i = 0; i < approvers.size(); i++) {
                        if (refs.length() > 0) refs += ", ";
                        refs = new StringBuilder(refs).append(String.format(
                            "%s(%s)",
                            approvers.get(i).getMemberName(),
                            approvers.get(i).getMemberPosition())).toString();
                    }
                    refText.setText(refs);

                    for (int i = 0; i < attachedFiles.size(); i++) {
                        if (fileList.length() > 0) fileList += ", ";
                        fileList = new StringBuilder(fileList)
                            .append(attachedFiles.get(i).getFileName()).toString();
                    }
                    fileText.setText(fileList);
                }
                else {
                    showNoticeDialog(popupMsg, resultOrder);
                }
                break;
            case 70621:
                if (resultCode.compareTo("1") == 0){
                    // A successful send-back closes this screen.
                    finish();
                }
                else {
                    showNoticeDialog(popupMsg, resultOrder);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_sign_off_sent_detail);
        setTitleBarOptions(true, true);

        // Needs presenter and sequence, which initContent assigns, to be set before this point.
        // The reply comes back through handleApiResult as service 70620.
        presenter.apiClient.service.getApprovalSendDetail(
            new ApprovalPageRequest(
                prefs.getMemberId(),
                prefs.getCustomerCode(),
                sequence))
            .enqueue(new ApprovalSendDetailCallback(presenter, 70620));
    }

    /**
     * Asks the server to send the request back. It is reached from action 16, either directly or
     * from the notice dialog, and its result arrives as service 70621.
     */
    public final void submitSignOff(){
        presenter.apiClient.service.sendBackApproval(
            new ApprovalPageRequest(
                prefs.getMemberId(),
                prefs.getCustomerCode(),
                sequence))
            .enqueue(new ApprovalSendBackCallback(presenter, 70621));
    }

    @Override
    public void initContent() {
        // Creates everything that handleApiResult and onAction touch, so neither may run before
        // this method.
        detail = new ApprovalDetailResponse();
        receivers =
            new ArrayList<ApprovalDetailResponse.ReceiverResult>();
        approvers =
            new ArrayList<ApprovalDetailResponse.GrantMember>();
        attachedFiles =
            new ArrayList<ApprovalDetailResponse.ApprovalFile>();

        setTitleText(R.string.sign_off_sent_detail);
        setTitleButton(2);
        setTitleBarBackground(32, R.string.preview);

        Intent intent = getIntent();
        sequence = intent.getStringExtra("Sequence");
        intent.getStringExtra("Title");

        presenter = new DataManager(this, mHandler);

        receiverList = (ListView)findViewById(R.id.lv_sign_off_sent_receiver);
        // The header holds the title, date, approver and file views. It scrolls with the receiver
        // rows because it is added as a ListView header, and it is added before setAdapter.
        View header = getLayoutInflater().inflate(R.layout.sign_off_sent_detail_header, null, false);
        titleText = (TextView)header.findViewById(R.id.tv_sign_off_sent_title);
        dateText = (TextView)header.findViewById(R.id.tv_sign_off_sent_date);
        refText = (TextView)header.findViewById(R.id.tv_sign_off_sent_ref);
        fileText = (TextView)header.findViewById(R.id.tv_sign_off_sent_file);
        TextView fileTitle = (TextView)header.findViewById(R.id.tv_sign_off_sent_file_title);

        receiverList.addHeaderView(header);

        adapter = new ReceiverAdapter(this, receivers);
        receiverList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The back key goes to onBackPressed, and the method then returns false instead of passing the
     * event to the superclass. Other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class ViewHolderPlaceholder {
    }

    public class ReceiverViewHolder {
        public TextView nameText, teamText, dateText, processText, commentText;
        public ImageView signatureImage;
        public LinearLayout nextArrow;
    }

    /**
     * Adapter over the activity's receivers list. It keeps the reference it was given, so changes
     * made to that list appear after notifyDataSetChanged.
     */
    public class ReceiverAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<ApprovalDetailResponse.ReceiverResult> items;

        public ReceiverAdapter(Context context,
                               ArrayList<ApprovalDetailResponse.ReceiverResult> list) {
            this.items = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Recycles convertView through the ReceiverViewHolder stored in its tag, and only inflates
         * and looks up views for a new row. Every field, including arrow visibility and the
         * signature image, is set again on each call, so a recycled row does not keep another
         * receiver's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ReceiverViewHolder holder = null;
            // Index of the final receiver. For example, with 3 receivers last is 2, so rows 0 and
            // 1 show the next arrow and row 2 hides it.
            int last = getCount() - 1;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.sign_off_sent_receiver, null);
                holder = new ReceiverViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.tv_sign_off_receiver_name);
                holder.teamText = (TextView) view.findViewById(R.id.tv_sign_off_receiver_team);
                holder.dateText = (TextView) view.findViewById(R.id.tv_sign_off_receiver_date);
                holder.processText = (TextView) view.findViewById(R.id.tv_sign_off_receiver_process);
                holder.commentText = (TextView) view.findViewById(R.id.tv_sign_off_receiver_comment);
                holder.signatureImage = (ImageView) view.findViewById(R.id.iv_sign_off_receiver_signature);
                holder.nextArrow = (LinearLayout) view.findViewById(R.id.ll_next);
                view.setBackgroundResource(R.drawable.bg_list_item);
                view.setTag(holder);
            }
            else {
                holder = (ReceiverViewHolder) view.getTag();
            }

            String date = BrieFormUtil.formatDateTime(
                items.get(position).getReceiverResultDate(), true, false, true);

            holder.nameText.setText(items.get(position).getReceiverName());
            holder.teamText.setText(items.get(position).getCodeDetName());
            holder.dateText.setText(date);

            // Map the receiver's result code to its display text
            String process;
            // Codes other than the five listed leave the status blank. A switch on a String throws
            // on null, so every receiver needs a result code.
            switch (items.get(position).getReceiverResult()) {
                case "REJECT":
                    process = getString(R.string.sign_off_reject);
                    break;
                case "SUCCESS":
                    process = getString(R.string.sign_off_success);
                    break;
                case "ING":
                    process = getString(R.string.sign_off_ing);
                    break;
                case "FROM":
                    process = getString(R.string.sign_off_from);
                    break;
                case "WAIT":
                    process = getString(R.string.sign_off_wait);
                    break;
                default:
                    process = "";
                    break;
            }
            holder.processText.setText(process);
            holder.commentText.setText(items.get(position).getComment());

            if (last == position)
                holder.nextArrow.setVisibility(View.GONE);
            else
                holder.nextArrow.setVisibility(View.VISIBLE);

            ImageUtils.loadImage(items.get(position).getApprovalSign(),
                holder.signatureImage);
            return view;
        }
    }
}
