package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.CallJspInfo;
import app.model.ItemInfo;
import app.response.ReportForm;

import java.util.ArrayList;

/**
 * Barcode/NFC code row of a report form: the scanned (or typed) code, the facility detail the
 * server returned for it, and buttons that ask the screen to scan, read an NFC tag or type a code.
 * The screen does the work through the listener it sets.
 */
public class BarcodeEditView extends FormItemView implements View.OnClickListener {
    public final String logTag = getClass().getSimpleName();

    /** What the row asks of its screen. The screen's implementation decides how each is done. */
    public interface CodeItemListener {
        /**
         * The defaults do nothing, so a screen implements only the buttons it offers.
         */
        default void onScanClick(BarcodeEditView view) {
        }

        default void onNfcClick(BarcodeEditView view) {
        }

        default void onInputClick(BarcodeEditView view) {
        }
    }

    /** Listener type of the older screens' barcode row. */
    public interface BarcodeFormListener extends CodeItemListener {
    }

    /** Listener type of the older screens' NFC row. */
    public interface NfcFormListener extends CodeItemListener {
    }

    public Activity activity;
    public TextView titleView;
    public TextView barcodeView;
    public TextView detailView;
    public Button scanButton;
    public Button nfcButton;
    public Button inputButton;

    /**
     * The text fields start as "" and the setters turn null into "", but setStrNfc stores its
     * value as given.
     */
    public String barcode = "";
    public String detail = "";
    public String detail2 = "";
    public String strNfc = "";
    public String scannedCode = "";
    public ItemInfo itemInfo;
    public ItemInfo info;
    public ReportForm.ReportSub reportSub;
    public CallJspInfo callJspInfo;
    public ArrayList<CallJspInfo> callJspInfos;
    public CodeItemListener codeItemListener;

    public BarcodeEditView(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_barcode, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        barcodeView = (TextView) findViewById(R.id.tv_barcode_code);
        detailView = (TextView) findViewById(R.id.tv_barcode_detail);
        scanButton = (Button) findViewById(R.id.btn_barcode_scan);
        nfcButton = (Button) findViewById(R.id.btn_barcode_nfc);
        inputButton = (Button) findViewById(R.id.btn_barcode_input);

        scanButton.setOnClickListener(this);
        nfcButton.setOnClickListener(this);
        inputButton.setOnClickListener(this);
    }

    /**
     * The second activity is ignored. The row inflates into the first.
     */
    public BarcodeEditView(Activity activity, Activity owner) {
        this(activity);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (codeItemListener == null) {
            return;
        }
        // One handler serves all three buttons, so it tells them apart by identity.
        if (v == scanButton) {
            codeItemListener.onScanClick(this);
        } else if (v == nfcButton) {
            codeItemListener.onNfcClick(this);
        } else if (v == inputButton) {
            codeItemListener.onInputClick(this);
        }
    }

    /** The type code comes from the template item when there is one ("M" code, "T" QR code). */
    @Override
    public String getType() {
        // The template's type code wins over the one given to setType. A null template type falls
        // back to it.
        if (reportSub != null && reportSub.getReportSubType() != null) {
            return reportSub.getReportSubType();
        }
        return super.getType();
    }

    /** The item's settings; for a template item they are read from it when the row is built. */
    public ItemInfo getItemInfo() {
        // Built once from reportSub and then cached. An itemInfo set beforehand is kept, and
        // without reportSub the result may be null.
        if (itemInfo == null && reportSub != null) {
            itemInfo = new ItemInfo();
            itemInfo.subSeq = reportSub.getReportSubSeq();
            itemInfo.title = reportSub.getReportSubTitle();
            itemInfo.sortNum = reportSub.getReportSubSortNum();
            itemInfo.type = reportSub.getReportSubType();
            itemInfo.requiredYn = reportSub.getReportSubRequiredYn();
            itemInfo.serverLink = reportSub.getReportSubServerLink();
            itemInfo.scanSearchType = reportSub.getScanSearchType();
        }
        return itemInfo;
    }

    /** Shows or hides the typing button (QR code rows are scan only). */
    public void setBarCodeInputBtn(boolean show) {
        // The NFC button follows the typing button, so a scan-only row hides both.
        inputButton.setVisibility(show ? VISIBLE : GONE);
        nfcButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** The builders' last step (after reportSub or itemInfo is set): the row's settings are filled here. */
    public void setBarcodeClickListener(CodeItemListener listener) {
        codeItemListener = listener;
        // Called for its side effect: reportSub must be set before this call, or itemInfo is never
        // built from it.
        getItemInfo();
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String code) {
        // null becomes "", so getBarcode and the shown code always agree. scannedCode follows
        // every code set here.
        barcode = code != null ? code : "";
        scannedCode = barcode;
        barcodeView.setText(barcode);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String text) {
        // null becomes "", so getDetail and the shown detail always agree.
        detail = text != null ? text : "";
        detailView.setText(detail);
    }

    public void setDetail2(String text) {
        // Kept only in the field. It is not shown.
        detail2 = text != null ? text : "";
    }

    public String getStrNfc() {
        return strNfc;
    }

    public void setStrNfc(String nfc) {
        strNfc = nfc;
    }

    public void setCallJSPInfo(CallJspInfo info) {
        callJspInfo = info;
        // A null info leaves the shown code and detail unchanged.
        if (info != null) {
            setBarcode(info.getValue());
            setDetail(info.getText());
        }
    }

    public void setCallJSPInfos(ArrayList<CallJspInfo> infos) {
        callJspInfos = infos;
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setTitleText(String text) {
        // Keeps the base title and the shown label the same.
        setTitle(text);
        titleView.setText(text);
    }
}
