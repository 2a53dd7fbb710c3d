/*
 * Runs the screen where a user fills in and sends a report built from a server template. Each form
 * row is a child view of containerView whose getType code picks how it is checked and serialised;
 * the row loops here start at index 1 and skip child 0. Numbered requests go through startRequest
 * and runRequest: 2 loads the receivers on create, 1 loads the template into selectedCategory, 4
 * serialises every row with buildReportData and posts it, and 5 to 17 resolve barcode, NFC,
 * weather and inquiry lookups for the row held in currentItem. Image rows open camera, gallery,
 * drawing or video screens, and activeImageList and activeImageItem remember the target slot until
 * onActivityResult writes the chosen path back.
 */
package com.valmeto.echeckform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormEditTextArea;
import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.BrieFormReceiver;
import com.valmeto.echeckform.component.BrieFormSpinner;
import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import com.valmeto.echeckform.imageviewer.ImageFolderList;

import app.ui.listeners.ApproveItemSelectListener;
import app.ui.listeners.BaseActivity2;
import app.ui.listeners.MakeReportAddRowClick;
import app.ui.listeners.MakeReportCancelListener;
import app.ui.listeners.MakeReportChoiceCallback;
import app.ui.listeners.MakeReportChoiceCallbackSecond;
import app.ui.listeners.MakeReportClearClick;
import app.ui.listeners.MakeReportClearSecondClick;
import app.ui.listeners.MakeReportDismissListener;
import app.ui.listeners.MakeReportFinishListener;
import app.ui.listeners.MakeReportScrollClick;
import app.ui.listeners.ReportDialogResetListener;
import app.ui.listeners.ReportDismissListener2;
import app.ui.listeners.ReportItemSelectListener;
import app.core.BrieFormUtil;
import app.core.GpsLocator;
import app.core.PreferenceStore;
import app.core.ReportConstants;
import app.form.widget.ApproveAdapter;
import app.form.widget.BarcodeEditView;
import app.form.widget.InquiryItemView;
import app.form.widget.DateTimeItemView;
import app.form.widget.EmailItemView;
import app.form.widget.ExtraTextField;
import app.form.widget.FormItemView;
import app.form.widget.MapFormItem;
import app.form.widget.NumberFormItem;
import app.form.widget.PhoneFormItem;
import app.form.widget.SignatureFormItem;
import app.form.widget.WeatherView;
import app.api.MobileApi;
import app.model.Attachment;
import app.model.CallJspInfo;
import app.model.CategoryItem;
import app.model.ChecklistItem;
import app.model.CheckRecord;
import app.model.FormPageData;
import app.model.FormSection;
import app.model.Inspection;
import app.model.ItemInfo;
import app.model.MemoUnit;
import app.model.PhotoInfo;
import app.model.Remark;
import app.model.ReportSubOption;
import app.model.ReportSubItem;
import app.popup.ActionSheetDialog;
import app.popup.ApproveListPopup;
import app.popup.MessageDialog;

import util.log.Logger;
import common.text.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the image list's click listener so that tapping an image slot opens the attach sheet
 * in onItemClick.
 */
public class MakeReport extends BaseActivity2 implements BrieFormImageList.OnItemClickListener {

    public static final int UNUSED_INDEX = 0;
    public NfcAdapter nfcAdapter;
    /**
     * Filled by request 1 from the template response: name takes REPORT_TYPE and code takes
     * REPORT_TITLE, and buildReportData writes them back under the same two keys. It is set to
     * null when building the request, the post, or parsing the reply fails.
     */
    public CategoryItem selectedCategory;
    public BrieFormReceiver receiverPanel;
    /**
     * Receiver list shared by several steps: request 2 replaces it with the server list,
     * setupReceiverView may mark or append the order receiver, and doMakeReceiver clears it and
     * refills it from the panel before sending.
     */
    public ArrayList<ChecklistItem> checkItems;
    public ArrayList<CheckRecord> existingReportItems;
    public ScrollView scrollView;
    public LinearLayout containerView;
    public MobileApi apiService;
    public final String Tag = getClass().getSimpleName();
    public PreferenceStore userInfo = null;
    /**
     * The row that a pending scan, NFC read, lookup or popup acts on. Listeners set it before
     * starting an activity or request, and runRequest and onActivityResult cast it to the widget
     * type their request expects, so it must hold a row of that type. Most result runnables set it
     * back to null once the detail is shown.
     */
    public FormItemView currentItem = null;
    /**
     * Sent as TEMPLATE_CODE when request 1 fetches the template.
     */
    public String templateCode = "";
    /**
     * Holds whatever string the save call in request 4 returned.
     */
    public String sendResult = "";
    /**
     * Sent as REPORT_IDX both when the template is fetched and when the report is saved.
     */
    public String reportIdx = "";
    /**
     * Set by buildAnswerList when it meets a map ("H") row, then copied into the report root after
     * all rows are built. With several map rows the last one wins; with none the fields keep their
     * previous values, empty at first.
     */
    public String gpsLatitude = "";
    public String gpsLongitude = "";
    /**
     * The value "Order" sends request 4 to saveOrderReport instead of saveReport, and makes
     * setupReceiverView preselect the order receiver and lock the panel.
     */
    public String reportType = "";
    public String orderSequence = "";
    public String orderReceiverId = "";
    public String orderReceiverName = "";
    /**
     * The value "N" turns off the check in validateFields that at least one receiver is selected.
     */
    public String receiverMode = "";
    public String scheduleSeq = "";
    public String scheduleIdx = "";
    /**
     * Child index of the image list waiting for a picker result, parsed from that list's tag, so
     * the tag has to equal the list's position in containerView. onActivityResult ignores values
     * of 0 or less, so the initial -1 means no slot is waiting.
     */
    public int activeImageList = -1;
    /**
     * Slot inside that image list that receives the returned path.
     */
    public int activeImageItem = -1;
    // Static, so the shot's file is still known if this screen is recreated behind the camera.
    public static File cameraFile;
    public int requestType = 0;
    /**
     * Set by saveReport and sent as TEMPORARILY, "Y" for a temporary save and "N" for a final one.
     */
    public boolean isTemporary = false;
    /**
     * These listeners are created with the activity as soon as it is constructed, before onCreate,
     * and hand widget events back to it.
     */
    public BarcodeEditView.BarcodeFormListener barcodeCallback = new BarcodeDialog(this);
    public BarcodeEditView.NfcFormListener nfcCallback = new BarcodeSecondDialog(this);
    public WeatherView.WeatherClickListener weatherCallback = new WeatherHandler(this);
    public InquiryItemView.OnInquiryClickListener jspCallback = new MakeReportHandler(this);

    /**
     * Static so that result runnables can report a server message: the dialog has a fixed error
     * title, and both its button and a cancel go to listener classes that are given the dialog.
     */
    public static void showErrorMessage(final MakeReport activity, final String message) {
        Logger.debug(activity.Tag, "showErrMessage : run :" + message);
        MessageDialog alert = new MessageDialog(activity);
        alert.title = activity.getString(com.valmeto.echeckform.mfmc.R.string.error);
        alert.message = message;
        alert.setPositiveButton(null, 0, new MakeReportDismissListener(activity, alert));
        alert.setOnCancelListener(new MakeReportCancelListener(activity, alert));
        alert.show();
    }

    /**
     * Shows the list returned by request 8. The title is read from currentItem cast to
     * InquiryItemView, so this must run while currentItem still holds the inquiry row; request 8
     * does not clear it. Without a list view the adapter is only stored on the popup and its items
     * get no click handler.
     */
    public static void showApproveList(MakeReport activity, ArrayList list) {
        ApproveAdapter adapter = new ApproveAdapter(activity, com.valmeto.echeckform.mfmc.R.layout.approve_list_item, list);
        ApproveListPopup popup = new ApproveListPopup(activity);
        popup.adapter = adapter;
        ListView listView = popup.listView;
        if (listView != null) {
            listView.setAdapter(adapter);
            popup.listView.setOnItemClickListener(popup);
        }
        popup.title = ((InquiryItemView) activity.currentItem).getTitle();
        popup.setPositiveButton(activity.getString(com.valmeto.echeckform.mfmc.R.string.button_ok), 0, new MakeReportClearClick(activity, popup));
        popup.selectListener = new MakeReportChoiceCallback(activity, list, popup);
        // Back cannot close the popup, so it ends only through the OK handler or the select
        // listener.
        popup.setCancelable(false);
        popup.show();
    }

