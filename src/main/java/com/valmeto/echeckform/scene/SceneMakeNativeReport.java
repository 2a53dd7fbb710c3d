/*
 * Builds a report form at runtime from a server template, then validates it, uploads its attached
 * files and sends the answers. Setup runs initContent, then loadReceivers and loadTemplate, whose
 * replies (70105, 70104) arrive in handleApiResult and append one row per template item. Saving
 * runs onAction, checkValidation and submitReport, which enqueues one upload per file; the 70107
 * reply stores server keys on rows and calls sendReport, and the 70106 reply finishes the screen
 * with a result. Rows are known by their child index, and currentItem, selectedIndex,
 * selectedSubIndex and selectionDialog tie each async reply or activity result to the row that
 * started it.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormEditTextArea;
import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.BrieFormSpinner;
import com.valmeto.echeckform.component.BrieFormText;
import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import com.valmeto.echeckform.imageviewer.ImageFolderList;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.ImageUtils;
import app.form.widget.BarcodeEditView;
import app.form.widget.DateTimeItemView;
import app.form.widget.EmailItemView;
import app.form.widget.FormItemView;
import app.form.widget.ImageItemView;
import app.form.widget.LocationItemView;
import app.form.widget.MemoItemView;
import app.form.widget.NumberFormItem;
import app.form.widget.PhoneFormItem;
import app.form.widget.ReceiverItemView;
import app.form.widget.SignatureFormItem;
import app.form.widget.WeatherItemView;
import app.form.listener.BaseSimpleActivity;
import app.form.listener.MessageDialogDismissListener;
import app.form.listener.NativeReportClearListener;
import app.form.listener.NativeReportConfirmListener;
import app.form.listener.ReportFormView;
import app.form.listener.ShowDialogRunnable;
import app.network.callback.ConfigService;
import app.network.callback.FacilityInfoCallback;
import app.network.callback.FileUploadCallback;
import app.network.callback.PageCallback;
import app.network.callback.ReceiverListCallback;
import app.network.callback.ReportSendCallback;
import app.network.callback.WeatherManager;
import app.model.CheckRecord;
import app.model.UploadItem;
import app.popup.ActionSheetDialog;
import app.popup.MessageDialog;
import app.popup.SelectionDialog;
import app.request.DeviceBarcodeParams;
import app.request.FileUploadRequest;
import app.request.ReportSendRequest;
import app.request.TemplateReportParams;
import app.request.TypeParams;
import app.response.FacilityInfoResponse;
import app.response.FacilitySearchResponse;
import app.response.ReceiverList;
import app.response.ReportForm;
import app.response.WeatherResponse;

import common.api.ApiLog;
import util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.activity.NFCReader;
import app.network.callback.FacilitySearchCallback;
import app.request.BarcodeSearchParams;

public class SceneMakeNativeReport extends BaseSimpleActivity {
    /**
     * Tag for this screen's log lines; it is the runtime simple class name, so it follows the
     * class if it is renamed.
     */
    public final String logTag = getClass().getSimpleName();
    public NfcAdapter nfcAdapter;
    public LinearLayout nativeFormLayout;
    public ScrollView scrollView;
    /**
     * Owns the row container and the state shared across the save flow: receivers, the tempSave
     * flag and the GPS values sent with the report. Row types are read from it by child index.
     */
    public ReportFormView formManager;

    /**
     * Code passed in from a QR scan. initContent sets it to "" when none arrived, and loadTemplate
     * always sends it with the template request.
     */
    public String scanCode;

    /**
     * Copied from the launching intent in initContent. receiverYn "Y" makes the receiver list load
     * first and makes at least one selected receiver a condition of a final save.
     */
    public String reportTitle, templateCode, receiverYn, reportIdx, scheduleSeq, scheduleIdx;
    /**
     * Carries the receiver, template, file-upload and report-send requests; every reply comes back
     * through the shared handler into handleApiResult.
     */
    public WeatherManager reportPresenter;
    /**
     * Carries the barcode lookup (70115) and the barcode text search (70116).
     */
    public ConfigService codePresenter;

    /**
     * Row waiting for an async result. The 70115 and 70114 replies and the 400 and 401 activity
     * results cast it to the row type they expect, and several paths set it back to null once they
     * have used it.
     */
    public FormItemView currentItem = null;

    /**
     * Static so the camera's output location is still known when result 110 arrives; it is set
     * just before the camera intent starts.
     */
    public static Uri cameraImageUri;
    /**
     * Index of the image row an image result goes into; -1 means none has been chosen yet, and
     * results 100, 110, 200 and 300 return early while it is negative.
     */
    public int selectedIndex = -1;
    /**
     * Slot inside the chosen image row, set together with selectedIndex from the action sheet.
     */
    public int selectedSubIndex = -1;
    /**
     * Starts as an empty ReportForm and is replaced by the 70104 template reply; its report type
     * and title are what sendReport sends.
     */
    public ReportForm reportSource;
    /**
     * The open code-input dialog, or null when none is open. The 70116 reply only fills it while
     * it is non-null, so a search reply that lands after a cancel is dropped.
     */
    public SelectionDialog selectionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base-activity flags are set around setContentView; the rows themselves are built later,
        // in initContent and the template reply.
        menuEnabled = true;
        setContentView(R.layout.scene_make_native_report);

        titleBarEnabled = true;
        homeOnBack = false;
        if (!menuEnabled) {
            throw null;
        }
    }

    @Override
    public void onDestroy() {

        // The base teardown runs first; the loop below still reads the child views and stops any
        // GPS they hold.
        super.onDestroy();

        // Starts at 0 and indexes nativeFormLayout while reading types from formManager, so a
        // location item at index 0, the one onResume starts GPS for, is stopped here as well.
        for (int i = 0; i < nativeFormLayout.getChildCount(); i++) {

            String type = formManager.getItemType(i);
            if ("H".equals(type)) {

                LocationItemView view = (LocationItemView)nativeFormLayout.getChildAt(i);

                // Location rows built with a fixed map may have no helper, so they are skipped.
                if (view.locationHelper != null) {

                    view.locationHelper.stopGps();

                    // submitReport reads isMapDone to choose between saving the live map bitmap
                    // and sending the fixed file index.
                    view.isMapDone = false;
                }
            }
        }

        // Clear temp directory
        BrieFormUtil.clearTempDir(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until the template reply has added rows the layout is empty, so the first resume after
        // creation does nothing here.
        if (nativeFormLayout.getChildCount() <= 0) {
            return;
        }

        // Only the first row is checked; a location row at any other index gets no GPS restart on
        // resume.
        String type = formManager.getItemType(0);

        if ("H".equals(type)) {

            LocationItemView view = (LocationItemView)nativeFormLayout.getChildAt(0);

            // GPS 등록 및 시작
            if (view.locationHelper != null) {

                view.locationHelper.startGps();

                // While a new fix is awaited the reload button is hidden and the progress spinner
                // shown; the location row's own code is left to reverse this.
                view.btnMapReload.setVisibility(View.GONE);
                view.pbProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    // Implements
    @Override
    public void initContent() {

        Intent intent = getIntent();

        // Each extra goes through BrieFormUtil.nullToEmpty before use; reportIdx, scheduleSeq and
        // scheduleIdx are passed unchanged into the template and send requests.
        reportTitle = BrieFormUtil.nullToEmpty(intent.getStringExtra("ReportTitle"));            // 점검명
        templateCode = BrieFormUtil.nullToEmpty(intent.getStringExtra("TemplateCode"));           // 보고서 코드값
        receiverYn = BrieFormUtil.nullToEmpty(intent.getStringExtra("ReceiverYn"));           // 수신자 필수 설정값
        reportIdx = BrieFormUtil.nullToEmpty(intent.getStringExtra("ReportIdx"));    // 보고서 키값
        scheduleSeq = BrieFormUtil.nullToEmpty(intent.getStringExtra("ScheduleSeq"));    // 점검일정 순번
        scheduleIdx = BrieFormUtil.nullToEmpty(intent.getStringExtra("ScheduleIdx"));    // 점검일정 키값
        scanCode = BrieFormUtil.nullToEmpty(intent.getStringExtra("ScanCode")); // QR 스캔 코드 값

        String title = reportTitle;

        // Every title-bar call is guarded on its own, so a layout without a title bar still loads
        // the form.
        if (titleBar != null) {
            titleBar.setText(title);
        }

        if (titleBar != null) {
            titleBar.setButton(2);
        }

        if (titleBar != null) {
            // The 32 and 16 given to showButtonsWithText are the codes onAction handles: 32 runs a
            // final save and 16 a temporary save.
            titleBar.showButtonsWithText(32, R.string.ed_save);
        }
        if (titleBar != null) {
            titleBar.showButtonsWithText(16, R.string.save_temp);
        }

        // Both views come from the scene_make_native_report layout; formManager is handed the
        // layout and the scroll view so it can add rows and scroll to an invalid one.
        scrollView = findViewById(R.id.sv_native);
        nativeFormLayout = findViewById(R.id.ll_native);

        // Assign data
        reportSource = new ReportForm();

        // API
        reportPresenter = new WeatherManager(this, handler);
        // Both presenters share the activity's handler, which is why every reply, whichever
        // presenter sent it, is dispatched by request code in handleApiResult.
        codePresenter = new ConfigService(this, handler);

        formManager = new ReportFormView(this, nativeFormLayout, scrollView);

        // Reset here and set again by checkValidation on each save attempt, so the 70106 reply can
        // tell a temporary save from a final one.
        formManager.tempSave = false;

        // QR SCAN
        if (scanCode != null && scanCode.length() > 0) {

            // Create BrieForm Dialog
            final MessageDialog msgDialog = new MessageDialog(this);

            // With a scan code, loading waits for the user's answer: the confirm and clear
            // listeners, built with this activity and the dialog, take over, and loadReceivers is
            // not called in this branch.
            msgDialog.title = getString(R.string.notice);
            msgDialog.message = getString(R.string.notice_scan_code);
            msgDialog.setPositiveButton(null, 0, new NativeReportConfirmListener(this, msgDialog));
            msgDialog.setNegativeButton(null, 0, new NativeReportClearListener(this, msgDialog));
            msgDialog.show();
        } else {
            // Normalised to "" so the template request carries an empty code rather than a missing
            // one.
            scanCode = "";
            // Starts the load chain: receivers (when required), then the template, then the rows.
            loadReceivers();
        }
    }

    /**
     * Every branch treats resultCode "1" as success, and every path reaches dismissLoading at the
     * end, even a branch that has just started the next request.
     */
    @Override
    public void handleApiResult(int what, String resultCode, Object data, String resultMessage, int resultOrder) {

        // Reply to lookupScanCode: facility details for a scanned or NFC-read code.
        if (what == 70115) {

            if (resultCode.compareTo("1") == 0) {

                FacilityInfoResponse info = (FacilityInfoResponse)data;

                // currentItem must already hold the BarcodeEditView that started the lookup. It is
                // cleared after use so that a late reply cannot target a stale view.
                BarcodeEditView view = (BarcodeEditView)currentItem;
                // The facility detail text is written into the row that started the scan.
                view.setDetail(info.getFacilityInfo());

                currentItem = null;
            }
            else
            {
                showNoticeDialog(resultMessage, resultOrder);
            }

        }  else if (what == 70116) {

            // Reply to the text search started from the code-input dialog; the found list fills
            // the dialog so the user can pick an entry.
            if (resultCode.compareTo("1") == 0) {

                FacilitySearchResponse response = (FacilitySearchResponse)data;

                if (selectionDialog != null) {
                    // The true flag goes with both a found list and a failed search.
                    selectionDialog.setItems(response.getSearchList(), true);
                }
            }
            else
            {
                if (selectionDialog != null) {
                    // A failed search passes null to the dialog instead of a list.
                    selectionDialog.setItems(null, true);
                }
            }


        }  else if (what == 70114) {

            if (resultCode.compareTo("1") == 0) {

                WeatherResponse weather = (WeatherResponse)data;
                WeatherItemView view = (WeatherItemView)currentItem;

                // Only the first entry of the weather list and the first condition inside it are
                // used.
                view.setTextTemperature(weather.getList().get(0).getTemperature().getValue());
                view.setTextWeather(weather.getList().get(0).getConditions().get(0).getMain());
                view.setWeatherId(weather.getList().get(0).getConditions().get(0).getId());
                view.setTextPrecipitation(weather.getList().get(0).getRain());

                // Rain is written first; snow replaces it whenever the snow string is not exactly
                // "0.0". For rain "1.2" and snow "0.5" the row ends up showing 0.5; for snow "0.0"
                // it keeps 1.2.
                if (weather.getList().get(0).getSnow().compareTo("0.0")!=0) {
                    view.setTextPrecipitation(weather.getList().get(0).getSnow());
                }

                // Cleared after a success only; on a failure the row stays in currentItem.
                currentItem = null;
            }
            else
            {
                showNoticeDialog(resultMessage, resultOrder);
            }


        } else if (what == 70105) {

            if (resultCode.compareTo("1") == 0) {

                ReceiverList receiverList = (ReceiverList)data;

                // An empty or missing receiver list stops loading with a notice instead of
                // building a form without receivers.
                if (receiverList.getReceivers() != null && receiverList.getReceivers().size() > 0) {

                    // Setup Receiver
                    formManager.receivers = receiverList.getReceivers();

                    // Called only after receivers are stored, because the template branch adds the
                    // receiver row from formManager.receivers.
                    loadTemplate();

                } else {
                    showNoticeDialog(getString(R.string.can_not_retrieve_receiver_list_comp), 12);
                }

            } else {
                showNoticeDialog(resultMessage, 12);
            }
        }
        else if (what == 70104) {

            // Template reply: builds every row of the form in template order.
            if (resultCode.compareTo("1") == 0) {

                ReportForm reportForm = (ReportForm) data;

                ArrayList<ReportForm.ReportSub> list = reportForm.getReportSubs();

                // Setup Receiver
                ArrayList<ReceiverList.Receiver> receivers = formManager.receivers;
                // When receivers were loaded this row is added first and becomes child 0, which
                // checkValidation casts to ReceiverItemView when receiverYn is "Y".
                if (receivers != null && receivers.size() > 0) {
                    ReceiverItemView receiverItemView = new ReceiverItemView(formManager.activity);
                    receiverItemView.setReceiver(receivers);
                    receiverItemView.setTitleText(formManager.activity.getString(R.string.receiver));
                    receiverItemView.setVisibility(View.VISIBLE);
                    formManager.formContainer.addView(receiverItemView);
                }

                // Setup Items
                if (list != null && list.size() > 0) {

                    // Each row's position in the container becomes its identity: validation, the
                    // upload records and the image-row tags all address rows by this index.
                    for (int i = 0; i < list.size(); i++) {

                            ReportForm.ReportSub subItem = list.get(i);

                            String sublistType = list.get(i).getReportSubType();

                            // Types with no case fall to default and add no row, so later rows
                            // move one index earlier.
                            switch (sublistType) {

                                // 객관식 콤보박스
                                case "B": {
                                    BrieFormSpinner spinner = new BrieFormSpinner(formManager.activity);
                                    spinner.setViewItem(subItem);
                                    formManager.formContainer.addView(spinner);
                                    break;
                                }

                                   // 객관식 라디오선택
                                case "I":
                                case "ID": {
                                    BrieFormRadioList radioList = new BrieFormRadioList(formManager.activity);
                                    radioList.setViewItem(subItem);
                                    formManager.formContainer.addView(radioList);
                                    break;
                                }

                                // 객관식 체크박스
                                case "C":
                                case "CD": {
                                    BrieFormCheckList checkList = new BrieFormCheckList(formManager.activity);
                                    checkList.setViewItem(subItem);
                                    formManager.formContainer.addView(checkList);
                                    break;
                                }

                                // 단답형
                                case "A": {
                                    BrieFormEditText editText = new BrieFormEditText(formManager.activity);
                                    editText.setViewItem(subItem);
                                    formManager.formContainer.addView(editText);
                                    break;
                                }

                                // 장문형
                                case "R": {
                                    BrieFormEditTextArea area = new BrieFormEditTextArea(formManager.activity);
                                    area.setViewItem(subItem);
                                    formManager.formContainer.addView(area);
                                    break;
                                }

                                // 일자 / 시간
                                case "F":
                                case "O": {
                                    DateTimeItemView dateItem = new DateTimeItemView(formManager.activity);
                                    dateItem.setViewItem(subItem);
                                    formManager.formContainer.addView(dateItem);
                                    break;
                                }

                                // G rows use BrieFormText and have no branch in checkValidation,
                                // so they are never checked.
                                case "G": {
                                    BrieFormText text = new BrieFormText(formManager.activity);
                                    text.setViewItem(subItem);
                                    formManager.formContainer.addView(text);
                                    break;
                                }

                                // 이메일
                                case "J": {
                                    EmailItemView emailItem = new EmailItemView(formManager.activity);
                                    emailItem.setViewItem(subItem);
                                    // the widget's own code is "L"; the screen reads the item back by the template's code
                                    emailItem.setType(sublistType);
                                    formManager.formContainer.addView(emailItem);
                                    break;
                                }

                                // 전화번호
                                case "K": {
                                    PhoneFormItem phoneItem = new PhoneFormItem(formManager.activity);
                                    phoneItem.setViewItem(subItem);
                                    formManager.formContainer.addView(phoneItem);
                                    break;
                                }

                                // 숫자형
                                case "L": {
                                    NumberFormItem numberItem = new NumberFormItem(formManager.activity);
                                    numberItem.setViewItem(subItem);
                                    // the widget's own code is "J"; the screen reads the item back by the template's code
                                    numberItem.setType(sublistType);
                                    formManager.formContainer.addView(numberItem);
                                    break;
                                }

                                // 메모
                                case "Z": {
                                    MemoItemView memoItem = new MemoItemView(formManager.activity);
                                    memoItem.setViewItem(subItem);
                                    formManager.formContainer.addView(memoItem);
                                    break;
                                }

                                // 서명
                                case "E": {
                                    SignatureFormItem signItem = new SignatureFormItem(formManager.activity);
                                    signItem.setViewItem(subItem);
                                    // When the template carries an uploaded file, its first entry
                                    // becomes a fixed signature image, and its file index is what
                                    // submitReport later sends as fixedFileIdx.
                                    if (subItem.getTemplateDetailUpload().size() > 0) {
                                        signItem.setFixedSignImage(subItem.getTemplateDetailUpload().get(0).getFileUploadPath());
                                        signItem.setFixedFileIdx(subItem.getTemplateDetailUpload().get(0).getFileUploadIdx());
                                    }
                                    formManager.formContainer.addView(signItem);
                                    break;
                                }

                                // 위치
                                case "H": {
                                    // Without location permission no row is added, so later rows
                                    // shift one index earlier; the same holds for weather rows.
                                    if (BrieFormUtil.checkLocationPermission(formManager.activity)) {
                                        LocationItemView locationItem = new LocationItemView(formManager.activity);
                                        // With a fixed map the GPS is stopped and isMapDone
                                        // cleared, so submitReport sends the fixed file index
                                        // unless the map is later marked done.
                                        if (subItem.getTemplateDetailUpload().size() > 0) {
                                            if (locationItem.locationHelper != null) {
                                                locationItem.locationHelper.stopGps();
                                                locationItem.isMapDone = false;
                                            }
                                            locationItem.setFixedMapImage(subItem.getTemplateDetailUpload().get(0).getFileUploadPath());
                                            locationItem.setFixedFileIdx(subItem.getTemplateDetailUpload().get(0).getFileUploadIdx());
                                            locationItem.setStrFixedFileValue(subItem.getTemplateDetailUpload().get(0).getFileUploadValue());
                                        }
                                        locationItem.setViewItem(subItem);
                                        formManager.formContainer.addView(locationItem);
                                    }
                                    break;
                                }

                                // 사진
                                case "D": {
                                    BrieFormImageList imageList = new BrieFormImageList(formManager.activity);
                                    imageList.setUseDescription(Boolean.TRUE);
                                    imageList.setViewItem(subItem);
                                    // A template with no uploaded files starts with one empty
                                    // image slot; otherwise the fixed images are shown in the row.
                                    if (subItem.getTemplateDetailUpload().size() == 0) {
                                        imageList.addImageItem();
                                    } else {
                                        imageList.setFixedImages(subItem);
                                    }
                                    formManager.formContainer.addView(imageList);
                                    // 목록 위치를 태그로 저장해 선택 시 찾는다
                                    imageList.setTag(Integer.valueOf(formManager.formContainer.getChildCount() - 1));
                                    // Taps on an image slot go to imageItemListener, which reads
                                    // the tag set just above to find this row.
                                    imageList.setOnItemClickListener(imageItemListener);
                                    break;
                                }

                                case "M":
                                    // Barcode (M) and QR (T) rows are built by
                                    // formManager.addCodeItem with true and false respectively,
                                    // and both report to codeItemListener.
                                    formManager.addCodeItem(subItem, true, codeItemListener);
                                    break;

                                // QRCODE
                                case "T":
                                    formManager.addCodeItem(subItem, false, codeItemListener);
                                    break;

                                case "P": {
                                    if (BrieFormUtil.checkLocationPermission(formManager.activity)) {
                                        WeatherItemView weatherItem = new WeatherItemView(formManager.activity);
                                        // With fixed weather values the GPS is stopped and those
                                        // values are shown instead.
                                        if (subItem.getFixedWeather().size() > 0) {
                                            if (weatherItem.locationHelper != null) {
                                                weatherItem.locationHelper.stopGps();
                                            }
                                            weatherItem.setFixedWeather(subItem.getFixedWeather());
                                        }
                                        weatherItem.setViewItem(subItem);
                                        // The click listener is weatherListener, an instance of
                                        // SceneReportListener.
                                        weatherItem.setWeatherClickListener(weatherListener);
                                        formManager.formContainer.addView(weatherItem);
                                    }
                                    break;
                                }

                                default:
                                    break;
                            }
                        }

                } else {
                    // No rows are added, but reportSource is still replaced, so a later save sends
                    // this template's type and title.
                    Logger.error(logTag, "REPORT SUBLIST ERROR");
                }

                    // Set current
                    reportSource = reportForm;
            }
            else
            {
                showNoticeDialog(resultMessage, 12);
            }

        } else if (what == 70107) {

            if (resultCode.compareTo("1") == 0) {

                // Upload reply: each CheckRecord names a row (rowIndex), an image slot
                // (columnIndex) and the server key (result) for one file, under label D, E or H.
                ArrayList<CheckRecord> fileRecorder = (ArrayList<CheckRecord>)data;
                int errorCnt = 0;

                // A null list counts as an error: a toast is shown and the report is not sent.
                if (fileRecorder == null) {
                    errorCnt = 1;
                    BrieFormUtil.showToast(formManager.activity,
                            formManager.activity.getString(R.string.error_received_date), true);
                } else {
                    for (int i = 0; i < fileRecorder.size(); i++) {
                        CheckRecord record = fileRecorder.get(i);
                        if ("D".equals(record.label)) {
                            // D records address the row first and then the image slot inside it,
                            // and the key is stored on that image item.
                            BrieFormImageList imageList = (BrieFormImageList) formManager.formContainer.getChildAt(record.rowIndex);
                            ((ImageItemView) imageList.imageContainer.getChildAt(record.columnIndex)).setUploadKey(record.result);
                        } else if ("E".equals(record.label)) {
                            ((SignatureFormItem) formManager.formContainer.getChildAt(record.rowIndex)).setUploadKey(record.result);
                        } else if ("H".equals(record.label)) {
                            LocationItemView locationItem = (LocationItemView) formManager.formContainer.getChildAt(record.rowIndex);
                            locationItem.setUploadKey(record.result);
                            // The report's GPS values come from the location row; with several H
                            // records the last one processed wins.
                            formManager.gpsLatitude = locationItem.getLatitude();
                            formManager.gpsLongitude = locationItem.getLongitude();
                        }
                    }
                }

                if (errorCnt == 0 )
                {
                    // The title sent is reportSource.getReportTitle(), held in a local called
                    // templateCode that shadows the field.
                    String reportType = reportSource.getReportType();
                    String templateCode = reportSource.getReportTitle();

                    // Same arguments as the no-file path at the end of submitReport, now sent
                    // after the upload keys are stored on the rows.
                    sendReport("", reportType, templateCode,
                            formManager.tempSave ? "Y" : "N", reportIdx,
                            scheduleSeq, scheduleIdx, formManager.gpsLatitude, formManager.gpsLongitude,
                            formManager.getReceivers(receiverYn),
                            formManager.collectAnswers(receiverYn));
                }
            }
            else
            {
                showNoticeDialog(resultMessage, resultOrder);
            }
        }
        else  if (what == 70106) {

            // REMOVE TEMP DIR
            BrieFormUtil.clearTempDir(this);

            if (resultCode.compareTo("1") == 0) {

                // tempSave is the temp-save flag set by checkValidation. It picks
                // the temp-save or final-send result and is returned to the caller as
                // "ReportTemp".
                if (formManager.tempSave) {

                    // 임의저장
                    Intent intent = new Intent();
                    intent.putExtra("ReportTemp",formManager.tempSave);

                    // The result is set before finish so the launching screen receives it; a final
                    // send also adds ReportSent true.
                    setResult(RESULT_OK, intent);

                    BrieFormUtil.showToast(this, getString(R.string.temp_save), true);

                } else {

                    // 정상
                    Intent intent = new Intent();
                    intent.putExtra("ReportSent",true);
                    intent.putExtra("ReportTemp",formManager.tempSave);

                    BrieFormUtil.showToast(this, getString(R.string.save_complete), true);
                    setResult(RESULT_OK, intent);
                }

                finish();

            } else {

                // On failure the screen stays open and the answers remain, so the user can save
                // again.
                showNoticeDialog(getString(R.string.failed_to_send_report), 10);
            }
        }

        dismissLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // On a grant the screen restarts with the same intent, so the template is reloaded and the
        // location and weather rows, which need the permission, get added.
        if (requestCode == 70108) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startActivity(getIntent());
                finish();

            } else {
                showNoticeDialog(getString(R.string.permission_error_location), 12);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;

        // A cancelled or failed result from any request code is ignored, so selectedIndex and
        // currentItem keep their values.
        if (resultCode != RESULT_OK) return;

        // Codes: 100 album, 110 camera, 200 editor, 300 video frames, 400 barcode, 401 NFC. The
        // image cases that break out of the switch fall through to the last line, which writes
        // path into slot selectedSubIndex of the row at selectedIndex; 400 and 401 return on their
        // own.
        switch (requestCode) {

            case 100:
                if (selectedIndex < 0) {
                    return;
                }

                path = data.getStringExtra("SelectedImagePath");

                // 바로 수정하려고 선택함
                if (data.getBooleanExtra("EditImage", false)) {
                    // Chaining to the editor with code 200 means the path arrives again later as
                    // EditedImagePath; selectedIndex and selectedSubIndex are left untouched for
                    // that result.
                    Intent editor = new Intent(SceneMakeNativeReport.this, ImgEditer.class);
                    editor.putExtra("ImagePathToEdit", path);
                    startActivityForResult(editor, 200);
                    return;
                }

                // A file that is missing is reported with a toast and not put into the row.
                if (!new File(path).exists()) {
                    Toast.makeText(getApplicationContext(), R.string.file_not_exists, Toast.LENGTH_LONG).show();
                    return;
                }

                break;
            case 110:
                if (selectedIndex < 0) {
                    return;
                }

                // The orientation-fixed path returned here is used from this point on, both for
                // the editor and for direct use.
                String originalPath = ImageUtils.fixImageOrientation(this, cameraImageUri.getPath());
                // The row's theme decides whether the camera image goes through the editor first.
                FormItemView imageItem = (FormItemView)formManager.formContainer.getChildAt(selectedIndex);

                // 테마가 "A"이면 편집 없이 바로 넣는다.
                if ("A".compareTo(imageItem.getReportSubTheme()) != 0) {
                    // Any theme other than "A" opens the editor, and the image is placed when
                    // result 200 arrives.
                    Intent editor = new Intent(SceneMakeNativeReport.this, ImgEditer.class);
                    editor.putExtra("ImagePathToEdit", originalPath);
                    startActivityForResult(editor, 200);
                    return;
                }

                path = originalPath;

                break;
            case 300:
                if (selectedIndex < 0) {
                    return;
                }

                path = data.getStringExtra("SelectedImagePath");

                // 바로 수정하려고 선택함
                if (data.getBooleanExtra("EditImage", false)) {
                    Intent editor = new Intent(SceneMakeNativeReport.this, ImgEditer.class);
                    editor.putExtra("ImagePathToEdit", path);
                    startActivityForResult(editor, 200);
                    return;
                }

                break;
            case 200:
                if (selectedIndex < 0) {
                    return;
                }

                // The editor returns its output under a different key from the album and video
                // screens.
                path = data.getStringExtra("EditedImagePath");
                break;
            case 400:

                // Barcode and NFC results both fill the BarcodeEditView held in currentItem. They
                // then start a facility lookup whose reply (70115) clears currentItem.
                String resultValue = data.getExtras().getString("barcode");
                BarcodeEditView view = (BarcodeEditView)currentItem;

                // Nothing happens when no row is waiting or the scanner returned an empty value.
                if (view == null || resultValue.length() <= 0) {
                    return;
                }

                view.setBarcode(resultValue);
                // The row's server link tells the lookup where to search; its 70115 reply fills in
                // the row's details.
                lookupScanCode(view.getItemInfo().getServerLink(), resultValue);
                return;

            case 401:

                String resultStr = data.getExtras().getString("nfc");
                BarcodeEditView view2 = (BarcodeEditView)currentItem;

                if (view2 == null || resultStr.length() <= 0) {
                    return;
                }

                // The NFC value is kept as the NFC string and also written as the row's barcode,
                // so validation and the lookup both see it.
                view2.setStrNfc(resultStr);

                view2.setBarcode(resultStr);

                lookupScanCode(view2.getItemInfo().getServerLink(), resultStr);
                return;


            default:
            return;
        }

        ((BrieFormImageList)nativeFormLayout.getChildAt(selectedIndex)).setImagePath(selectedSubIndex, path);
    }

    @Override
    public void onAction(int action, String data) {

        if (action == 1) {
            throw null;
        }

        // Action 2 closes the screen without saving.
        if (action == 2) {
            finish();
        }

        // Both saves post ShowDialogRunnable to the UI thread before checking; the failure paths
        // in checkValidation and the end of handleApiResult call dismissLoading.
        switch (action) {

            case 16:

                runOnUiThread(new ShowDialogRunnable(this));

                checkValidation(true);

                break;

            case 32:

                runOnUiThread(new ShowDialogRunnable(this));

                checkValidation(false);

                break;
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Only Back is routed to onBackPressed and reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens an action sheet for one image slot. Each choice first checks permissions, then records
     * selectedIndex from the row's tag and selectedSubIndex before launching, so onActivityResult
     * knows where the image goes.
     */
    public BrieFormImageList.OnItemClickListener imageItemListener = new BrieFormImageList.OnItemClickListener() {

        @Override
        public void onItemClick(final BrieFormImageList view, final int subIndexFixed) {

            final ActionSheetDialog actionSheet = new ActionSheetDialog(SceneMakeNativeReport.this, view.getReportDefaultText());

            actionSheet.title = getString(R.string.attach_image);

            actionSheet.cameraClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When permissions are missing the sheet stays open and nothing is launched;
                    // 8006 and 8002 are the request codes handed to the permission check.
                    if(!BrieFormUtil.checkPermissionsForRequest(SceneMakeNativeReport.this, 8006)) {
                        return;
                    }

                    actionSheet.dismiss();

                    // The tag holds the row index stored when the row was built.
                    selectedIndex = Integer.parseInt(view.getTag().toString());
                    selectedSubIndex = subIndexFixed;

                    Intent captureImageSelector = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The photo file lives in the app temp dir and is shared through a
                    // FileProvider whose authority is the package name plus ".provider"; the
                    // camera writes its output there.
                    cameraImageUri = FileProvider.getUriForFile(getBaseContext(), getBaseContext().getPackageName() + ".provider", new File(BrieFormUtil.getTempDir(getApplicationContext()), BrieFormUtil.createImageFileName()));

                    captureImageSelector.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    captureImageSelector.putExtra("return-data", true);

                    startActivityForResult(captureImageSelector, 110);

                }};

            actionSheet.albumClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!BrieFormUtil.checkPermissionsForRequest(SceneMakeNativeReport.this, 8002)) {
                        return;
                    }

                    actionSheet.dismiss();

                    selectedIndex = Integer.parseInt(view.getTag().toString());
                    selectedSubIndex = subIndexFixed;

                    Intent intent = new Intent(SceneMakeNativeReport.this, ImageFolderList.class);

                    // The row's theme is forwarded to the album screen.
                    intent.putExtra("ImageTheme", view.getReportSubTheme());
                    startActivityForResult(intent, 100);

                }};

            actionSheet.memoClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(!BrieFormUtil.checkPermissionsForRequest(SceneMakeNativeReport.this, 8002)) {
                        return;
                    }

                    actionSheet.dismiss();

                    selectedIndex = Integer.parseInt(view.getTag().toString());
                    selectedSubIndex = subIndexFixed;

                    // The editor gets a new name of the form eCheckForm_<millis>.jpg with MemoType
                    // 1 instead of an existing image, and its result arrives as code 200.
                    String fileName = "eCheckForm_" + System.currentTimeMillis() + ".jpg";
                    Intent editor = new Intent(SceneMakeNativeReport.this, ImgEditer.class);
                    editor.putExtra("ImagePathToEdit", fileName);
                    editor.putExtra("MemoType", 1);
                    startActivityForResult(editor, 200);
                }};

            actionSheet.videoClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(!BrieFormUtil.checkPermissionsForRequest(SceneMakeNativeReport.this, 8002)) {
                        return;
                    }

                    actionSheet.dismiss();

                    selectedIndex = Integer.parseInt(view.getTag().toString());
                    selectedSubIndex = subIndexFixed;

                    Intent intent = new Intent(SceneMakeNativeReport.this, ExtractFromVideo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("AvailableCount", -1);
                    // Frames picked from a video come back as code 300, handled like an album
                    // pick.
                    startActivityForResult(intent, 300);
                }};

            actionSheet.setNegativeButton(null, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    actionSheet.dismiss();
                }
            });

            actionSheet.show();
        }
    };

    /**
     * All three listener fields are separate instances of the inner SceneReportListener, so each
     * interface's callbacks land in that class.
     */
    public BarcodeEditView.CodeItemListener codeItemListener = new SceneReportListener() {
    };

    public WeatherItemView.OnWeatherClickListener weatherListener = new SceneReportListener() {
    };

    public SelectionDialog.SelectionListener selectionListener = new SceneReportListener() {
    };

    /**
     * keyItem is the row's server link and searchText the scanned or read code; the 70115 reply
     * writes the facility detail into currentItem.
     */
    public final void lookupScanCode(String keyItem, String searchText){

        DeviceBarcodeParams params = new DeviceBarcodeParams(
                loginInfo.getUserId(),
                loginInfo.getCustomerCode(),
                searchText
        );

        codePresenter.requester.service.getBarcodeData(params, keyItem)
                .enqueue(new FacilityInfoCallback(codePresenter, 70115));
    }

    public final void loadReceivers() {

        // Only when receivers are required is the list fetched; its 70105 reply calls
        // loadTemplate. Otherwise the template is requested at once.
        if (receiverYn.compareTo("Y") == 0) {

            TypeParams typeParams = new TypeParams(loginInfo.getUserId(), loginInfo.getCustomerCode(),"1");
            reportPresenter.apiClient.service.requestReceivers(typeParams)
                    .enqueue(new ReceiverListCallback(reportPresenter, 70105));

        } else {

            loadTemplate();
        }
    }

    public final void loadTemplate() {

        // Sends the customer code, template code, report key and scanCode, which is "" when no
        // scan started the screen; the 70104 reply builds the rows.
        TemplateReportParams params = new TemplateReportParams(loginInfo.getCustomerCode(),
                templateCode, reportIdx, scanCode);

        reportPresenter.apiClient.service.requestTemplate(params)
                .enqueue(new PageCallback(reportPresenter, 70104));
    }

    /**
     * Check validation of content
     */
    public final void checkValidation(boolean tempSave) {

        // Stays -1 while every row passes; otherwise it holds the first invalid row, whose top
        // position the dialog scrolls to.
        int invalidItemIndex = -1;
        String label = "";
        String customMessage = "";

        // Stored first so the later upload and send replies know which kind of save is running.
        formManager.tempSave = tempSave;

        // A temporary save skips every check and goes straight to submitReport.
        if (!tempSave) {

            int startIndex = 0;

            // RECEIVER 모두모두 체크해야 한다.
            if (receiverYn.compareTo("Y") == 0) {

                // Child 0 is the receiver row added first by the template reply when receivers
                // were loaded.
                ReceiverItemView receiverItemView = (ReceiverItemView)formManager.formContainer.getChildAt(0);

                int select = receiverItemView.getSelectedReceiverCount();
                if (select == 0) {
                    // Shown with position 0, the top of the form, where the receiver row sits.
                    formManager.showRequiredDialog(receiverItemView.getTitle(), 0, false);
                    Logger.debug(logTag, "checkValid false  : hideProgress");
                    dismissLoading();
                    return;
                }

                // skip the receiver item
                startIndex = 1;
            }

            // Checks stop at the first invalid row. Rows whose type has no branch here, such as R,
            // O, G and Z among those built, pass unchecked.
            for (int i = startIndex; i < formManager.formContainer.getChildCount(); i++) {

                String type = formManager.getItemType(i);

                // listbox
                if (type.equals("B")) {

                    BrieFormSpinner spinner = (BrieFormSpinner)formManager.formContainer.getChildAt(i);
                    if (!spinner.isSelectionValid()) {
                        invalidItemIndex = i;
                        label = spinner.getTitle();
                        break;
                    }
                }

                // single title
                else if (type.equals("A")) {

                    BrieFormEditText view = (BrieFormEditText)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // date
                else if (type.equals("F")) {

                    DateTimeItemView view = (DateTimeItemView)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // single number
                else if (type.equals("L")) {

                    NumberFormItem view = (NumberFormItem)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // phone
                else if (type.equals("K")) {

                    PhoneFormItem view = (PhoneFormItem)formManager.formContainer.getChildAt(i);

                    Logger.debug(formManager.logTag, "PATTERN_PHONE 00");
                    if (!view.isValid()) {

                        Logger.debug(formManager.logTag, "PATTERN_PHONE 01");

                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                    Logger.debug(formManager.logTag, "PATTERN_PHONE 02");
                }
                // email
                else if (type.equals("J")) {

                    EmailItemView view = (EmailItemView)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // checkbox
                else if (type.equals("C") || type.equals("CD")) {

                    BrieFormCheckList view = (BrieFormCheckList)formManager.formContainer.getChildAt(i);

                    int minChecked = view.getMinCheck();
                    int maxChecked = view.getMaxCheck();

                    // Limits apply only when max is below Integer.MAX_VALUE or min is above 0;
                    // otherwise only the required check below applies.
                    if(maxChecked < Integer.MAX_VALUE || minChecked>0) {

                        int checked = view.getCheckedCount();
                        boolean singleCheck = false;

                        // Equal limits mean an exact count. For min 2, max 2 and 1 checked the
                        // equal_check message is shown with 2; for min 1, max 3 and 4 checked the
                        // max_check message is shown with 3.
                        if(maxChecked == minChecked ) {
                            singleCheck = true;
                        }

                        if(!singleCheck) {
                            // RANGE
                            if (checked > maxChecked) {
                                invalidItemIndex = i;
                                label = view.getTitle();
                                customMessage = String.format(getString(R.string.max_check), view.getTitle(), maxChecked);
                                break;
                            } else if (checked < minChecked) {
                                invalidItemIndex = i;
                                label = view.getTitle();
                                customMessage = String.format(getString(R.string.min_check), view.getTitle(), minChecked);
                                break;
                            }
                        }
                        else {
                            // SINGLE
                            if (checked != maxChecked) {
                                invalidItemIndex = i;
                                label = view.getTitle();
                                customMessage = String.format(getString(R.string.equal_check), view.getTitle(), maxChecked);
                                break;
                            }
                        }
                    }

                    // Even when the limits pass, a required list with nothing checked fails with
                    // the plain required message.
                    if(view.getRequired().compareTo("Y") == 0 && view.getCheckedCount()==0) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // radiobox
                else if (type.equals("I") || type.equals("ID")) {

                    BrieFormRadioList view = (BrieFormRadioList)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // image
                else if (type.equals("D")) {

                    BrieFormImageList view = (BrieFormImageList)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // location
                else if (type.equals("H")) {

                    LocationItemView view = (LocationItemView)formManager.formContainer.getChildAt(i);

                    boolean valid = true;
                    String required = view.getRequired();
                    String address = view.getAddress();

                    // Only a required row with no address fails; an optional row passes even
                    // without an address.
                    if ("Y".equals(required) && (address==null || address.length()<=0)) {
                        valid = false;
                    }

                    if (!valid) {
                        invalidItemIndex = i;
                        label = view.getTitle();

                        // A missing address replaces the plain required message with the
                        // address_confirm prompt.
                        if(address==null || address.length()<=0) {
                            customMessage = getString(R.string.address_confirm);
                        }
                        break;
                    }

                }
                // signature
                else if (type.equals("E")) {

                    SignatureFormItem view = (SignatureFormItem)formManager.formContainer.getChildAt(i);
                    if (!view.isValid()) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // weather
                else if (type.equals("P")) {

                    WeatherItemView view = (WeatherItemView)formManager.formContainer.getChildAt(i);
                    boolean valid;
                    // All three text views and their texts must exist. A row that is not required
                    // then passes; a required row also needs all three non-empty, so temperature
                    // "" alone fails it.
                    if (view.weatherText != null && view.weatherText.getText() != null
                            && view.temperatureText != null && view.temperatureText.getText() != null
                            && view.precipitationText != null && view.precipitationText.getText() != null) {
                        if (!"Y".equals(view.getRequired())) {
                            valid = true;
                        } else {
                            valid = view.weatherText.getText().toString().length() != 0;
                            if (view.temperatureText.getText().toString().length() == 0) {
                                valid = false;
                            }
                            if (view.precipitationText.getText().toString().length() == 0) {
                                valid = false;
                            }
                        }
                    } else {
                        valid = false;
                    }
                    if (!valid) {
                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
                // bar code, qr code
                else if(type.equals("M") || type.equals("T")) {

                    BarcodeEditView view = (BarcodeEditView)formManager.formContainer.getChildAt(i);
                    boolean valid = true;

                    // A null RequiredYn or "N" counts as optional; any other value with an empty
                    // barcode fails the row.
                    if (view.itemInfo.getRequiredYn() != null && view.itemInfo.getRequiredYn().compareTo("N") != 0
                            && view.barcode.length()<=0) {
                        valid = false;
                    }

                    if (!valid) {

                        invalidItemIndex = i;
                        label = view.getTitle();
                        break;
                    }
                }
            }
        }

        if (invalidItemIndex >= 0) {

            int top = formManager.formContainer.getChildAt(invalidItemIndex).getTop();

            // A custom message (check-count or address) is shown with the true flag; otherwise the
            // row title is shown with false.
            if(customMessage!=null && customMessage.length()>0 ) {
                formManager.showRequiredDialog(customMessage, top, true);
            }else {
                formManager.showRequiredDialog(label, top, false);
            }
        }

        if (invalidItemIndex >= 0) {
            Logger.debug(logTag, "checkValid false  : hideProgress");
            dismissLoading();
        } else {
            // Reached for a temporary save or when every row passed.
            submitReport();
        }
    }

    public final void submitReport() {

        // Without all permissions the method returns before uploading or sending.
        if (!BrieFormUtil.checkAllPermissions(this)) {
            return;
        }

        ArrayList<UploadItem> checkInfos = new ArrayList<>();

        // 첨부 파일(사진, 서명, 지도)을 업로드 목록으로 모은다
        for (int i = 0; i < formManager.formContainer.getChildCount(); i++) {

            String type = formManager.getItemType(i);
            // Every row, the receiver row included, is cast to FormItemView here to read its
            // subSeq.
            String subSeq = ((FormItemView) formManager.formContainer.getChildAt(i)).getSubSeq();

            if ("D".equals(type)) {

                BrieFormImageList imageList = (BrieFormImageList) formManager.formContainer.getChildAt(i);
                // The slot count is the larger of the item count and the fixed image count: with 2
                // items and 3 fixed images, 3 slots are collected.
                int imageCount = imageList.getItemCount() > imageList.getFixedImageCount()
                        ? imageList.getItemCount() : imageList.getFixedImageCount();

                for (int j = 0; j < imageCount; j++) {
                    // Each slot's image is compressed first, and the path that comes back is the
                    // one uploaded.
                    String imagePath = ImageUtils.compressImage(formManager.activity, imageList.getImagePath(j));
                    String fixedFileIdx = ((ImageItemView) imageList.imageContainer.getChildAt(j)).getFixedFileIdx();
                    String imageUrl = ((ImageItemView) imageList.imageContainer.getChildAt(j)).getImageUrl();
                    UploadItem item = new UploadItem();
                    item.setData("D", i, j, BrieFormUtil.getFileName(imagePath), imagePath, subSeq, templateCode,
                            fixedFileIdx, imageUrl);
                    checkInfos.add(item);
                }

            } else if ("E".equals(type)) {

                SignatureFormItem signItem = (SignatureFormItem) formManager.formContainer.getChildAt(i);
                String signPath = "";

                // A drawn signature is saved as a JPEG at quality 100 in the temp dir. With no
                // drawing signPath stays "" and only the fixed file index goes with the item.
                if (signItem.signImage != null) {
                    File file = new File(BrieFormUtil.getTempDir(signItem.context), BrieFormUtil.createImageFileName());
                    FileOutputStream stream = null;
                    try {
                        file.createNewFile();
                        stream = new FileOutputStream(file);
                        signItem.signImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } catch (Exception e) {
                        Logger.debug("saveSignImage", "Exception : " + e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                Logger.debug("saveSignImage", "IOException : " + e);
                            }
                        } else {
                            Logger.debug(signItem.tag, "osStream is null");
                        }
                    }
                    signPath = file.getPath();
                }

                String fixedFileIdx = signItem.getFixedFileIdx();
                UploadItem item = new UploadItem();
                item.setData("E", i, 0, BrieFormUtil.getFileName(signPath), signPath, subSeq, templateCode,
                        fixedFileIdx, "1");
                checkInfos.add(item);

            } else if ("H".equals(type)) {

                LocationItemView locationItem = (LocationItemView) formManager.formContainer.getChildAt(i);
                String required = locationItem.getRequired();
                String fixedFileIdx = locationItem.getFixedFileIdx();
                String mapPath = "";
                UploadItem item;

                // Without a finished map: a required row with no fixed file shows a notice, drops
                // the list and leaves the loop; an optional row with no fixed file is skipped;
                // otherwise an item with an empty map path and the fixed index is sent.
                if (!locationItem.isMapDone) {
                    if (required.equals("Y")) {
                        if (fixedFileIdx.equals("")) {
                            MessageDialog msgDialog = new MessageDialog(formManager.activity);
                            msgDialog.title = formManager.activity.getString(R.string.notice);
                            msgDialog.message = formManager.activity.getString(R.string.didnt_get_location_info_yet);
                            msgDialog.setPositiveButton(null, 0, new MessageDialogDismissListener(formManager, msgDialog));
                            msgDialog.show();
                            checkInfos = null;
                            break;
                        }
                    } else if (fixedFileIdx == null || fixedFileIdx.compareTo("") == 0) {
                        continue;
                    }
                    item = new UploadItem();
                } else {
                    // A finished map is saved as a JPEG at quality 60 and then compressed again
                    // before upload.
                    Bitmap mapImage = locationItem.getMapImage();
                    File file = new File(BrieFormUtil.getTempDir(locationItem.context), BrieFormUtil.createImageFileName());
                    OutputStream stream = null;
                    try {
                        file.createNewFile();
                        stream = new FileOutputStream(file);
                        mapImage.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    } catch (Exception e) {
                        Logger.debug(locationItem.logTag, "Exception : " + e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                Logger.debug(locationItem.logTag, "IOException : " + e);
                            }
                        } else {
                            Logger.debug(locationItem.logTag, "osStream is null");
                        }
                    }
                    mapPath = ImageUtils.compressImage(formManager.activity, file.getPath());
                    item = new UploadItem();
                }

                item.setData("H", i, 0, BrieFormUtil.getFileName(mapPath), mapPath, subSeq, templateCode,
                        fixedFileIdx, "1");
                checkInfos.add(item);
            }
        }

        // upload image
        if (checkInfos != null && checkInfos.size() > 0) {

            // The same checkInfos, uploadResults list and item index go into every
            // FileUploadCallback, and the 70107 reply handles the collected CheckRecords.
            String reportIdx_ = reportIdx;
            ArrayList<CheckRecord> uploadResults = new ArrayList<>();

            for (int i = 0; i < checkInfos.size(); i++) {

                UploadItem item = checkInfos.get(i);
                // "Y" only when both the image URL and the file path are empty, for example an
                // image slot with no local file and no URL.
                String noFileYn = item.imageUrl.isEmpty() && item.filePath.isEmpty() ? "Y" : "N";
                // In both branches base64 data is attached only when filePath is non-empty, so an
                // item with a fixed file index and no local path uploads empty data.
                String fileData = (item.fixedFileIdx.isEmpty()
                        ? item.filePath != null && item.filePath.length() != 0
                        : !item.fixedFileIdx.isEmpty() && item.filePath.length() > 0)
                        ? ImageUtils.encodeFileToBase64(item.filePath) : "";

                FileUploadRequest request = new FileUploadRequest(reportPresenter.loginInfo.getUserId(),
                        reportPresenter.loginInfo.getCustomerCode(), item.fixedFileIdx, fileData, item.fileName,
                        item.subSeq, item.templateCode, reportIdx_, noFileYn);
                reportPresenter.apiClient.service.uploadFile(request)
                        .enqueue(new FileUploadCallback(reportPresenter, checkInfos, i, uploadResults, 70107));

                // Each gap between enqueues blocks the calling thread for 500 ms and none follows
                // the last item, so 4 files add 1.5 s.
                if (i != checkInfos.size() - 1) {
                    try {
                        Logger.debug(ApiLog.TAG, "SLEEP 500");
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        Logger.debug(ApiLog.TAG, "InterruptedException : " + e);
                    }
                }
            }

        } else {

            // With no files to upload the report is sent at once with the template's type and
            // title.
            sendReport("",
                    reportSource.getReportType(), reportSource.getReportTitle(),
                    formManager.tempSave ? "Y" : "N", reportIdx,
                    scheduleSeq, scheduleIdx, formManager.gpsLatitude, formManager.gpsLongitude,
                    formManager.getReceivers(receiverYn),
                    formManager.collectAnswers(receiverYn));
        }


    }

    /**
     * corpNo is always passed as "" by the callers shown. temporarilyYn is "Y" for a temporary
     * save. gpsLatitude and gpsLongitude are taken from the location item.
     */
    public final void sendReport(String corpNo, String reportType, String title,
                            String temporarilyYn, String reportIdx, String scheduleSeq, String scheduleIdx,
                            String gpsLatitude, String gpsLongitude,
                            ArrayList<ReceiverList.Receiver> receiverArrayList,
                            ArrayList<ReportSendRequest.ReportSub> reportSubArrayList) {

            // Sent as the logged-in user and customer, with the receivers and answers collected
            // from the rows; the 70106 reply finishes the screen.
            ReportSendRequest reportParams = new ReportSendRequest(
                    loginInfo.getUserId(), loginInfo.getCustomerCode(),
                    corpNo, reportType, title, temporarilyYn,
                    reportIdx, scheduleSeq, scheduleIdx,
                    gpsLatitude, gpsLongitude,
                    receiverArrayList, reportSubArrayList);

            reportPresenter.apiClient.service.sendReport(reportParams)
                    .enqueue(new ReportSendCallback(reportPresenter, 70106));
    }

    /**
     * What the form rows ask of this screen: the weather row reaches the screen through
     * {@link #scene}; the code row asks for a barcode scan (400), an NFC read (401) or a typed code
     * that is searched at the item's server link (70116) and picked from the found list.
     */
    public class SceneReportListener implements WeatherItemView.OnWeatherClickListener,
            BarcodeEditView.CodeItemListener, SelectionDialog.SelectionListener {
        /**
         * The outer activity, used as the Context for the intents and dialogs started below.
         */
        public final SceneMakeNativeReport scene = SceneMakeNativeReport.this;

        @Override
        public void onScanClick(BarcodeEditView view) {
            // Set before launching so result 400 can find the row that asked for the scan.
            currentItem = view;
            startActivityForResult(new Intent(scene, CaptureActivity.class), 400);
        }

        @Override
        public void onNfcClick(BarcodeEditView view) {
            currentItem = view;
            // The NFC reader's result comes back as code 401 and fills this row.
            startActivityForResult(new Intent(scene, NFCReader.class), 401);
        }

        @Override
        public void onInputClick(final BarcodeEditView view) {
            currentItem = view;
            // A new dialog replaces any earlier one in the field, so 70116 replies fill the latest
            // one.
            selectionDialog = new SelectionDialog(scene);
            selectionDialog.title = getString(R.string.input_barcode);
            selectionDialog.setPositiveButton(null, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionDialog dialog = selectionDialog;
                    // One button, two stages: once the result list is visible it picks an entry;
                    // before that it searches the typed text.
                    if (dialog.listView.getVisibility() == View.VISIBLE) {
                        // With no entry picked the dialog stays open.
                        if (dialog.selectedIndex < 0) {
                            return;
                        }
                        FacilitySearchResponse.SearchItem item = dialog.items.get(dialog.selectedIndex);
                        view.setBarcode(item.getSearchCode());
                        view.setDetail(item.getSearchName());
                        dialog.dismiss();
                        // After a pick the dialog and the waiting row are both cleared, so a later
                        // search reply is dropped.
                        selectionDialog = null;
                        currentItem = null;
                        return;
                    }
                    // Text is trimmed first, so input of only spaces does nothing.
                    String text = dialog.inputView.getText().toString().trim();
                    if (text.length() <= 0) {
                        return;
                    }
                    BarcodeSearchParams params = new BarcodeSearchParams(loginInfo.getCustomerCode(),
                            view.getItemInfo().scanSearchType, text);
                    // The search type and server link come from the row; the 70116 reply fills
                    // this dialog's list.
                    codePresenter.requester.service.getBarcodeFile(params, view.getItemInfo().getServerLink())
                            .enqueue(new FacilitySearchCallback(codePresenter, 70116));
                }
            });
            selectionDialog.setNegativeButton(null, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling clears both the dialog and the waiting row.
                    selectionDialog.dismiss();
                    selectionDialog = null;
                    currentItem = null;
                }
            });
            selectionDialog.show();
        }
    }
}
