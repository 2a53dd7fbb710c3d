/*
 * Lets the user pick a report template by scanning a QR code or reading an NFC tag. The buttons
 * launch the capture or NFC activity. onActivityResult takes the returned code, and requestReport
 * sends it through the QrReportRequestHolder presenter; the reply arrives in handleApiResult and
 * fills reports. Tapping a listed item opens the web or native report editor and passes
 * lastScanCode, the code that produced the list. reports is one list shared with the adapter and
 * is only changed in place.
 */
package com.valmeto.echeckform.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.activity.NFCReader;
import com.valmeto.echeckform.mfmc.R;

import app.network.callback.QrReportRequestHolder;
import app.request.ScanParams;
import app.response.ScanTemplate;
import app.form.listener.BaseActivity;

import java.util.ArrayList;
import util.log.Logger;

public class SceneQrReport extends BaseActivity implements View.OnClickListener {

    public final String tag = this.getClass().getSimpleName();

    public QrReportRequestHolder presenter;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public QrReportAdapter adapter;

    public ArrayList<ScanTemplate.ScanItem> reports;

    /**
     * scannedCode holds the latest raw scanner result even when it is empty. lastScanCode changes
     * only when requestReport actually sends a code.
     */
    public String scannedCode = "";
    public String lastScanCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_qr_report);

        setTitleBarOptions(true, true);
    }

    @Override
    public void initContent() {
        setTitleText(R.string.qr_report);
        showTitleBarButtons(1, R.drawable.btn_menu);

        findViewById(R.id.ll_call_qr_report).setOnClickListener(this);// qr코드로 작성

        findViewById(R.id.ll_call_nfc_report).setOnClickListener(this);// nfc 로 작성

        findViewById(R.id.ll_call_refresh_code).setOnClickListener(this);// 코드 지우기

        recyclerView = (RecyclerView)findViewById(R.id.rv_qr_report);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(SceneQrReport.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        reports = new ArrayList<ScanTemplate.ScanItem>();

        presenter = new QrReportRequestHolder(SceneQrReport.this, handler);

        adapter = new QrReportAdapter(reports);
        recyclerView.setAdapter(adapter);
    }

    public class QrReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * This is the same list object as the activity's reports, so clears and adds made there
         * show up after notifyDataSetChanged.
         */
        public ArrayList<ScanTemplate.ScanItem> reports;

        public QrReportAdapter(ArrayList<ScanTemplate.ScanItem> reportList) {
            this.reports = reportList;
        }

        @Override
        public int getItemCount() {
            return this.reports.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scene_qr_report_item, parent, false);
            return new QrReportViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items whose editformYn is "Y" get a green status strip and open the web editor on
            // tap; every other value gets the light blue strip and the native editor.
            QrReportViewHolder itemHolder = (QrReportViewHolder)holder;
            // 에디트폼아이디 비교
            if(reports.get(position).getEditformYn().compareTo("Y")==0)itemHolder.statusBackground.setBackgroundColor(Color.GREEN);
            else itemHolder.statusBackground.setBackgroundColor(SceneQrReport.this.getResources().getColor(R.color.wallet_holo_blue_light, getTheme()));
            itemHolder.nameText.setText(reports.get(position).getTitle());
        }

        public class QrReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout statusBackground;
            public TextView nameText;

            public QrReportViewHolder(View v) {
                super(v);

                statusBackground = (LinearLayout)v.findViewById(R.id.ll_editForm_yn);
                nameText = (TextView)v.findViewById(R.id.tv_qr_name);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Logger.debug(tag, "OnClick List");

                int position = this.getAdapterPosition();

                Intent intent = null;
                // The same "Y" test as in the bind chooses the editor. Web items get the form URL,
                // template code and title under "Ed" keys and use request code 25. Other items get
                // the template code, receiver flag, title and EntryPath "Report" and use 24. Both
                // pass lastScanCode as ScanCode.
                if (QrReportAdapter.this.reports.get(position).getEditformYn().compareTo("Y") == 0) {
                    intent = new Intent(SceneQrReport.this, SceneMakeWebReport.class);

                    intent.putExtra("EdTemporarilyYn", "Y");
                    intent.putExtra("EdReportUrl", QrReportAdapter.this.reports.get(position).getEditformUrl());
                    intent.putExtra("EdTemplateCode", QrReportAdapter.this.reports.get(position).getTemplateCode());
                    intent.putExtra("EdReportTitle", QrReportAdapter.this.reports.get(position).getTitle());
                    intent.putExtra("ScanCode", SceneQrReport.this.lastScanCode);

                    SceneQrReport.this.startActivityForResult(intent, 25);
                } else {

                    intent = new Intent(SceneQrReport.this, SceneMakeNativeReport.class);
                    intent.putExtra("TemplateCode", QrReportAdapter.this.reports.get(position).getTemplateCode());
                    intent.putExtra("ReceiverYn", QrReportAdapter.this.reports.get(position).getReceiverYn());
                    intent.putExtra("ReportTitle", QrReportAdapter.this.reports.get(position).getTitle());
                    intent.putExtra("ScanCode", SceneQrReport.this.lastScanCode);
                    intent.putExtra("EntryPath","Report");
                    SceneQrReport.this.startActivityForResult(intent, 24);
                }
            }
        }
    }

    @Override
    public void handleApiResult(int requestId, String code, Object objResult, String message, int resultOrder) {
        switch (requestId) {
            case 70200:
                // A successful reply whose scan info has a non-empty template code becomes a
                // one-item list that replaces the current rows. A success without one only logs
                // and leaves the list as it was. Any other code clears the list and shows the
                // server message.
                if (code.compareTo("1") == 0) {

                    ScanTemplate result = (ScanTemplate) objResult;
                    if (result.getScanInfo() != null && result.getScanInfo().getTemplateCode().length() > 0) {
                        ArrayList<ScanTemplate.ScanItem>temp_items = new ArrayList<ScanTemplate.ScanItem>();
                        // The ScanItem is rebuilt from the scan info's URL, template code, title,
                        // receiver flag and editform flag, which are the fields the item tap
                        // reads.
                        temp_items.add(0,new ScanTemplate.ScanItem(result.getScanInfo().getEditformUrl(), result.getScanInfo().getTemplateCode(), result.getScanInfo().getTitle(), result.getScanInfo().getReceiverYn(), result.getScanInfo().getEditformYn()));
                        reports.clear();
                        reports.addAll(temp_items);
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.debug(tag, "REQ_QR_REPORT TEST ERROR");
                    }
                } else {

                    reports.clear();
                    adapter.notifyDataSetChanged();

                    showNoticeDialog(message, resultOrder);
                }



                break;

            case 70201:
                if (code.compareTo("1") == 0) {
                    Logger.debug(tag, "REQ_QR_LIST TEST OK");
                    ScanTemplate result = (ScanTemplate) objResult;

                    // The list reply replaces the rows only when it has at least one item, so an
                    // empty success keeps the previous rows.
                    if (result.getScanList() != null && result.getScanList().size() > 0) {
                        reports.clear();
                        reports.addAll(result.getScanList());
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.debug(tag, "REQ_QR_LIST TEST ERROR");
                    }
                } else {

                    reports.clear();
                    adapter.notifyDataSetChanged();

                    showNoticeDialog(message, resultOrder);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAction(int id, String value) {
        onTitleButton(id);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()){
            case R.id.ll_call_qr_report:
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 31);
                break;
            case R.id.ll_call_nfc_report:
                intent = new Intent(this, NFCReader.class);
                startActivityForResult(intent, 32);
                break;

            // Clearing only empties the visible list; lastScanCode keeps the previous code.
            case R.id.ll_call_refresh_code:
                reports.clear();
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bundle bundle = null;
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 31 (capture) or 32 (NFC) is acted on. Results for 24 and 25
        // from the editors, and cancellations, fall through with no effect.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 31: {
                        // The code is read from the "barcode" extra here and from the "nfc" extra
                        // for request 32. A null or empty code returns early, so no request is
                        // sent.
                        bundle = data.getExtras();
                        this.scannedCode = bundle.getString("barcode");
                        Logger.debug(tag, "strBarcode : " + this.scannedCode);
                        if (this.scannedCode == null || this.scannedCode.length() <= 0) {
                           return;
                        }
                        requestReport(this.scannedCode);
                        break;
                    }
                    case 32: {
                        bundle = data.getExtras();
                        this.scannedCode = bundle.getString("nfc");
                        if (this.scannedCode == null || this.scannedCode.length() <= 0) {
                            return;
                        }
                        requestReport(this.scannedCode);
                        break;
                    }
                }
                break;
            case Activity.RESULT_CANCELED:

                break;

            default:
                break;
        }
    }

    public void requestReport(String code) {
        // Recorded before the request goes out, so item taps after the reply pass the code that
        // produced the list. A newer scan overwrites it even if that scan's reply fails.
        this.lastScanCode = code;
        presenter.requestQRReport(new ScanParams(prefs.getUserId(), prefs.getCustomerCode(), code));
    }
}