    /**
     * Same popup as showApproveList, but the OK and select handlers are the "Second" listener
     * classes; requests 9 and 17 use it.
     */
    public static void showOptionList(MakeReport activity, ArrayList list) {
        ApproveAdapter adapter = new ApproveAdapter(activity, com.valmeto.echeckform.mfmc.R.layout.approve_list_item, list);
        ApproveListPopup popup = new ApproveListPopup(activity);
        popup.adapter = adapter;
        ListView listView = popup.listView;
        if (listView != null) {
            listView.setAdapter(adapter);
            popup.listView.setOnItemClickListener(popup);
        }
        popup.title = ((InquiryItemView) activity.currentItem).getTitle();
        popup.setPositiveButton(activity.getString(com.valmeto.echeckform.mfmc.R.string.button_ok), 0, new MakeReportClearSecondClick(activity, popup));
        popup.selectListener = new MakeReportChoiceCallbackSecond(activity, list, popup);
        popup.setCancelable(false);
        popup.show();
    }

    // Returns the index of the first invalid item, or -1 when every item is valid.
    public final int validateFields() {
        // A missing receiver returns 0, the skipped child index. The value is not negative, so
        // saveReport stops, and the user sees the receiver warning instead of the required-field
        // alert.
        if (receiverMode.compareTo("N") != 0 && receiverPanel.getSelectedReceiverCount() == 0) {
            receiverPanel.getTitle();
            showReceiverError(0);
            return 0;
        }
        // Rows start at index 1. An empty message means the alert later builds the generic
        // required-field text from errorTitle.
        int invalid = 1;
        String message = "";
        String errorTitle = message;
        while (true) {
            // The child count is read again on every pass; reaching it with no failure sets the
            // result to -1.
            int i = containerView.getChildCount();
            if (invalid >= i) {
                invalid = -1;
                break;
            }
            String type = getViewType(invalid);
            FormItemView item;
            if (type.equals("A")) {
                BrieFormEditText view = (BrieFormEditText) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("B")) {
                BrieFormSpinner view = (BrieFormSpinner) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("I") || type.equals("ID")) {
                BrieFormRadioList view = (BrieFormRadioList) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("C") || type.equals("CD")) {
                BrieFormCheckList view = (BrieFormCheckList) containerView.getChildAt(invalid);
                item = view;
                int minCheck = item.getMinCheck();
                int maxCheck = item.getMaxCheck();
                // Limits apply only when a maximum below Integer.MAX_VALUE or a minimum above 0 is
                // set. For example, with min 2 and max 2 and three boxes checked, the equal_check
                // text is shown with 2; with min 1 and max 3 and nothing checked, the min_check
                // text is shown with 1.
                if ((maxCheck < Integer.MAX_VALUE) || minCheck > 0) {
                    int selectedCount = view.getCheckedCount();
                    if (maxCheck == minCheck) {
                        if (selectedCount != maxCheck) {
                            errorTitle = item.getTitle();
                            message = String.format(getString(com.valmeto.echeckform.mfmc.R.string.equal_check), item.getTitle(), maxCheck);
                            break;
                        }
                    } else if (selectedCount > maxCheck) {
                        errorTitle = item.getTitle();
                        message = String.format(getString(com.valmeto.echeckform.mfmc.R.string.max_check), item.getTitle(), maxCheck);
                        break;
                    } else if (selectedCount < minCheck) {
                        errorTitle = item.getTitle();
                        message = String.format(getString(com.valmeto.echeckform.mfmc.R.string.min_check), item.getTitle(), minCheck);
                        break;
                    }
                }

                // Runs after the limits pass. An unbounded list with required "Y" and nothing
                // checked still fails, and gets the generic required-field text.
                String required = item.getRequired();
                if ((required.compareTo("Y") == 0) && (view.getCheckedCount() == 0)) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("D")) {
                BrieFormImageList view = (BrieFormImageList) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("F")) {
                DateTimeItemView view = (DateTimeItemView) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("E")) {
                SignatureFormItem view = (SignatureFormItem) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("H")) {
                MapFormItem view = (MapFormItem) containerView.getChildAt(invalid);
                item = view;
                // The row fails only when required is "Y" and the address is null or empty. A
                // failing row gets the address_confirm text instead of the generic alert.
                boolean isValid = !("Y".equals(item.getRequired()) && (view.getAddress() == null || view.getAddress().length() <= 0));
                if (!isValid) {
                    if (view.getAddress() == null || view.getAddress().length() <= 0) {
                        errorTitle = item.getTitle();
                        message = getString(com.valmeto.echeckform.mfmc.R.string.address_confirm);
                        break;
                    } else {
                        errorTitle = item.getTitle();
                        break;
                    }
                }
            } else if (type.equals("J")) {
                NumberFormItem view = (NumberFormItem) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("K")) {
                PhoneFormItem view = (PhoneFormItem) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("L")) {
                EmailItemView view = (EmailItemView) containerView.getChildAt(invalid);
                item = view;
                if (!view.isValid()) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("M")) {
                BarcodeEditView view = (BarcodeEditView) containerView.getChildAt(invalid);
                item = view;
                // Passes when required is null or "N", or when a code has been scanned. Any other
                // required value, such as "Y", needs a non-empty scannedCode.
                boolean isValid = view.itemInfo.required == null || view.itemInfo.required.compareTo("N") == 0 || view.scannedCode.length() > 0;
                if (!isValid) {
                    errorTitle = item.getTitle();
                    break;
                }
            } else if (type.equals("T")) {
                BarcodeEditView view = (BarcodeEditView) containerView.getChildAt(invalid);
                item = view;
                boolean isValid = view.itemInfo.required == null || view.itemInfo.required.compareTo("N") == 0 || view.scannedCode.length() > 0;
                if (!isValid) {
                    errorTitle = item.getTitle();
                    break;
                }
            }
            invalid++;
        }
        // The scroll target is the failing row's top inside the container. A prebuilt message is
        // shown as it is; otherwise the title is put into the required_field template.
        if (invalid >= 0) {
            int listTopY = containerView.getChildAt(invalid).getTop();
            if (message == null || message.length() <= 0) {
                showRequiredAlert(errorTitle, listTopY, false);
            } else {
                showRequiredAlert(message, listTopY, true);
            }
        }
        return invalid;
    }

