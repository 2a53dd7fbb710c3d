/*
 * Handles the confirm button of the report's barcode input popup. It reads a code and a value from
 * whichever input the popup's mode selects. When both are non-empty, it wraps them with the web
 * request's target code and value into a "SCAN" parameter object stored on the report, sends that
 * to the page as a script call, and closes the popup. Otherwise it shows a retry toast and leaves
 * the popup open.
 */
package app.form.listener;

import android.view.View;

import app.core.BrieFormUtil;
import app.request.CodeValueParams;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneMakeWebReport;

import util.log.Logger;

/**
 * 바코드 입력창 확인 클릭이벤트 리스너
 */
public class BarcodeScanClickListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public BarcodeScanClickListener(SceneMakeWebReport report){
        this.report = report;
    }
    @Override
    public void onClick(View view) {
        int idx = -1;
        String getBarcode = "";
        String getBarcodeValue = "";
        // Mode 0 reads the scan fields, mode 1 the text fields and mode 2 the selected list item.
        // Any other mode leaves both strings empty, so the retry toast follows.
        if(report.inputPopup.mode == 0) {
            getBarcode = report.inputPopup.scanInput.getText().toString();
        }
        else if(report.inputPopup.mode == 1){
            getBarcode = report.inputPopup.textInput.getText().toString();
        }
        else if(report.inputPopup.mode == 2){
            idx = report.inputPopup.selectedIndex;
            // A selectedIndex below zero means no item is chosen, which gives an empty code and so
            // the retry toast.
            getBarcode = idx >= 0 ? report.inputPopup.items.get(idx).getSearchCode() : "";
        }

        if(report.inputPopup.mode == 0) {
            getBarcodeValue = report.inputPopup.scanValue.getText().toString();
        }
        else if(report.inputPopup.mode == 1){
            getBarcodeValue = report.inputPopup.textValue.getText().toString();
        }
        else if(report.inputPopup.mode == 2){
            idx = report.inputPopup.selectedIndex;
            getBarcodeValue = idx >= 0 ? report.inputPopup.items.get(idx).getSearchName() : "";
        }
        Logger.log(report.tag, "POPUP_BARCODE : " + getBarcode);
        Logger.log(report.tag, "POPUP_BARCODE_VALUE : " + getBarcodeValue);
        if(getBarcode.length() > 0 && getBarcodeValue.length() > 0) {
            // The object is stored on the report first, and that same stored object is what gets
            // serialized to JSON for the script call.
            report.barcodeData = new CodeValueParams(
                    "SCAN",
                    report.webRequest.getTargetCode(),
                    report.webRequest.getTargetValue(),
                    getBarcode,
                    getBarcodeValue);

            String uri = report.requestBuilder.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(report.barcodeData));
            SceneMakeWebReport.postLoadUrl(report, uri);
            report.inputPopup.dismiss();
        }
        else{
            BrieFormUtil.showToastRes(report, R.string.retry_capture_barcode, true);
        }
    }

}
