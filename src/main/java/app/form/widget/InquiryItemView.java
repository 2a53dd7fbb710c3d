/*
 * Form item that lets the user pick one CallJspInfo entry through a request started on the report
 * screen, and shows the chosen entry's name beside the item title. Its type is set to "N" at
 * construction. A click on the select button saves the search text in the shared
 * ReportConstants.lastPath, makes this view the screen's currentItem and starts the request;
 * setCallJSPInfo stores a chosen entry and displays its name.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.activity.MakeReport;
import com.valmeto.echeckform.activity.MakeReport.MakeReportHandler;
import com.valmeto.echeckform.mfmc.R;

import app.core.ReportConstants;
import app.model.CallJspInfo;
import app.model.ItemInfo;

import java.util.ArrayList;

public class InquiryItemView extends FormItemView implements View.OnClickListener {
    public TextView                    titleView = null;
    public TextView callJspView = null;
    public EditText                    searchInput = null;
    public ItemInfo                    itemInfo = null;
    public ArrayList<CallJspInfo>       callJSPInfos = new ArrayList<>();
    public CallJspInfo callJSPInfo = new CallJspInfo();
    public OnInquiryClickListener inqClickListener;

    public InquiryItemView(Context context) {
        super(context);

        setType("N");

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_inq, this, true);

        titleView   = (TextView)findViewById(R.id.tv_text);
        callJspView = (TextView)findViewById(R.id.tv_call_jsp);
        searchInput = (EditText)findViewById(R.id.tv_search);

        findViewById(R.id.btn_select_inq).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_inq:
                // The listener must be a MakeReportHandler set beforehand; marking this view as
                // currentItem lets the screen tell which item issued request 9.
                ReportConstants.lastPath = searchInput.getText().toString();
                MakeReport makeReport = ((MakeReportHandler) inqClickListener).makeReport;
                makeReport.currentItem = this;
                makeReport.startRequest(9);
                break;
        }
    }

    public void setMaxLength(int length) {

    }

    public void setCallJSPInfos(ArrayList<CallJspInfo> callJSPInfos) {
        // The given list itself is kept rather than a copy, so later changes made by the caller
        // show through getCallJSPInfos.
        this.callJSPInfos = callJSPInfos;
    }

    public void setCallJSPInfo(CallJspInfo info) {
        this.callJSPInfo = info;
        // The name is written to callJspView, the same view getText reads.
        callJspView.setText(this.callJSPInfo.name);
    }

    public CallJspInfo getCallJSPInfo() {
        return callJSPInfo;
    }

    public ArrayList<CallJspInfo> getCallJSPInfos() {
        return callJSPInfos;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public String getText() {
        // This returns the selected entry's name, not the text typed into searchInput.
        return callJspView.getText().toString();
    }

    public TextView getTextView() {
        return titleView;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setInqClickListener(OnInquiryClickListener inqClickListener) {
        this.inqClickListener = inqClickListener;
    }

    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }

    /**
     * 조회 버튼 클릭 이벤트 처리를 위한 콜백 인터페이스
     */
    public interface OnInquiryClickListener {
    }
}