    /**
     * Returns the answer objects for one row, each with the same five keys. Most types give one
     * object; "C"/"CD" give one per list entry from 0 to getItemCount()-1, "D" one per image slot,
     * and "P" three. An unknown type gives an empty array. With locationUpload true, local file
     * paths go into REPORT_SUB_VALUE for image and signature rows; with false that value stays
     * empty and UPLOAD_KEY carries the reference. A JSONException is logged, and the array keeps
     * whatever was added before it.
     */
    public final JSONArray buildAnswerList(final int answerIndex, final boolean locationUpload) {
        String type = getViewType(answerIndex);
        JSONArray out = new JSONArray();
        try {
            JSONObject answer;
            if (type.equals("A")) {
                BrieFormEditText edit = (BrieFormEditText) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", edit.getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("B")) {
                BrieFormSpinner spn = (BrieFormSpinner) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", String.valueOf(spn.getSelectOpt()));
                answer.put("REPORT_SUB_VALUE_TEXT", spn.getSelectedText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("I") || type.equals("ID")) {
                BrieFormRadioList radio = (BrieFormRadioList) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", radio.getSelectedSubOptionValue());
                answer.put("REPORT_SUB_VALUE_TEXT", radio.getSelectedText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("C") || type.equals("CD")) {
                int i = 0;
                final BrieFormCheckList checkList = (BrieFormCheckList) containerView.getChildAt(answerIndex);
                while (i < checkList.getItemCount()) {
                    JSONObject checkAnswer = new JSONObject();
                    checkAnswer.put("REPORT_SUB_VALUE", checkList.getItemValue(i));
                    checkAnswer.put("REPORT_SUB_VALUE_TEXT", checkList.getItemText(i));
                    checkAnswer.put("UPLOAD_KEY", "");
                    checkAnswer.put("REPORT_SUB_ORDER", checkList.getItemOrder(i));
                    checkAnswer.put("REPORT_SUB_OPTION_VALUE", "");
                    out.put(checkAnswer);
                    i++;
                }
                return out;
            } else if (type.equals("D")) {
                int i = 0;
                final BrieFormImageList imgList = (BrieFormImageList) containerView.getChildAt(answerIndex);
                // If this runs on the UI thread the refresh happens at once; otherwise it is
                // queued, and the loop below reads the items without waiting for it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgList.refreshItems();
                    }
                });

                while (i < imgList.getItemCount()) {
                    JSONObject answer2 = new JSONObject();
                    if (locationUpload) {
                        answer2.put("REPORT_SUB_VALUE", imgList.getImagePath(i));
                        answer2.put("REPORT_SUB_ORDER", "");
                        answer2.put("REPORT_SUB_OPTION_VALUE", "");
                        answer2.put("REPORT_SUB_VALUE_TEXT", imgList.getItemText(i));
                    } else {
                        answer2.put("REPORT_SUB_VALUE", "");
                        // Without locationUpload, a slot with a null or empty upload key also
                        // sends empty text, so such a slot contributes only an entry with blank
                        // values.
                        if (imgList.getItemUploadKey(i) == null || imgList.getItemUploadKey(i).length() == 0) {
                            answer2.put("REPORT_SUB_VALUE_TEXT", "");
                        } else {
                            answer2.put("REPORT_SUB_VALUE_TEXT", imgList.getItemText(i));
                        }
                    }
                    answer2.put("UPLOAD_KEY", imgList.getItemUploadKey(i));
                    Logger.debug(Tag, "UploadKey: " + imgList.getItemUploadKey(i));
                    out.put(answer2);
                    i++;
                }
                return out;
            } else if (type.equals("F") || type.equals("O")) {
                DateTimeItemView dateTime = (DateTimeItemView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", dateTime.getDateTime());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("E")) {
                SignatureFormItem signature = (SignatureFormItem) containerView.getChildAt(answerIndex);
                JSONObject answer3 = new JSONObject();
                if (locationUpload) {
                    answer3.put("REPORT_SUB_VALUE", signature.getSignImagePath());
                } else {
                    answer3.put("REPORT_SUB_VALUE", "");
                }
                answer3.put("REPORT_SUB_ORDER", "");
                answer3.put("REPORT_SUB_OPTION_VALUE", "");
                answer3.put("REPORT_SUB_VALUE_TEXT", signature.getName());
                answer3.put("UPLOAD_KEY", signature.getUploadKey());
                Logger.debug(Tag, "UploadKey: " + signature.getUploadKey());
                out.put(answer3);
                return out;
            } else if (type.equals("H")) {
                MapFormItem map = (MapFormItem) containerView.getChildAt(answerIndex);
                JSONObject addressData = new JSONObject();
                addressData.put("REPORT_SUB_VALUE", "");
                addressData.put("REPORT_SUB_ORDER", "");
                addressData.put("REPORT_SUB_OPTION_VALUE", "");
                addressData.put("REPORT_SUB_VALUE_TEXT", map.getAddress());
                addressData.put("UPLOAD_KEY", map.getUploadKey());
                Logger.debug(Tag, "UploadKey: " + map.getUploadKey());
                out.put(addressData);
                gpsLatitude = map.getLatitude();
                gpsLongitude = map.getLongitude();
                return out;
            } else if (type.equals("J")) {
                NumberFormItem number = (NumberFormItem) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", number.getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("K")) {
                PhoneFormItem phone = (PhoneFormItem) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", phone.getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("L")) {
                EmailItemView email = (EmailItemView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", email.getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("M")) {
                BarcodeEditView barcode = (BarcodeEditView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", barcode.getBarcode());
                answer.put("REPORT_SUB_VALUE_TEXT", barcode.getDetail());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("T")) {
                BarcodeEditView barcode2 = (BarcodeEditView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", barcode2.getBarcode());
                answer.put("REPORT_SUB_VALUE_TEXT", barcode2.getDetail());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("N")) {
                InquiryItemView jspEdit = (InquiryItemView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", jspEdit.getCallJSPInfo().getValue());
                answer.put("REPORT_SUB_VALUE_TEXT", jspEdit.getCallJSPInfo().getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("P")) {
                WeatherView weatherView = (WeatherView) containerView.getChildAt(answerIndex);
                JSONObject weatherAnswer = new JSONObject();
                // The three weather answers are told apart by REPORT_SUB_VALUE: "1" weather, "2"
                // temperature, "3" precipitation.
                weatherAnswer.put("REPORT_SUB_VALUE", "1");
                weatherAnswer.put("REPORT_SUB_VALUE_TEXT", weatherView.getTextWeather());
                weatherAnswer.put("UPLOAD_KEY", "");
                weatherAnswer.put("REPORT_SUB_ORDER", "");
                weatherAnswer.put("REPORT_SUB_OPTION_VALUE", "");
                out.put(weatherAnswer);
                JSONObject temperatureAnswer = new JSONObject();
                temperatureAnswer.put("REPORT_SUB_VALUE", "2");
                temperatureAnswer.put("REPORT_SUB_VALUE_TEXT", weatherView.getTextTemperature());
                temperatureAnswer.put("UPLOAD_KEY", "");
                weatherAnswer.put("REPORT_SUB_ORDER", "");
                weatherAnswer.put("REPORT_SUB_OPTION_VALUE", "");
                out.put(temperatureAnswer);
                JSONObject precipitationAnswer = new JSONObject();
                precipitationAnswer.put("REPORT_SUB_VALUE", "3");
                precipitationAnswer.put("REPORT_SUB_VALUE_TEXT", weatherView.getTextPrecipitation());
                precipitationAnswer.put("UPLOAD_KEY", "");
                weatherAnswer.put("REPORT_SUB_ORDER", "");
                weatherAnswer.put("REPORT_SUB_OPTION_VALUE", "");
                out.put(precipitationAnswer);
                return out;
            } else if (type.equals("Q")) {
                InquiryItemView jspEdit2 = (InquiryItemView) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", jspEdit2.getCallJSPInfo().getValue());
                answer.put("REPORT_SUB_VALUE_TEXT", jspEdit2.getCallJSPInfo().getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("R")) {
                BrieFormEditTextArea editTextArea = (BrieFormEditTextArea) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", editTextArea.getText());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else if (type.equals("Z")) {
                ExtraTextField extraTextField = (ExtraTextField) containerView.getChildAt(answerIndex);
                answer = new JSONObject();
                answer.put("REPORT_SUB_VALUE", "");
                answer.put("REPORT_SUB_VALUE_TEXT", extraTextField.getItemInfo().getValue());
                answer.put("UPLOAD_KEY", "");
                answer.put("REPORT_SUB_ORDER", "");
                answer.put("REPORT_SUB_OPTION_VALUE", "");
            } else {
                return out;
            }
            // Shared final put for the types that build a single object.
            out.put(answer);
        } catch (JSONException e) {
            StringUtils.logJsonException("JSONException : ", e, Tag);
        }
        return out;
    }

    /**
     * Rebuilds checkItems from the panel's current receivers, then sends only the checked ones,
     * label as RECEIVER_ID and note as RECEIVER_NAME. Because checkItems is replaced, any entry
     * added by setupReceiverView stays only if the panel still returns it.
     */
    public final JSONArray doMakeReceiver() {
        checkItems.clear();
        checkItems.addAll(receiverPanel.getReceiver());

        JSONArray receivers = new JSONArray();
        try {
            for (int i = 0; i < checkItems.size(); i++) {
                if (checkItems.get(i).checked) {
                    JSONObject obj = new JSONObject();
                    obj.put("RECEIVER_ID", checkItems.get(i).label);
                    obj.put("RECEIVER_NAME", checkItems.get(i).note);
                    receivers.put(obj);
                }
            }
        } catch (Exception e) {
            StringUtils.logException("Exception : ", e, Tag);
        }
        return receivers;
    }

    /**
     * Builds the whole report body. It is called with false from request 4, so files travel by
     * upload key. If selectedCategory is null, the NullPointerException at REPORT_TYPE is caught
     * by the second handler, and the returned root holds only the first three keys.
     */
    public final JSONObject buildReportData(final boolean location) {
        JSONObject root = new JSONObject();
        try {
            root.put("CUSTOMER_NUMBER", userInfo.getCustomerCode());
            root.put("MEMBER_ID", userInfo.getMemberId());
            root.put("ORDER_SQNC", orderSequence);
            root.put("REPORT_TYPE", selectedCategory.name);
            root.put("REPORT_TITLE", selectedCategory.code);
            root.put("RECEIVER", doMakeReceiver());
            root.put("TEMPORARILY", isTemporary ? "Y" : "N");
            root.put("REPORT_IDX", reportIdx);
            root.put("SCHEDULE_SEQ", scheduleSeq);
            root.put("SCHEDULE_RECEIVER_IDX", scheduleIdx);
            JSONArray items = new JSONArray();
            // REPORT_SUB_SEQ is the child index as text, so it follows on-screen order; the
            // template's own sequence goes in TEMPLATE_SEQ. For example, the third row (index 3)
            // gets "3".
            for (int i = 1; i < containerView.getChildCount(); ++i) {
                JSONObject item = new JSONObject();
                item.put("REPORT_SUB_SEQ", i + "");
                item.put("TEMPLATE_SEQ", ((FormItemView) containerView.getChildAt(i)).getSubSeq());
                item.put("SORT_NUM", ((FormItemView) containerView.getChildAt(i)).getStrSortNum());
                item.put("REPORT_SUB_TYPE", getViewType(i));
                item.put("REPORT_SUB_TITLE", ((FormItemView) containerView.getChildAt(i)).getTitle());
                // buildAnswerList sets the GPS fields as a side effect, which is why they are
                // written only after this loop.
                item.put("REPORT_SUB_ANSWER", buildAnswerList(i, location));
                items.put(item);
            }
            root.put("REPORT_SUB", items);
            root.put("GPS_LATITUDE", gpsLatitude);
            root.put("GPS_LONGITUDE", gpsLongitude);
        } catch (JSONException e) {
            StringUtils.appendAndLogException(new StringBuilder(), "JSONException : ", e, Tag);
        } catch (Exception e) {
            StringUtils.appendAndLogException(new StringBuilder(), "Exception : ", e, Tag);
        }
        return root;
    }

    /**
     * Appends the receiver panel to containerView, so where it lands depends on how many children
     * already exist. The visible flag only hides the panel; it is still added.
     */
    public final void setupReceiverView(boolean visible) {
        receiverPanel.setTitleText(getString(com.valmeto.echeckform.mfmc.R.string.receiver));
        int i = 0;
        receiverPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        containerView.addView(receiverPanel);
        // In Order mode every receiver whose label matches orderReceiverId is checked. If none
        // matches, one checked entry is appended; for example, id "A1" missing from the list gives
        // a new entry labelled "A1" with the order receiver's name. The panel is then disabled so
        // the choice cannot change.
        if ("Order".equals(reportType) && orderReceiverId != null && orderReceiverName != null) {
            boolean isValid = false;
            while (true) {
                int i2 = i;
                if (i2 >= checkItems.size()) {
                    break;
                }
                if (orderReceiverId.equals(checkItems.get(i2).label)) {
                    checkItems.get(i2).checked = true;
                    isValid = true;
                }
                i = i2 + 1;
            }
            if (!isValid) {
                ChecklistItem item = new ChecklistItem();
                item.label = orderReceiverId;
                item.note = orderReceiverName;
                item.checked = true;
                checkItems.add(item);
            }
            receiverPanel.setEnabled(false);
        }
        // Hands the panel the list, which may now be extended.
        receiverPanel.setReceiver(checkItems);
    }

    /**
     * The formatted text takes no arguments. Both buttons receive the index i; validateFields
     * passes 0.
     */
    public final void showReceiverError(final int i) {
        final MessageDialog alert = new MessageDialog(this);
        alert.title = getString(com.valmeto.echeckform.mfmc.R.string.warn);
        alert.message = String.format(getString(com.valmeto.echeckform.mfmc.R.string.can_not_retrieve_receiver_comp), new Object[0]);
        alert.setPositiveButton(null, 0, new MakeReportAddRowClick(this, alert, i));
        alert.setNegativeButton(null, 0, new MakeReportScrollClick(this, alert, i));
        alert.show();
    }

    /**
     * Both the OK button and a cancel scroll to listTopY, so the failing row comes into view
     * however the dialog is closed. OK dismisses before scrolling.
     */
    public final void showRequiredAlert(String title, final int listTopY, boolean isPrebuiltMessage) {
        String message = String.format(getString(com.valmeto.echeckform.mfmc.R.string.required_field), new Object[]{title});
        if (isPrebuiltMessage) {
            message = title;
        }
        final MessageDialog alert = new MessageDialog(this);
        alert.title = getString(com.valmeto.echeckform.mfmc.R.string.input);
        alert.message = message;
        alert.setPositiveButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                scrollView.smoothScrollTo(0, listTopY);
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                scrollView.smoothScrollTo(0, listTopY);
            }
        });
        alert.show();
    }

    @Override
    public void onButtonClick(int button, String parameter) {
        switch (button) {
            case 2:
                finish();
                break;
            case 16:
                saveReport(true);
                break;
            case 32:
                saveReport(false);
                break;
        }
    }

    @Override
    public void onItemClick(BrieFormImageList imgList, int itemIndex) {
        ActionSheetDialog dlg = new ActionSheetDialog(this, imgList.getReportDefaultText());
        dlg.title = getString(com.valmeto.echeckform.mfmc.R.string.attach_image);
        dlg.cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BrieFormUtil.checkPermission(MakeReport.this, 8006))
                    return;
                dlg.dismiss();
                // Throws NumberFormatException if the list's tag is not a decimal number.
                activeImageList = Integer.parseInt(imgList.getTag().toString());
                activeImageItem = itemIndex;
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The current time in the name gives each shot a new file in the app temp
                // directory. FileProvider.getUriForFile needs a provider registered under the
                // package name plus ".provider" that covers that directory, or it throws
                // IllegalArgumentException.
                String fileName = "eCheckForm_Camera_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                cameraFile = new File(BrieFormUtil.getTempDir(getApplicationContext()), fileName);
                intent.putExtra("output", FileProvider.getUriForFile(MakeReport.this, getPackageName() + ".provider", cameraFile));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 110);
                StringUtils.logConcat("onItemClick strFileName : ", fileName, Tag);
            }
        };
        dlg.galleryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BrieFormUtil.checkPermission(MakeReport.this, 8002))
                    return;
                dlg.dismiss();
                activeImageList = Integer.parseInt(imgList.getTag().toString());
                activeImageItem = itemIndex;
                Intent intent = new Intent(MakeReport.this, ImageFolderList.class);
                intent.putExtra("ImageTheme", imgList.getReportSubTheme());
                startActivityForResult(intent, 100);
            }
        };
        dlg.drawClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BrieFormUtil.checkPermission(MakeReport.this, 8002))
                    return;
                dlg.dismiss();
                activeImageList = Integer.parseInt(imgList.getTag().toString());
                activeImageItem = itemIndex;
                // The drawing screen gets only a new file name to save under, not an existing
                // image, and memo type 1.
                String strFileName = "eCheckForm_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                Intent intent = new Intent(MakeReport.this, ImgEditer.class);
                intent.putExtra("ImagePathToEdit", strFileName);
                intent.putExtra("MemoType", 1);
                startActivityForResult(intent, 200);
            }
        };
        dlg.videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BrieFormUtil.checkPermission(MakeReport.this, 8002))
                    return;
                dlg.dismiss();
                activeImageList = Integer.parseInt(imgList.getTag().toString());
                activeImageItem = itemIndex;
                Intent intent = new Intent(MakeReport.this, ExtractFromVideo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("AvailableCount", -1);
                startActivityForResult(intent, 300);
            }
        };
        dlg.setNegativeButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public void onBackPressed() {
        backHandler.handle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the locator of every map row so location updates do not go on for a finished
        // screen; rows without a locator are skipped.
        for (int index = 1; index < containerView.getChildCount(); ++index) {
            if ("H".equals(getViewType(index))) {
                GpsLocator loc = ((MapFormItem) containerView.getChildAt(index)).locator;
                if (loc != null) loc.stop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Logger.debug(Tag, "onRequestPermissionsResult : Location Test");
                    Intent intent = getIntent();
                    startActivity(intent);
                    finish();
                    return;
                }
                String message = getString(com.valmeto.echeckform.mfmc.R.string.permission_error_location);
                Logger.debug(Tag, "showPermissionResultMessage : run :" + message);
                MessageDialog alert = new MessageDialog(this);
                alert.title = getString(com.valmeto.echeckform.mfmc.R.string.notice);
                alert.message = message;
                alert.setPositiveButton(null, 0, new MakeReportFinishListener(this, alert));
                alert.show();
                return;
            case 1002:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                return;
            case 1003:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only child 0 is checked for a map row. Its locator is restarted and the static map image
        // is swapped for the live map container.
        if (containerView.getChildCount() > 0 && "H".equals(getViewType(0))) {
            MapFormItem mapItem = (MapFormItem) containerView.getChildAt(0);
            GpsLocator loc = mapItem.locator;
            if (loc != null) {
                loc.start();
                mapItem.mapImage.setVisibility(View.GONE);
                mapItem.mapContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A temporary save keeps result at -1 and skips validation; a final save stops on any index of
     * 0 or more, because validateFields has already shown its alert. With no connection nothing is
     * sent. Otherwise request 3 starts, and request 4 is where the report is built and posted.
     */
    public final void saveReport(boolean temporary) {
        Logger.debug(Tag, "doEcfSave isTemp : " + temporary);
        isTemporary = temporary;
        int result;
        result = -1;
        if (!temporary) {
            result = validateFields();
        }

        if (result < 0) {
            if (!BrieFormUtil.checkConnection(this)) {
                return;
            }
            startRequest(3);
        }
    }

    @Override
    public void runRequest(int requestCode, int subRequestCode, int flags) {
        Runnable run;
        switch (requestCode) {
            case 1: {
                MobileApi api = apiService;
                final String code = templateCode;
                final String existing = reportIdx;

                JSONObject param = new JSONObject();
                CategoryItem report = null;
                try {
                    // If the parameters cannot be built, the error is stored on the API object and
                    // param becomes null, so no post is made and selectedCategory ends up null.
                    param.put("CUSTOMER_NUMBER", api.sessionStore.getCustomerCode());
                    param.put("TEMPLATE_CODE", code);
                    param.put("REPORT_IDX", existing);
                } catch (JSONException e) {
                    api.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    param = null;
                }
                if (param != null) {
                    String resp = api.postJson(api.serverConfig.getServerUrl() + "mobile/template.detail", param);
                    if (resp != null) {
                        report = new CategoryItem();

                        try {
                            JSONObject obj = new JSONObject(resp);
                            report.name = obj.getString("REPORT_TYPE");
                            report.code = obj.getString("REPORT_TITLE");
                            Logger.info(api.tag, "REPORT_PATTERN_IN : REPORT_TITLE : " + obj.getString("REPORT_TITLE"));
                            // REPORT_SUB is read with getString and parsed again, so the field may
                            // arrive either as an array or as JSON text. getString on a missing
                            // key throws JSONException, which nulls the whole template; only the
                            // keys checked with has() are optional.
                            JSONArray items = new JSONArray(obj.getString("REPORT_SUB"));
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject sub = items.getJSONObject(i);
                                ItemInfo item = new ItemInfo();
                                item.subSeq = sub.getString("REPORT_SUB_SEQ");
                                item.subType = sub.getString("REPORT_SUB_TYPE");
                                item.title = sub.getString("REPORT_SUB_TITLE");
                                item.dateType = sub.getString("REPORT_SUB_DATE_TIME_TYPE");
                                String temp = sub.getString("REPORT_SUB_IMAGE_LIMIT");
                                // An empty limit becomes the text of Integer.MAX_VALUE, so ""
                                // turns into "2147483647" and the row is treated as unlimited.
                                item.imageLimit = ((temp == null || temp.length() <= 0) ? String.valueOf(Integer.MAX_VALUE) : temp);
                                temp = sub.getString("REPORT_SUB_TEXT_MAX_SIZE");
                                item.maxLength = ((temp == null || temp.length() <= 0) ? String.valueOf(Integer.MAX_VALUE) : temp);
                                item.reporterYn = sub.getString("REPORT_SUB_REPOTER_YN");
                                item.required = sub.getString("REPORT_SUB_REQUIRED_YN");
                                item.defaultText = sub.getString("REPORT_SUB_DEFAULT_TEXT");
                                item.serverLink = sub.getString("REPORT_SUB_SERVER_LINK");
                                item.scanCodeYn = sub.getString("REPORT_SUB_SCAN_YN");
                                item.sortNum = sub.getString("REPORT_SUB_SORT_NUM");
                                item.subTheme = sub.getString("REPORT_SUB_THEME");
                                if (sub.has("SCAN_SEARCH_TYPE")) {
                                    item.scanSearchType = sub.getString("SCAN_SEARCH_TYPE");
                                }
                                if (sub.has("REPORT_SUB_MIN_CHECK")) {
                                    item.minCheck = sub.getInt("REPORT_SUB_MIN_CHECK");
                                }
                                if (sub.has("REPORT_SUB_MAX_CHECK")) {
                                    item.maxCheck = sub.getInt("REPORT_SUB_MAX_CHECK");
                                }
                                if (sub.has("REPORT_SUB_ORDER_YN")) {
                                    item.orderYn = sub.getString("REPORT_SUB_ORDER_YN");
                                }

                                // Each item gets exactly one MemoUnit from TEMPLATE_DETAIL_SCAN,
                                // with fields left unset when ANSWER or ANSWER_CODE is absent.
                                JSONObject barcode = sub.getJSONObject("TEMPLATE_DETAIL_SCAN");
                                MemoUnit memo = new MemoUnit();
                                if (barcode.has("ANSWER")) {
                                    memo.detail = barcode.getString("ANSWER");
                                }
                                if (barcode.has("ANSWER_CODE")) {
                                    memo.barcode = barcode.getString("ANSWER_CODE");
                                }
                                item.barcodes.add(memo);

                                JSONArray photos = sub.getJSONArray("TEMPLATE_DETAIL_UPLOAD");
                                for (int j = 0; j < photos.length(); j++) {
                                    JSONObject photo = photos.getJSONObject(j);
                                    PhotoInfo img = new PhotoInfo();
                                    if (photo.has("FILE_UPLOAD_IDX")) {
                                        img.fileIdx = photo.getString("FILE_UPLOAD_IDX");
                                    }
                                    if (photo.has("FILE_UPLOAD_PATH")) {
                                        img.imageUrl = photo.getString("FILE_UPLOAD_PATH");
                                    }
                                    if (photo.has("FILE_UPLOAD_VALUE")) {
                                        img.fileValue = photo.getString("FILE_UPLOAD_VALUE");
                                    }
                                    item.images.add(img);
                                }

                                JSONArray weather = sub.getJSONArray("TEMPLATE_DETAIL_WEATHER");
                                for (int j = 0; j < weather.length(); j++) {
                                    JSONObject temp2 = weather.getJSONObject(j);
                                    Remark weatherItem = new Remark();
                                    if (temp2.has("ANSWER")) {
                                        weatherItem.text = temp2.getString("ANSWER");
                                    }
                                    if (temp2.has("ANSWER_CODE")) {
                                        temp2.getString("ANSWER_CODE");
                                    }
                                    item.weathers.add(weatherItem);
                                }

                                // Options also come as a string and are parsed into an array. Each
                                // option may carry its own list of titled links under
                                // REPORT_SUB_OPTION_URL.
                                String strOption = sub.getString("REPORT_SUB_OPTION");
                                JSONArray options = new JSONArray(strOption);
                                for (int j = 0; j < options.length(); j++) {
                                    JSONObject opt = options.getJSONObject(j);
                                    ReportSubOption option = new ReportSubOption();
                                    if (opt.has("REPORT_SUB_OPTION_SEQ")) {
                                        option.seq = opt.getString("REPORT_SUB_OPTION_SEQ");
                                    }
                                    if (opt.has("REPORT_SUB_OPTION_TITLE")) {
                                        option.title = opt.getString("REPORT_SUB_OPTION_TITLE");
                                    }
                                    if (opt.has("REPORT_SUB_OPTION_VALUE")) {
                                        option.itemValue = opt.getString("REPORT_SUB_OPTION_VALUE");
                                    }
                                    if (opt.has("REPORT_SUB_DEFAULT_CHECK_YN")) {
                                        option.defaultYn = opt.getString("REPORT_SUB_DEFAULT_CHECK_YN");
                                    }
                                    if (opt.has("REPORT_SUB_OPTION_ETC_YN")) {
                                        option.etcYn = opt.getString("REPORT_SUB_OPTION_ETC_YN");
                                    }
                                    if (opt.has("REPORT_SUB_OPTION_USE_YN")) {
                                        option.visibleYn = opt.getString("REPORT_SUB_OPTION_USE_YN");
                                    }
                                    if (opt.has("REPORT_SUB_OPTION_URL")) {
                                        JSONArray urls = opt.getJSONArray("REPORT_SUB_OPTION_URL");
                                        for (int k = 0; k < urls.length(); k++) {
                                            JSONObject url = urls.getJSONObject(k);
                                            Attachment obj2 = new Attachment();
                                            if (url.has("ANSWER_SUB_TITLE")) {
                                                obj2.text = url.getString("ANSWER_SUB_TITLE");
                                            }
                                            if (url.has("ANSWER_SUB_URL")) {
                                                obj2.value = url.getString("ANSWER_SUB_URL");
                                            }
                                            option.subItems.add(obj2);
                                        }
                                    }
                                    item.options.add(option);
                                }
                                report.subItems.add(item);
                            }
                        } catch (JSONException e) {
                            api.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                            Logger.debug(api.tag, "HTTP : JSON Exception" + " (" + 0 + ")");
                            report = null;
                        } catch (Exception e) {
                            api.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
                            Logger.debug(api.tag, "HTTP : Exception" + " (" + 0 + ")");
                            report = null;
                        }
                    }
                }
                // Null here when building the parameters failed, the post returned null, or
                // parsing threw.
                selectedCategory = report;
                return;
            }
            case 2:
                // Replaces the receiver list with the server's list for the signed-in member.
                checkItems = apiService.getReceiverList(userInfo.getMemberId());
                return;
            case 3:
                // Request 3 does nothing here but log.
                Logger.debug("REQ_UPLOAD_IMAGES", "REQ_UPLOAD_IMAGES !!!");
                return;
            case 4: {
                // Built with false so that image and signature rows send upload keys instead of
                // local paths; the save call's reply is kept in sendResult.
                JSONObject jReport = buildReportData(false);
                String result;
                if ("Order".equals(reportType)) {
                    Logger.debug("REQ_SEND_REPORT", "IF : START");
                    result = apiService.saveOrderReport(jReport);
                } else {
                    Logger.debug("REQ_SEND_REPORT", "ELSE : START : jReport.toString()  : " + jReport.toString());
                    result = apiService.saveReport(jReport);
                }
                sendResult = result;
                return;
            }
            case 5: {
                Logger.debug(Tag, "REQ_CHECK_BARCODE 000");
                // Scan result check for an "M" row, started from onActivityResult 400/401. With a
                // server link the server's detail text is shown; without one the scanned code
                // itself is shown as the detail.
                final BarcodeEditView bv = (BarcodeEditView) currentItem;
                final String barcode = bv.getBarcode();
                Logger.debug(Tag, "view.getBarcode() : " + barcode);
                if (bv.getItemInfo().serverLink != null && bv.getItemInfo().serverLink.length() > 0) {
                    final String facility = apiService.checkBarcode(bv.getItemInfo().serverLink, barcode, bv.getItemInfo().scanCodeYn);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            bv.setDetail(facility);
                            currentItem = null;
                        }
                    };
                    break;
                } else {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            bv.setDetail(barcode);
                            currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 6: {
                // NFC result for an "M" row, from result 402. It works like the barcode case but
                // uses the tag text and setDetail2.
                Logger.info(Tag, "REQ_CHECK_NFC nfc check run");
                final BarcodeEditView nfcEditView = (BarcodeEditView) currentItem;
                final String nfcResult = nfcEditView.getStrNfc();
                if (nfcEditView.getItemInfo().serverLink != null && nfcEditView.getItemInfo().serverLink.length() > 0) {
                    final String processedNfcResult = apiService.checkNfcBarcode(nfcEditView.getItemInfo().serverLink, nfcResult, nfcEditView.getItemInfo().scanCodeYn);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            nfcEditView.setDetail2(processedNfcResult);
                            MakeReport.this.currentItem = null;
                        }
                    };
                    break;
                } else {
                    Logger.info(Tag, "REQ_CHECK_NFC nfc check error");
                    run = new Runnable() {
                        @Override
                        public void run() {
                            nfcEditView.setDetail2(nfcResult);
                            MakeReport.this.currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 7: {
                WeatherView weatherView = (WeatherView) currentItem;
                // The forecast uses the row's coordinates. The UI runnable reads currentItem again
                // and does nothing if it was cleared meanwhile; an empty precipitation is shown as
                // "0.0".
                final Inspection info = apiService.getWeatherForecast(weatherView.getLatitude(), weatherView.getLongitude());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MakeReport.this.currentItem != null) {
                            WeatherView weatherView = (WeatherView) MakeReport.this.currentItem;
                            weatherView.setTextTemperature(info.temperature);
                            weatherView.setTextPrecipitation(TextUtils.isEmpty(info.precipitation) ? "0.0" : info.precipitation);
                            weatherView.setTextWeather(info.weather);
                            weatherView.setWeatherId(info.weatherId);
                            MakeReport.this.currentItem = null;
                        }
                    }
                });
                return;
            }
            case 8: {
                // The approve list is stored on the row before the popup opens. Description "T"
                // with at least one entry shows the list; anything else shows the title as an
                // error. A null result shows nothing.
                final InquiryItemView jspEdit = (InquiryItemView) currentItem;
                final FormSection section = apiService.getApproveInfo(jspEdit.getItemInfo().serverLink);
                if (section != null) {
                    jspEdit.setCallJSPInfos(section.items);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (section.description.compareTo("T") == 0 && section.items.size() > 0) {
                                MakeReport.showApproveList(MakeReport.this, section.items);
                            } else {
                                MakeReport.showErrorMessage(MakeReport.this, section.title);
                            }
                        }
                    };
                    runOnUiThread(run);
                    return;
                }
                return;
            }
            case 9: {
                // When ReportConstants.GoogleDesignatedCode contains a space, no lookup is made
                // and only "list is null" is logged. Otherwise it works like request 8 but opens
                // showOptionList.
                final InquiryItemView jspEdit2 = (InquiryItemView) currentItem;
                final FormSection formSection;
                if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                    formSection = apiService.getInquiryInfo(jspEdit2.getItemInfo().serverLink);
                else
                    formSection = null;
                if (formSection != null) {

                    if (!ReportConstants.GoogleDesignatedCode.contains(" ")) {
                        jspEdit2.setCallJSPInfos(formSection.items);
                    }

                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (ReportConstants.GoogleDesignatedCode.contains(" ")) {
                                throw null;
                            }
                            if (formSection.description.compareTo("T") == 0 && formSection.items.size() > 0) {
                                MakeReport.showOptionList(MakeReport.this, formSection.items);
                            } else {
                                MakeReport.showErrorMessage(MakeReport.this, formSection.title);
                            }
                        }
                    };
                    runOnUiThread(run);
                    return;
                }
                Logger.debug(Tag, "list is null");
                return;
            }
            case 10: {
                // Typed search for an "M" row. It works like request 5, with the link and scan
                // flag logged first.
                Logger.debug(Tag, "REQ_SEARCH_BARCODE  000");
                final BarcodeEditView barcodeView = (BarcodeEditView) currentItem;
                String scanCode = barcodeView.getBarcode();
                final String query = scanCode;
                Logger.debug(Tag, " REQ_SEARCH_BARCODE : " + scanCode);
                if (barcodeView.getItemInfo().serverLink != null && barcodeView.getItemInfo().serverLink.length() > 0) {
                    StringUtils.appendAndLog(StringUtils.builder("view.getItemInfo().getServerLink()"), barcodeView.getItemInfo().serverLink, Tag);
                    StringUtils.appendAndLog(StringUtils.builder("view.getItemInfo().getScanCodeYN()"), barcodeView.getItemInfo().scanCodeYn, Tag);
                    final String facility = apiService.checkBarcode(barcodeView.getItemInfo().serverLink, query, barcodeView.getItemInfo().scanCodeYn);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView.setDetail(facility);
                            currentItem = null;
                        }
                    };
                    break;
                } else {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView.setDetail(query);
                            currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 11: {
                // Same check for "T" rows, started from results 403/404.
                Logger.debug(Tag, "REQ_CHECK_BARCODE_SIMPLE");
                final BarcodeEditView barcodeView2 = (BarcodeEditView) currentItem;
                String scanCode2 = barcodeView2.getBarcode();
                final String detail = scanCode2;
                if (barcodeView2.getItemInfo().serverLink != null && barcodeView2.getItemInfo().serverLink.length() > 0) {
                    StringUtils.appendAndLog(StringUtils.builder("view.getItemInfo().getServerLink()"), barcodeView2.getItemInfo().serverLink, Tag);
                    StringUtils.appendAndLog(StringUtils.builder("view.getItemInfo().getScanCodeYN()"), barcodeView2.getItemInfo().scanCodeYn, Tag);
                    final String facility2 = apiService.checkBarcode(barcodeView2.getItemInfo().serverLink, detail, barcodeView2.getItemInfo().scanCodeYn);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView2.setDetail(facility2);
                            currentItem = null;
                        }
                    };
                    break;
                } else {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView2.setDetail(detail);
                            currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 12: {
                // NFC result for "T" rows, from result 405; it mirrors request 6.
                Logger.info(Tag, "REQ_CHECK_NFC_SIMPLE  : nfc check run");
                final BarcodeEditView nfcEditViewSecond = (BarcodeEditView) currentItem;
                final String nfcResult2 = nfcEditViewSecond.getStrNfc();
                if (nfcEditViewSecond.getItemInfo().serverLink != null && nfcEditViewSecond.getItemInfo().serverLink.length() > 0) {
                    final String processedNfcResult2 = apiService.checkNfcBarcode(nfcEditViewSecond.getItemInfo().serverLink, nfcResult2, nfcEditViewSecond.getItemInfo().scanCodeYn);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            nfcEditViewSecond.setDetail2(processedNfcResult2);
                            MakeReport.this.currentItem = null;
                        }
                    };
                    break;
                } else {
                    Logger.info(Tag, "REQ_CHECK_NFC_SIMPLE nfc check error");
                    run = new Runnable() {
                        @Override
                        public void run() {
                            nfcEditViewSecond.setDetail2(nfcResult2);
                            MakeReport.this.currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 13: {
                // Loads a code list for the row's server link, stores it on the row, and opens
                // showBarcodeAlertSimple when description is "T" and the list is not empty. The
                // same space check on the designated code skips the lookup.
                Logger.debug(Tag, "REQ_SEARCH_BARCODE_SIMPLE");
                BarcodeEditView barcodeView3 = (BarcodeEditView) currentItem;
                final FormPageData formPageData;
                if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                    formPageData = apiService.getBarcodeInfo(barcodeView3.getItemInfo().serverLink);
                else
                    formPageData = null;
                if (formPageData != null) {
                    if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                        barcodeView3.setCallJSPInfos(formPageData.items);

                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (ReportConstants.GoogleDesignatedCode.contains(" ")) {
                                throw null;
                            }
                            if (formPageData.description.compareTo("T") == 0 && formPageData.items.size() > 0) {
                                MakeReport.this.showBarcodeAlertSimple(formPageData.items);
                            } else {
                                MakeReport.showErrorMessage(MakeReport.this, formPageData.title);
                            }
                        }
                    };
                    runOnUiThread(run);
                    return;
                }
                Logger.debug(Tag, "list is null");
                return;
            }
            case 14: {
                // Variant of request 13 that uses the no-search call and opens
                // showSecondBarcodeAlert.
                Logger.debug(Tag, "REQ_SEARCH_BARCODE 222");
                BarcodeEditView barcodeView4 = (BarcodeEditView) currentItem;
                final FormPageData formPageData2;
                if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                    formPageData2 = apiService.getBarcodeInfoNoSearch(barcodeView4.getItemInfo().serverLink);
                else
                    formPageData2 = null;

                if (formPageData2 != null) {
                    if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                        barcodeView4.setCallJSPInfos(formPageData2.items);

                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (ReportConstants.GoogleDesignatedCode.contains(" ")) {
                                throw null;
                            }
                            if (formPageData2.description.compareTo("T") == 0 && formPageData2.items.size() > 0) {
                                MakeReport.this.showSecondBarcodeAlert(formPageData2.items);
                            } else {
                                MakeReport.showErrorMessage(MakeReport.this, formPageData2.title);
                            }
                        }
                    };
                    runOnUiThread(run);
                    return;
                }
                Logger.debug(Tag, "list is null");
                return;
            }
            case 15: {
                // Asks the facility lookup with only the link and the code, without the scan flag;
                // without a link the code is shown as the detail.
                Logger.debug(Tag, "REQ_CHECK_BARCODE 222");
                final BarcodeEditView barcodeView5 = (BarcodeEditView) currentItem;
                String scanCode3 = barcodeView5.getBarcode();
                final String detail2 = scanCode3;
                if (barcodeView5.getItemInfo().serverLink != null && barcodeView5.getItemInfo().serverLink.length() > 0) {
                    final String facility3 = apiService.getFacilityInfo(barcodeView5.getItemInfo().serverLink, detail2);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView5.setDetail(facility3);
                            currentItem = null;
                        }
                    };
                    break;
                } else {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            barcodeView5.setDetail(detail2);
                            currentItem = null;
                        }
                    };
                    break;
                }
            }
            case 17: {
                // Member lookup for an inquiry row. The result is stored on the row and shown
                // through showOptionList, following the same "T" and non-empty rule.
                final InquiryItemView jspMember = (InquiryItemView) currentItem;
                final FormSection formSection2;
                if (!ReportConstants.GoogleDesignatedCode.contains(" "))
                    formSection2 = apiService.getMemberInquiryInfo(jspMember.getItemInfo().serverLink);
                else
                    formSection2 = null;
                if (formSection2 != null) {

                    if (!ReportConstants.GoogleDesignatedCode.contains(" ")) {
                        jspMember.setCallJSPInfos(formSection2.items);
                    }
                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (ReportConstants.GoogleDesignatedCode.contains(" ")) {
                                throw null;
                            }
                            if (formSection2.description.compareTo("T") == 0 && formSection2.items.size() > 0) {
                                MakeReport.showOptionList(MakeReport.this, formSection2.items);
                            } else {
                                MakeReport.showErrorMessage(MakeReport.this, formSection2.title);
                            }
                        }
                    };
                    runOnUiThread(run);
                    return;
                }
                return;
            }
            default:
                return;
        }
        // Only cases 5, 6, 10, 11, 12 and 15 reach here, each with run set in both of its
        // branches.
        runOnUiThread(run);
    }

    public final int getFixedIndex() {
        return 0;
    }

    /**
     * Every child passed here must be a FormItemView, or the cast throws ClassCastException.
     */
    public final String getViewType(int index) {
        return ((FormItemView) containerView.getChildAt(index)).getType();
    }

    public final boolean checkGpsPermission() {
        // -1 is PackageManager.PERMISSION_DENIED, so both fine and coarse location must be
        // granted. Otherwise both are requested under 1001 and false is returned while the answer
        // is pending.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != -1
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != -1) {
            Logger.debug(Tag, "needGPSPermission true");
            return true;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                1001);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String path;
            String barcode;
            String nfc;
            BarcodeEditView barcodeEdit;
            BarcodeEditView barcodeSecond;
            switch (requestCode) {

                case 100:
                    // Index 0 or less means no image slot is waiting.
                    if (activeImageList <= 0)
                        return;
                    path = data.getStringExtra("SelectedImagePath");
                    // When the picker asks for editing, the path goes on to the editor under 200.
                    // The slot stays recorded, so the edited file lands in the same place.
                    if (data.getBooleanExtra("EditImage", false)) {
                        Intent intent = new Intent(this, ImgEditer.class);
                        intent.putExtra("ImagePathToEdit", path);
                        startActivityForResult(intent, 200);
                        return;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        Toast.makeText(getApplicationContext(), com.valmeto.echeckform.mfmc.R.string.file_not_exists, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;

                case 110:
                    if (activeImageList > 0) {
                        // The camera's file comes from the static cameraFile and not from the
                        // result intent, because the capture writes to the URI given when it was
                        // started.
                        path = cameraFile.getPath();
                        break;
                    }
                    return;

                case 200:
                    if (activeImageList <= 0)
                        return;
                    path = data.getStringExtra("EditedImagePath");
                    break;

                case 300:
                    if (activeImageList <= 0)
                        return;
                    path = data.getStringExtra("SelectedImagePath");
                    if (data.getBooleanExtra("EditImage", false)) {
                        Intent intent = new Intent(this, ImgEditer.class);
                        intent.putExtra("ImagePathToEdit", path);
                        startActivityForResult(intent, 200);
                        return;
                    }
                    break;

                case 400:
                case 401:
                    Logger.debug(Tag, "BARCODE_FROM_CAMERA");
                    // Results 400 and 401 both feed an "M" row and start request 5; an empty code
                    // starts nothing.
                    barcode = data.getExtras().getString("barcode");
                    barcodeEdit = (BarcodeEditView) currentItem;
                    if (barcodeEdit != null && barcode.length() > 0) {
                        barcodeEdit.setBarcode(barcode);
                        startRequest(5);
                    }
                    return;
                case 402:
                    Logger.debug(Tag, "nfc reading");
                    nfc = data.getExtras().getString("nfc");
                    BarcodeEditView barcodeViewNfc = (BarcodeEditView) currentItem;
                    if (barcodeViewNfc != null && nfc.length() > 0) {
                        // The NFC text is stored both as the NFC value and as the barcode, so
                        // buildAnswerList sends it like a scanned code.
                        barcodeViewNfc.setStrNfc(nfc);
                        barcodeViewNfc.setBarcode(nfc);
                        startRequest(6);
                    } else {
                        Logger.debug(Tag, "nfc error");
                    }
                    return;

                case 403:
                case 404:
                    barcode = data.getExtras().getString("barcode");
                    barcodeSecond = (BarcodeEditView) currentItem;
                    if (barcodeSecond != null && barcode.length() > 0) {
                        barcodeSecond.setBarcode(barcode);
                        startRequest(11);
                    }
                    return;
                case 405:
                    nfc = data.getExtras().getString("nfc");
                    BarcodeEditView barcodeSecondNfc = (BarcodeEditView) currentItem;
                    if (barcodeSecondNfc != null && nfc.length() > 0) {
                        barcodeSecondNfc.setStrNfc(nfc);
                        barcodeSecondNfc.setBarcode(nfc);
                        startRequest(12);
                    } else {
                        Logger.debug(Tag, "nfc error");
                    }
                    return;
                default:
                    return;
            }
            ((BrieFormImageList) containerView.getChildAt(activeImageList)).setImagePath(activeImageItem, path);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valmeto.echeckform.mfmc.R.layout.make_report);
        this.setTitleBarEnabled(true);
        startRequest(2);
    }

    /**
     * Shows request 13's list. The title comes from currentItem cast to BarcodeEditView, so the
     * row must still be set; request 13 does not clear it.
     */
    private void showBarcodeAlertSimple(final ArrayList<CallJspInfo> list) {
        Logger.debug(Tag, "showBarcodeAlertSimple : IN");
        ApproveAdapter adapter = new ApproveAdapter(this, com.valmeto.echeckform.mfmc.R.layout.approve_list_item, list);
        ApproveListPopup options = new ApproveListPopup(this);
        options.adapter = adapter;
        ListView listView = options.listView;
        if (listView != null) {
            listView.setAdapter(adapter);
            options.listView.setOnItemClickListener(options);
        }
        options.title = ((BarcodeEditView) currentItem).getTitle();
        options.setPositiveButton(getString(com.valmeto.echeckform.mfmc.R.string.button_ok), 0, new ReportDialogResetListener(this, options));
        options.selectListener = new ReportItemSelectListener(this, list, options);
        options.setCancelable(false);
        options.show();
    }

    /**
     * Same popup for request 14, with the second pair of OK and select listeners.
     */
    private void showSecondBarcodeAlert(final ArrayList<CallJspInfo> list) {
        ApproveAdapter adapter = new ApproveAdapter(this, com.valmeto.echeckform.mfmc.R.layout.approve_list_item, list);
        ApproveListPopup alert = new ApproveListPopup(this);
        alert.adapter = adapter;
        ListView listView = alert.listView;
        if (listView != null) {
            listView.setAdapter(adapter);
            alert.listView.setOnItemClickListener(alert);
        }
        alert.title = ((BarcodeEditView) currentItem).getTitle();
        alert.setPositiveButton(getString(com.valmeto.echeckform.mfmc.R.string.button_ok), 0, new ReportDismissListener2(this, alert));
        alert.selectListener = new ApproveItemSelectListener(this, list, alert);
        alert.setCancelable(false);
        alert.show();
    }

    // The upload keys the file request returned, per image/signature/map view (BaseActivity2 case 3)
    public ArrayList<ReportSubItem> reportSubItems;
    public int tempReportId = 0;
    // Files still waiting for upload when a send fails
    public int pendingCount = 0;
    /**
     * Created when the activity is constructed, so onBackPressed can rely on it.
     */
    public final BackHandler backHandler = new BackHandler(this);

    /** Back asks before the unsaved report is left. */
    public static class BackHandler {
        public final MakeReport report;

        public BackHandler(MakeReport report) {
            this.report = report;
        }

        /**
         * OK goes to MakeReportFinishClick and the negative button to MakeReportDismissListener,
         * each given the dialog.
         */
        public void handle() {
            MessageDialog dialog = new MessageDialog(report);
            dialog.title = report.getString(com.valmeto.echeckform.mfmc.R.string.notice);
            dialog.message = report.getString(com.valmeto.echeckform.mfmc.R.string.you_wanna_exit);
            dialog.setPositiveButton(null, 0, new app.ui.listeners.MakeReportFinishClick(report, dialog));
            dialog.setNegativeButton(null, 0, new MakeReportDismissListener(report, dialog));
            dialog.show();
        }
    }

    /**
     * What a code row ("M" barcode items) asks of the screen: scan (result 400), read an NFC tag
     * (402) or type/search the code (the result goes through request 10).
     */
    public static class BarcodeDialog implements BarcodeEditView.BarcodeFormListener {
        public final MakeReport report;
        public final int scanRequest;
        public final int nfcRequest;

        /**
         * The default codes are 400 for a scan and 402 for an NFC read.
         */
        public BarcodeDialog(MakeReport report) {
            this(report, 400, 402);
        }

        /**
         * Lets the subclass reuse this logic with other result codes.
         */
        BarcodeDialog(MakeReport report, int scanRequest, int nfcRequest) {
            this.report = report;
            this.scanRequest = scanRequest;
            this.nfcRequest = nfcRequest;
        }

        @Override
        public void onScanClick(BarcodeEditView view) {
            // Scanning needs the same permission as the camera option; NFC reading below checks
            // none.
            if (!BrieFormUtil.checkPermission(report, 8006))
                return;
            // currentItem is set before launching so that onActivityResult knows which row gets
            // the code.
            report.currentItem = view;
            report.startActivityForResult(new Intent(report, com.google.zxing.client.android.CaptureActivity.class), scanRequest);
        }

        @Override
        public void onNfcClick(BarcodeEditView view) {
            report.currentItem = view;
            report.startActivityForResult(new Intent(report, NFCReader.class), nfcRequest);
        }

        @Override
        public void onInputClick(BarcodeEditView view) {
            // The popup's OK goes to MakeReportBarcodeClick with this handler, which can reach the
            // activity through its report field.
            app.popup.NameSearchPopup popup = searchPopup(view);
            popup.setPositiveButton(null, 0, new app.ui.listeners.MakeReportBarcodeClick(this, popup));
            popup.setNegativeButton(null, 0, new app.ui.listeners.MakeReportTabDismissClick(this, popup));
            popup.show();
        }

        /** The search popup for the row's server link and search type. */
        app.popup.NameSearchPopup searchPopup(BarcodeEditView view) {
            // Setting currentItem here means whatever the popup's buttons start acts on this row.
            report.currentItem = view;
            app.popup.NameSearchPopup popup = new app.popup.NameSearchPopup(report);
            popup.title = view.getTitle();
            popup.searchValue = view.getItemInfo().serverLink;
            popup.searchType = view.getItemInfo().scanSearchType;
            return popup;
        }
    }

    /** The same for QR code rows ("T" items): results 403 and 405, request 11. */
    public static class BarcodeSecondDialog extends BarcodeDialog implements BarcodeEditView.NfcFormListener {
        /**
         * Sends scans as 403 and NFC reads as 405; onActivityResult also accepts 404 for the same
         * path.
         */
        public BarcodeSecondDialog(MakeReport report) {
            super(report, 403, 405);
        }

        @Override
        public void onInputClick(BarcodeEditView view) {
            // Shares the popup setup and swaps in the second pair of button listeners.
            app.popup.NameSearchPopup popup = searchPopup(view);
            popup.setPositiveButton(null, 0, new app.ui.listeners.MakeReportBarcodeTwoClick(this, popup));
            popup.setNegativeButton(null, 0, new app.ui.listeners.MakeReportTabDismissClick2(this, popup));
            popup.show();
        }
    }

    /** The weather row reaches the screen through this (request 7 fetches the forecast). */
    public static class WeatherHandler implements WeatherView.WeatherClickListener {
        public final MakeReport report;

        public WeatherHandler(MakeReport report) {
            this.report = report;
        }
    }

    /** The inquiry row reaches the screen through this (request 9 runs the lookup). */
    public static class MakeReportHandler implements InquiryItemView.OnInquiryClickListener {
        public final MakeReport makeReport;

        public MakeReportHandler(MakeReport makeReport) {
            this.makeReport = makeReport;
        }
    }
}
