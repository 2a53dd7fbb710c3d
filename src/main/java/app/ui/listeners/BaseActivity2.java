/*
 * Runs numbered background requests for a form screen and, on the main thread, turns each result
 * into UI changes. startRequest shows the loading dialog and starts a RequestThread. That thread
 * calls the subclass's runRequest off the UI thread, then posts a Message carrying the same what,
 * arg1 and arg2 to handler. The handler dismisses the loading dialog and checks
 * response.resultCode. A failing code shows a blocking dialog. Otherwise it treats the activity as
 * MakeReport and, by request number, builds the form (1), sets up receivers (2), applies upload
 * keys (3) or closes after sending (4). setContentView wraps the layout under an optional
 * TitleBar, then fills MakeReport's fields from the launching Intent, including the response the
 * handler reads.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.api.BaseNetworkClient;
import app.api.MobileApi;
import app.core.BrieFormUtil;
import app.core.LoadingDialog;
import app.core.PreferenceStore;
import app.form.widget.BarcodeEditView;
import app.form.widget.DateTimeItemView;
import app.form.widget.EmailItemView;
import app.form.widget.ExtraTextField;
import app.form.widget.ImageItemView;
import app.form.widget.InquiryItemView;
import app.form.widget.MapFormItem;
import app.form.widget.NumberFormItem;
import app.form.widget.PhoneFormItem;
import app.form.widget.SignatureFormItem;
import app.form.widget.WeatherView;
import app.model.BaseParcelable;
import app.model.FormData;
import app.model.ItemInfo;
import app.model.SignatureItem;
import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.MakeReport;
import com.valmeto.echeckform.common.TitleBar;
import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormEditTextArea;
import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.BrieFormReceiver;
import com.valmeto.echeckform.component.BrieFormSpinner;
import com.valmeto.echeckform.component.BrieFormText;
import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;
import util.log.Logger;
import androidx.fragment.app.FragmentActivity;

abstract public class BaseActivity2 extends FragmentActivity
        implements TitleBar.TitleBarListener {
    /**
     * Simple name of the runtime subclass, not of this base class; the handler uses it as a log
     * tag.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Client whose resultCode, newResultCode and resultMessage the handler reads after every
     * request. setContentView points it at the same MobileApi object as MakeReport's apiService,
     * so codes left on that object by runRequest are the ones judged here.
     */
    public BaseNetworkClient response = null;

    /**
     * Built once by the first setContentView call with a non-zero id; it holds the optional title
     * bar above the inflated layout.
     */
    public LinearLayout rootLayout = null;
    /**
     * The inflated layout. Once it is non-null, later setContentView calls skip the wrapping step
     * and keep the first layout.
     */
    public ViewGroup contentHolder = null;
    public TitleBar titleBar = null;
    /**
     * Last id passed to setContentView, recorded even when it is 0 and nothing is inflated.
     */
    public int layoutId = 0;
    /**
     * Read only while setContentView builds the root, so it must be cleared before that call to
     * keep the bar from being created.
     */
    public boolean titleBarEnabled = true;
    /**
     * Created in onCreate. onStop and onDestroy call isShowing on it, so they rely on onCreate
     * having run first.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * Most recent thread started by startRequest. Each call replaces the reference, so onStop and
     * onDestroy can only interrupt the latest request.
     */
    public RequestThread requestThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any request can start, because startRequest shows it and the handler
        // and lifecycle callbacks dismiss it.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle savedInstanceState) {
        BaseParcelable messageItem = null;
        Dialog dialog = null;
        messageItem = (BaseParcelable) savedInstanceState.get("MessageBoxItem");

        // Managed dialogs are cached by id. Removing 543 first lets each request rebuild it with
        // the current message instead of reusing an earlier one.
        removeDialog(543);
        switch (id) {
            case 543:
                AlertDialog.Builder alertBoxBuilder = new AlertDialog.Builder(
                        this);

                alertBoxBuilder.setMessage(messageItem
                        .getSubject());
                alertBoxBuilder.setCancelable(false);
                dialog = alertBoxBuilder.create();
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Interrupting doesn't stop runRequest unless it checks the interrupt; the thread will
        // still post its result, which the handler drops.
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
        }
    }

    /**
     * Background worker for one request. It carries the request number and two extra arguments to
     * runRequest and back to the handler unchanged.
     */
    public class RequestThread extends Thread {

        public int what = -1;
        /**
         * startRequest starts the thread at once and never sets arg1 or arg2, so requests started
         * through it pass -1 for both to runRequest and to the posted Message.
         */
        public int arg1 = -1;
        public int arg2 = -1;

        public RequestThread(int what) {
            super();
            this.what = what;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    runRequest(this.what, this.arg1, this.arg2);
                }
            } catch (Exception ex) {
                if (ex != null && ex.getMessage() != null)
                    Logger.error("BaseActivity-RequestThread(ex): ",
                            ex.getMessage().toString());
            }
            // handler was created on the thread that constructed the activity, so handleMessage
            // and all its view work run on that thread's looper, not on this worker.
            Message msg = handler.obtainMessage();
            msg.what = this.what;
            msg.arg1 = this.arg1;
            msg.arg2 = this.arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Subclass hook that performs the network or file work for request number what on the
     * background thread. Whatever it leaves in response.resultCode decides which path the handler
     * takes next.
     */
    public abstract void runRequest(int what, int arg1, int arg2);

    @SuppressLint("HandlerLeak")
    public Handler handler =  new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the screen is gone has nothing left to show.
            if (isDestroyed()) return;

            // Queued before the result check, so the loading dialog goes away on both the error
            // path and the success path.
            runOnUiThread(new DialogDismissRunnable(BaseActivity2.this));

            // Codes "200", "1" and "0" count as success; any other code shows an error dialog and
            // skips the switch on msg.what below.
            if (!(("200".equals(response.resultCode))||("1".equals(response.resultCode))||("0".equals(response.resultCode)))) {

                // Error branches by code. "-999" shows the no-network notice. "-900" and "-800"
                // show the unstable-network notice. "E0" shows the session-expired notice with a
                // DialogHomeListener button. Any other code shows the server's resultMessage, so a
                // code such as "404" lands in the last branch. All four dialogs are
                // non-cancelable.
                Logger.error("ResultCode: ", response.resultCode);

                if (response.resultCode.equals("-999")) {
                    Logger.error("JSON", "Network is not Connected");
                    MessageDialog dlg = new MessageDialog(BaseActivity2.this);
                    dlg.title = getString(R.string.notice);
                    dlg.message = getString(R.string.not_connected_network);

                    View.OnClickListener fDlgClickButton =  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();

                            // Each of these buttons closes the screen after dismissing, since the
                            // request that failed produced nothing the form can use.
                            BaseActivity2.this.finish();
                        }
                    };
                    dlg.setButton(null, 0, fDlgClickButton);
                    dlg.setCancelable(false);
                    dlg.show();
                } else if ((response.resultCode.equals("-900"))||(response.resultCode.equals("-800"))) {
                    Logger.error("JSON", "Network is not Connected");
                    MessageDialog dlg = new MessageDialog(BaseActivity2.this);
                    dlg.title = getString(R.string.notice);
                    dlg.message = getString(R.string.unstable_network);

                    View.OnClickListener fDlgClickButton =  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();

                            BaseActivity2.this.finish();
                        }
                    };
                    dlg.setButton(null, 0, fDlgClickButton);
                    dlg.setCancelable(false);
                    dlg.show();
                } else if (response.resultCode.compareTo("E0")==0) {
                    Logger.error("SESSION", "SESSION ERROR");

                    Logger.debug(tag, "SESSION CHECK22 : getNewResult : "+response.newResultCode);

                    MessageDialog dlg = new MessageDialog(BaseActivity2.this);
                    dlg.title = getString(R.string.notice);
                    dlg.message = getString(R.string.session_exfired);

                    // The session case hands both the activity and the dialog to
                    // DialogHomeListener instead of finishing here.
                    dlg.setButton(null, 0, new DialogHomeListener(BaseActivity2.this, dlg));
                    dlg.setCancelable(false);
                    dlg.show();
                } else {
                    Logger.error("JSON", "Error Test00");
                    MessageDialog dlg = new MessageDialog(BaseActivity2.this);
                    dlg.title = getString(R.string.error);
                    dlg.message = response.resultMessage;

                    View.OnClickListener fDlgClickButton =
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();

                                    BaseActivity2.this.finish();
                                }
                            };
                    dlg.setButton(null, 0, fDlgClickButton);
                    dlg.setCancelable(false);
                    dlg.show();
                }
                // Leaving here means a failed request never reaches the per-request switch below,
                // so no chained request is started.
                return;
            }

            // Success handling assumes the concrete activity is MakeReport. Any other subclass
            // reaching this point with a success code throws ClassCastException.
            MakeReport mContext = (MakeReport)BaseActivity2.this;
            // Holds the item's subType; it is shared by the "C"/"CD" and "I"/"ID" branches.
            String stype;

            switch (msg.what){
                // Build the form from the report template
                case 1:
                {
                    String TAG = "UploadKey";
                    Logger.debug(TAG, "setPattern");

                    // The title bar shows the selected category's code, not its name. The bar is
                    // absent when titleBarEnabled was cleared before setContentView.
                    String titleString = mContext.selectedCategory.code;
                    if (mContext.titleBar != null) {
                        mContext.titleBar.setText(titleString);
                    }
                    // Walks the template's items in list order and appends one view per recognised
                    // subType to containerView. A view's child index is therefore its position
                    // among the views actually created. That index is what case 3's viewIndex and
                    // the image list's tag point at. Unknown subTypes add nothing, and "H" and "P"
                    // add nothing without GPS permission, which shifts every later index down by
                    // one.
                    for (int i = 0; i < mContext.selectedCategory.subItems.size(); i++) {
                        ItemInfo tmpItem = mContext.selectedCategory.subItems.get(i);
                        switch (tmpItem.subType) {
                            case "A": {
                                BrieFormEditText edit = new BrieFormEditText(mContext);

                                edit.setSubSeq(tmpItem.subSeq);
                                edit.setTitleText(tmpItem.title);
                                // maxLength must be a decimal integer string; Integer.parseInt
                                // throws NumberFormatException for anything else, including null.
                                // The same holds in the "J", "K", "L", "N", "Z" and "R" branches.
                                edit.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                edit.setRequired(tmpItem.required);
                                edit.setText(tmpItem.defaultText);
                                edit.setStrSortNum(tmpItem.sortNum);

                                mContext.containerView.addView(edit);
                            }
                            break;
                            case "B": {
                                BrieFormSpinner spinner = new BrieFormSpinner(mContext);

                                spinner.setSubSeq(tmpItem.subSeq);
                                spinner.setTitleText(tmpItem.title);
                                spinner.setRequired(tmpItem.required);
                                spinner.setStrSortNum(tmpItem.sortNum);

                                // Option titles and ccSubTitles go into two parallel lists in
                                // option order. defaultNum ends as the index of the last option
                                // whose defaultYn is "Y", or 0 when none is. For example, defaults
                                // N, Y, Y select index 2.
                                ArrayList<String> titleArray = new ArrayList<String>();
                                ArrayList<String> subTitleArray = new ArrayList<String>();
                                int defaultNum = 0;

                                for (int j = 0; j < tmpItem.options.size(); j++) {

                                    titleArray.add(tmpItem.options.get(j).title);
                                    subTitleArray.add(tmpItem.options.get(j).ccSubTitle);
                                    if (("Y".equals(tmpItem.options.get(j).defaultYn))) {
                                        defaultNum = j;
                                        Logger.debug(spinner.tag, "nIndex : "+j);
                                        Logger.debug(spinner.tag, "TITLE : "+tmpItem.options.get(j).title);
                                        Logger.debug(spinner.tag, "default : "+tmpItem.options.get(j).defaultYn);
                                    }else{
                                        Logger.debug(spinner.tag, "TITLE : "+tmpItem.options.get(j).title);
                                        Logger.debug(spinner.tag, "default : "+tmpItem.options.get(j).defaultYn);
                                    }
                                }
                                spinner.setOptions(titleArray, subTitleArray);
                                spinner.setSelection(defaultNum);
                                mContext.containerView.addView(spinner);
                            }
                            break;

                            case "C":
                            case "CD": {
                                BrieFormCheckList checkList = new BrieFormCheckList(mContext);
                                // A maxCheck of 0 means no upper limit, so it becomes
                                // Integer.MAX_VALUE (2147483647) before setMaxCheck. minCheck is
                                // passed through unchanged.
                                if (tmpItem.maxCheck == 0) tmpItem.maxCheck = Integer.MAX_VALUE;

                                stype = tmpItem.subType;
                                checkList.setType(stype);
                                // Only "CD" shows images. Ranking and the preference button appear
                                // only when orderYn is "Y", so orderYn must be non-null for "CD"
                                // items.
                                if (stype.equals("CD")) {
                                    checkList.showImage = true;
                                    if (tmpItem.orderYn.equals("Y")) {
                                        checkList.showRank = true;
                                        checkList.preferenceButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                checkList.setMinCheck(tmpItem.minCheck);
                                if (tmpItem.maxCheck == 0) tmpItem.maxCheck = Integer.MAX_VALUE;
                                checkList.setMaxCheck(tmpItem.maxCheck);
                                checkList.setSubSeq(tmpItem.subSeq);
                                checkList.setTitleText(tmpItem.title);
                                checkList.setRequired(tmpItem.required);
                                checkList.setStrSortNum(tmpItem.sortNum);
                                checkList.setReportSubTheme(tmpItem.subTheme);

                                ArrayList<FormData> formItems = new ArrayList<FormData>();

                                // For "C", every option becomes a FormData in option order. For
                                // "CD", only options with visibleYn "Y" are kept, and each kept
                                // option also carries its subItems as SignatureItems, with value
                                // stored as name. With hidden options, list positions no longer
                                // match option positions.
                                for (int j = 0; j < tmpItem.options.size(); j++) {

                                    FormData formItem = new FormData();

                                    if (!checkList.showImage) {
                                        formItem.title = tmpItem.options.get(j).title;
                                        formItem.state = tmpItem.options.get(j).defaultYn;
                                        formItem.note = tmpItem.options.get(j).itemValue; //fReportItemValue
                                        formItem.bbSubTitle = tmpItem.options.get(j).bbSubTitle; //bb_subTitle
                                        formItem.ccSubTitle= tmpItem.options.get(j).ccSubTitle; //cc_subTitle
                                        formItems.add(formItem);
                                    }else{
                                        if (tmpItem.options.get(j).visibleYn.equals("Y")) {
                                            formItem.title = tmpItem.options.get(j).title;
                                            formItem.state = tmpItem.options.get(j).defaultYn;
                                            formItem.note = tmpItem.options.get(j).itemValue; //fReportItemValue
                                            formItem.bbSubTitle = tmpItem.options.get(j).bbSubTitle; //bb_subTitle
                                            formItem.ccSubTitle = tmpItem.options.get(j).ccSubTitle; //cc_subTitle
                                            for(int k=0; k<tmpItem.options.get(j).subItems.size(); k++){
                                                SignatureItem signItem = new SignatureItem();
                                                signItem.text = tmpItem.options.get(j).subItems.get(k).text;
                                                signItem.name = tmpItem.options.get(j).subItems.get(k).value;
                                                formItem.items.add(signItem);
                                            }
                                            formItems.add(formItem);
                                        }
                                    }

                                }
                                checkList.setItems(formItems);
                                // checkItems is a separate list holding the same FormData objects.
                                // Changing an item's fields shows in both lists, but adding or
                                // removing entries in one does not affect the other.
                                checkList.checkItems = new ArrayList<FormData>();

                                checkList.checkItems.addAll(formItems);

                                mContext.containerView.addView(checkList);
                            }
                            break;

                            case "D": {
                                BrieFormImageList imageList = new BrieFormImageList(mContext);
                                imageList.setUseDescription(true);
                                imageList.setSubSeq(tmpItem.subSeq);
                                imageList.setTitleText(tmpItem.title);
                                imageList.setImageLimit(Integer.parseInt(tmpItem.imageLimit));
                                imageList.setRequired(tmpItem.required);
                                imageList.setStrSortNum(tmpItem.sortNum);
                                imageList.setReportSubTheme(tmpItem.subTheme);
                                imageList.setReportDefaultText(tmpItem.defaultText);

                                // With no fixed images, the list lays itself out empty. Otherwise
                                // its container is cleared and one ImageItemView is added per
                                // saved image, each indexed by the current child count (0, 1, 2,
                                // …). fixedImageCount records how many were preset.
                                if (tmpItem.images.size() == 0) {
                                    imageList.updateLayout();
                                } else {
                                    imageList.imageContainer.removeAllViews();
                                    imageList.fixedImageCount = tmpItem.images.size();
                                    for (int j = 0; j < tmpItem.images.size(); j++) {

                                        ImageItemView imageItemView = new ImageItemView(imageList.context);

                                        imageItemView.setIndex(imageList.imageContainer.getChildCount());
                                        imageItemView.setOnImageClickListener(imageList);
                                        imageItemView.setUseDescription(imageList.useDescription);
                                        imageItemView.setImageUrl(tmpItem.images.get(j).imageUrl);
                                        imageItemView.setFixedText(tmpItem.images.get(j).fileValue);
                                        imageItemView.setFixedFileIdx(tmpItem.images.get(j).fileIdx);

                                        imageList.imageContainer.addView(imageItemView);

                                    }
                                    // The add button is hidden once the preset images fill the
                                    // limit. For example, an imageLimit of 3 with 3 saved images
                                    // leaves no way to add more.
                                    if (imageList.imageContainer.getChildCount() >= imageList.imageLimit)
                                        imageList.addButton.setVisibility(View.GONE);
                                }

                                mContext.containerView.addView(imageList);

                                // The tag is this list's child index in containerView, read right
                                // after adding it. The fourth view added gets tag 3, which lets
                                // MakeReport's item-click callback find the list.
                                imageList.setTag(mContext.containerView.getChildCount() - 1);
                                imageList.setOnItemClickListener(mContext);
                            }
                            break;

                            case "E": {
                                SignatureFormItem sign = new SignatureFormItem(mContext);

                                sign.setSubSeq(tmpItem.subSeq);
                                sign.setTitleText(tmpItem.title);
                                sign.setRequired(tmpItem.required);
                                sign.setStrSortNum(tmpItem.sortNum);

                                // When useUserName is "Y", the name comes from the stored
                                // "UserName" preference (empty when absent), the item becomes
                                // required whatever the template said, and the name field is
                                // locked.
                                if ("Y".equals(tmpItem.useUserName)) {
                                    sign.setName(sign.context.getSharedPreferences("eCheckForm", 0).getString("UserName", ""));
                                    sign.setRequired("Y");
                                    sign.setEnableName(false);

                                }

                                // Only the first saved image is used, as a fixed signature with
                                // its file index.
                                if (tmpItem.images.size() > 0) {
                                    sign.setFixedSignImage(tmpItem.images.get(0).imageUrl);
                                    sign.setFixedFileIdx(tmpItem.images.get(0).fileIdx);
                                }
                                mContext.containerView.addView(sign);
                            }
                            break;

                            case "F":
                            case "O": {

                                DateTimeItemView dateItem = new DateTimeItemView(mContext);

                                // dateType, not the "F"/"O" subType, picks the mode. "1" gives a
                                // date-only view of type "O"; anything else gives date plus time,
                                // type "F". A defaultText of "TODAY" or empty leaves the buttons
                                // unset. Otherwise the first 8 characters become the date, and in
                                // date-time mode characters 8 to 13 become the time. The value
                                // must therefore be at least 8 or 14 characters long, or substring
                                // throws StringIndexOutOfBoundsException.
                                if (tmpItem.dateType.compareTo("1") == 0) { // 날짜만
                                    dateItem.setType("O");
                                    if (tmpItem.defaultText.compareTo("TODAY") != 0
                                            && !tmpItem.defaultText.isEmpty()) {
                                        String fixString = tmpItem.defaultText;
                                        if (fixString != null) {
                                            dateItem.dateButton.setText(BrieFormUtil.formatDate(fixString, true));
                                            dateItem.date = fixString.substring(0, 8);
                                        }

                                    }
                                } else {

                                    dateItem.setType("F");
                                    if (tmpItem.defaultText.compareTo("TODAY") != 0
                                            && !tmpItem.defaultText.isEmpty()) {
                                        String fixString = tmpItem.defaultText;
                                        String fixTime = fixString.substring(8, 14);
                                        dateItem.dateButton.setText(BrieFormUtil.formatDate(fixString, true));
                                        dateItem.timeButton.setText(BrieFormUtil.formatAmPmTime(fixTime));

                                        dateItem.date = fixString.substring(0, 8);
                                        dateItem.time = fixTime;
                                    }
                                }

                                dateItem.setSubSeq(tmpItem.subSeq);
                                dateItem.setTitleText(tmpItem.title);
                                dateItem.setRequired(tmpItem.required);
                                // The date button is always shown; the time button only when
                                // dateType is not "1".
                                dateItem.setButtonsVisible(true,
                                        (tmpItem.dateType.compareTo("1") != 0) ? true : false);
                                dateItem.setStrSortNum(tmpItem.sortNum);
                                mContext.containerView.addView(dateItem);

                            }
                            break;

                            case "G": {
                                BrieFormText text = new BrieFormText(mContext);
                                text.setSubSeq(tmpItem.subSeq);
                                text.setTitleText(tmpItem.title);
                                text.setStrSortNum(tmpItem.sortNum);
                                // Default text is applied only when it is non-null and non-empty;
                                // otherwise the text view keeps its own initial content.
                                if(!((tmpItem.defaultText == null) || (tmpItem.defaultText.length() <= 0))){
                                    text.setText(tmpItem.defaultText);
                                }

                                mContext.containerView.addView(text);
                            }
                            break;

                            case "H": {
                                // The map item is created only when checkGpsPermission returns
                                // true. When a saved map image exists, live location is stopped
                                // and the saved image, file index and file value are shown
                                // instead.
                                if (mContext.checkGpsPermission()) {
                                    MapFormItem map = new MapFormItem(mContext);

                                    if (tmpItem.images.size() > 0) {

                                        if (map.locator != null) map.locator.stopGps();
                                        map.setFixedMapImage(tmpItem.images.get(0).imageUrl);
                                        map.setFixedFileIdx(tmpItem.images.get(0).fileIdx);
                                        map.setStrFixedFileValue(tmpItem.images.get(0).fileValue);
                                    }

                                    map.setSubSeq(tmpItem.subSeq);
                                    map.setTitleText(tmpItem.title);
                                    map.setRequired(tmpItem.required);
                                    map.setStrSortNum(tmpItem.sortNum);
                                    mContext.containerView.addView(map);
                                }
                            }
                            break;

                            case "I":
                            case "ID": {
                                BrieFormRadioList radios = new BrieFormRadioList(mContext);

                                stype = tmpItem.subType;
                                Logger.debug(radios.tag, "getReportSubType : "+tmpItem.subType);
                                radios.setType(stype);

                                // Only "ID" passes true to addItems. Options with an empty title
                                // are skipped. defaultNum is the option index j of the last option
                                // marked "Y", or -1 when none is.
                                boolean idPossible = "ID".compareTo(stype) == 0;
                                radios.setSubSeq(tmpItem.subSeq);
                                radios.setTitleText(tmpItem.title);
                                radios.setRequired(tmpItem.required);
                                radios.setStrSortNum(tmpItem.sortNum);

                                ArrayList<FormData> radioItems = new ArrayList<FormData>();
                                int defaultNum = -1;

                                for (int j = 0; j < tmpItem.options.size(); j++) {

                                    FormData item = new FormData();

                                    if(!tmpItem.options.get(j).title.isEmpty()) {
                                        item.title = tmpItem.options.get(j).title;
                                        item.bbSubTitle = tmpItem.options.get(j).bbSubTitle; //bb_subTitle

                                        if (("Y".equals(tmpItem.options.get(j).defaultYn))) defaultNum = j;

                                        item.ccSubTitle = tmpItem.options.get(j).ccSubTitle; //cc_subTitle
                                        // Each option's subItems are copied into SignatureItems,
                                        // with value stored as name, in the same way as the "CD"
                                        // check list.
                                        for (int k = 0; k < tmpItem.options.get(j).subItems.size(); k++) {
                                            SignatureItem signItem = new SignatureItem();
                                            signItem.text = tmpItem.options.get(j).subItems.get(k).text;
                                            signItem.name = tmpItem.options.get(j).subItems.get(k).value;
                                            item.items.add(signItem);
                                        }
                                        radioItems.add(item);
                                    }


                                }

                                radios.addItems(radioItems, idPossible);
                                radios.setSelected(defaultNum);
                                mContext.containerView.addView(radios);
                            }
                            break;

                            case "J": {
                                // Numeric field, set up exactly like the "A" text field.
                                NumberFormItem edit = new NumberFormItem(mContext);

                                edit.setSubSeq(tmpItem.subSeq);
                                edit.setTitleText(tmpItem.title);
                                edit.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                edit.setRequired(tmpItem.required);
                                edit.setText(tmpItem.defaultText);
                                edit.setStrSortNum(tmpItem.sortNum);

                                mContext.containerView.addView(edit);
                            }
                            break;

                            case "K": {
                                // Phone field, set up exactly like the "A" text field.
                                PhoneFormItem edit = new PhoneFormItem(mContext);

                                edit.setSubSeq(tmpItem.subSeq);
                                edit.setTitleText(tmpItem.title);
                                edit.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                edit.setRequired(tmpItem.required);
                                edit.setText(tmpItem.defaultText);
                                edit.setStrSortNum(tmpItem.sortNum);

                                mContext.containerView.addView(edit);
                            }
                            break;

                            case "L": {
                                // Email field, set up exactly like the "A" text field.
                                EmailItemView edit = new EmailItemView(mContext);

                                edit.setSubSeq(tmpItem.subSeq);
                                edit.setTitleText(tmpItem.title);
                                edit.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                edit.setRequired(tmpItem.required);
                                edit.setText(tmpItem.defaultText);
                                edit.setStrSortNum(tmpItem.sortNum);

                                mContext.containerView.addView(edit);
                            }
                            break;

                            case "M": {
                                // Reads only the first entry of barcodes, so the template must
                                // supply at least one or get(0) throws. Taps go to MakeReport's
                                // barcodeCallback, and the view keeps the whole ItemInfo.
                                BarcodeEditView inquiry = new BarcodeEditView(mContext, mContext);

                                inquiry.setSubSeq(tmpItem.subSeq);
                                inquiry.setTitleText(tmpItem.title);
                                inquiry.setStrSortNum(tmpItem.sortNum);
                                if (tmpItem.defaultText != null) tmpItem.defaultText.length();

                                inquiry.setDetail(tmpItem.barcodes.get(0).detail);
                                inquiry.setBarcode(tmpItem.barcodes.get(0).barcode);
                                inquiry.itemInfo = tmpItem;
                                inquiry.setBarcodeClickListener(mContext.barcodeCallback);
                                mContext.containerView.addView(inquiry);
                            }
                            break;
                            case "N": {
                                // Inquiry field. It keeps the whole ItemInfo, and taps go to
                                // MakeReport's jspCallback. No default text is applied.
                                InquiryItemView inquiry = new InquiryItemView(mContext);

                                inquiry.setSubSeq(tmpItem.subSeq);
                                inquiry.setTitleText(tmpItem.title);
                                inquiry.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                inquiry.setRequired(tmpItem.required);
                                inquiry.setStrSortNum(tmpItem.sortNum);
                                inquiry.itemInfo = tmpItem;
                                inquiry.setInqClickListener(mContext.jspCallback);
                                mContext.containerView.addView(inquiry);
                            }
                            break;

                            case "P": {
                                // Like "H", the weather view is created only with GPS permission.
                                // Saved weather entries stop live location and are shown as fixed
                                // values. A non-empty defaultText replaces the title set just
                                // before it.
                                if (mContext.checkGpsPermission()) {
                                    WeatherView upview = new WeatherView(mContext);

                                    if (tmpItem.weathers.size() > 0) {
                                        if (upview.locationHelper != null) upview.locationHelper.stopGps();
                                        upview.setFixedWeather(tmpItem.weathers);
                                    }

                                    upview.setSubSeq(tmpItem.subSeq);
                                    upview.setTitleText(tmpItem.title);
                                    if (tmpItem.defaultText != null && tmpItem.defaultText.length() > 0)
                                        upview.setTitleText(tmpItem.defaultText);
                                    upview.setRequired(tmpItem.required);
                                    upview.setStrSortNum(tmpItem.sortNum);
                                    upview.setWeatherClickListener(mContext.weatherCallback);
                                    mContext.containerView.addView(upview);
                                }
                            }
                            break;

                            case "T": {
                                // Same view class as "M" and the same first-barcode requirement,
                                // but taps go to nfcCallback instead of barcodeCallback.
                                BarcodeEditView barcodeView = new BarcodeEditView(mContext, mContext);
                                barcodeView.setSubSeq(tmpItem.subSeq);
                                barcodeView.setTitleText(tmpItem.title);
                                barcodeView.setStrSortNum(tmpItem.sortNum);
                                barcodeView.setDetail(tmpItem.barcodes.get(0).detail);
                                barcodeView.setBarcode(tmpItem.barcodes.get(0).barcode);
                                if (tmpItem.defaultText != null) tmpItem.defaultText.length();
                                barcodeView.itemInfo = tmpItem;
                                barcodeView.setBarcodeClickListener(mContext.nfcCallback);
                                mContext.containerView.addView(barcodeView);
                            }
                            break;
                            case "Z": {
                                // Extra text field. It keeps the whole ItemInfo, and no default
                                // text is applied.
                                ExtraTextField etf = new ExtraTextField(mContext);

                                etf.setSubSeq(tmpItem.subSeq);
                                etf.setTitleText(tmpItem.title);
                                etf.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                etf.setRequired(tmpItem.required);
                                etf.setStrSortNum(tmpItem.sortNum);

                                etf.itemInfo = tmpItem;
                                mContext.containerView.addView(etf);
                            }
                            break;

                            case "R": {
                                // Multi-line text area, set up like the "A" field.
                                BrieFormEditTextArea edit = new BrieFormEditTextArea(mContext);
                                edit.setSubSeq(tmpItem.subSeq);
                                edit.setTitleText(tmpItem.title);
                                edit.setMaxLength(Integer.parseInt(tmpItem.maxLength));
                                edit.setRequired(tmpItem.required);
                                edit.setText(tmpItem.defaultText);
                                edit.setStrSortNum(tmpItem.sortNum);

                                mContext.containerView.addView(edit);
                            }
                            break;
                        }
                    }
                }
                break;

                // Receiver list retrieved
                case 2:
                    // With receiverMode "Y", a non-empty checkItems list is required. An empty or
                    // null list shows a warning whose confirm button goes to
                    // MakeReportFinishClick. Otherwise the receiver view is set up and request 1
                    // is chained, so the form is built only after receivers are handled.
                    // receiverMode comes from the "ReceiverYn" extra and must be non-null here.
                    if(mContext.receiverMode.compareTo("Y")==0) {
                        if((mContext.checkItems == null) || (mContext.checkItems.size() == 0)){
                            MessageDialog dialog = new MessageDialog(mContext);
                            dialog.title = mContext.getString(R.string.warn);
                            dialog.message = mContext.getString(R.string.can_not_retrieve_receiver_list_comp);
                            dialog.setConfirmButton(null, 0, new MakeReportFinishClick(mContext, dialog));
                            dialog.show();
                        }else {
                            mContext.setupReceiverView(true);
                            mContext.startRequest(1);
                        }
                    }else{
                        mContext.setupReceiverView(false);
                        mContext.startRequest(1);
                    }
                    break;
                // Report files saved; apply the upload keys
                case 3:
                    // Each returned entry locates a view by viewIndex in containerView and gives
                    // it its uploadKey. "D" entries also use childIndex inside the image
                    // container. For example, viewIndex 2 with childIndex 1 updates the second
                    // image of the third view. Other item types are ignored. Request 4, which
                    // sends the report, is chained only after every key is applied.
                    if(mContext.reportSubItems == null) {
                        BrieFormUtil.showToast(mContext,
                                mContext.getString(R.string.error_received_date), true);

                    }else {
                        for(int i = 0; i < mContext.reportSubItems.size(); i++){
                            if("D".equals(mContext.reportSubItems.get(i).itemType)){
                                int nIndex = mContext.reportSubItems.get(i).viewIndex;
                                int nChild = mContext.reportSubItems.get(i).childIndex;
                                String sUploadKey = mContext.reportSubItems.get(i).uploadKey;
                                BrieFormImageList imagelist = (BrieFormImageList)mContext.containerView.getChildAt(nIndex);
                                ImageItemView imageItemView = (ImageItemView)imagelist.imageContainer.getChildAt(nChild);
                                imageItemView.setUploadKey(sUploadKey);
                            }else if("E".equals(mContext.reportSubItems.get(i).itemType)){
                                int nIndex = mContext.reportSubItems.get(i).viewIndex;
                                String sUploadKey = mContext.reportSubItems.get(i).uploadKey;
                                SignatureFormItem sign = (SignatureFormItem)mContext.containerView.getChildAt(nIndex);
                                sign.setUploadKey(sUploadKey);
                            } else if("H".equals(mContext.reportSubItems.get(i).itemType)){
                                int nIndex = mContext.reportSubItems.get(i).viewIndex;
                                String sUploadKey = mContext.reportSubItems.get(i).uploadKey;
                                MapFormItem map = (MapFormItem)mContext.containerView.getChildAt(nIndex);
                                map.setUploadKey(sUploadKey);
                            }
                        }//end of for

                        mContext.startRequest(4);
                    }
                    break;

                // Report sent
                case 4:
                    // A null or empty sendResult counts as failure even though the result code
                    // passed. The temp directory is cleared, and the dialog's button goes to
                    // MakeReportRequireClick instead of closing the screen.
                    if (mContext.sendResult == null || mContext.sendResult.length() <= 0) {
                        //Failed Case
                        Logger.debug(mContext.Tag, "REQ_SEND_REPORT ERROR");

                        MessageDialog dialog = new MessageDialog(mContext);
                        dialog.title = mContext.getString(R.string.failure);
                        dialog.message = mContext.getString(R.string.failed_to_send_report);
                        dialog.setButton(null, 0, new MakeReportRequireClick(mContext, dialog));

                        BrieFormUtil.clearTempDir(mContext);

                        dialog.show();

                    } else {
                        Logger.debug(mContext.Tag, "REQ_SEND_REPORT PASS");

                        // isTemporary is read into tempData before clearTempDir and getFixedIndex
                        // run, and tempData alone picks the branch below.
                        boolean tempData = mContext.isTemporary;

                        BrieFormUtil.clearTempDir(mContext);
                        mContext.getFixedIndex();

                        // A temporary save returns only the "ReportTemp" flag and shows a toast. A
                        // full send also returns "ReportSent", the temp report id and the entry
                        // path. Both branches set RESULT_OK and then finish.
                        if(tempData) {
                            Intent data = new Intent();
                            data.putExtra("ReportTemp", mContext.isTemporary);
                            mContext.setResult(Activity.RESULT_OK, data);
                            BrieFormUtil.showToast(mContext, mContext.getString(R.string.temp_save), true);

                        }
                        else
                        {


                            Intent data = new Intent();
                            data.putExtra("ReportSent", true);
                            data.putExtra("ReportTempId", mContext.tempReportId);
                            data.putExtra("ReportTemp", mContext.isTemporary);
                            data.putExtra("EntryPath", mContext.reportType);

                            mContext.setResult(Activity.RESULT_OK, data);
                        }

                        mContext.finish();
                    }
                    break;
            }
        }
    };
    /**
     * Queues the loading dialog on the UI thread and starts a new worker. A call made while an
     * earlier request is still running starts a second thread, and both will post results to the
     * handler.
     */
    public void startRequest(int what){
        runOnUiThread(new DialogShowRunnable(this));
        requestThread = new RequestThread(what);

        requestThread.start();
    }

    @Override
    public void setContentView(int layoutResID) {
        this.layoutId = layoutResID;
        if(layoutResID == 0)
            return;
        if(contentHolder == null){
            rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if(titleBarEnabled){
                titleBar = new TitleBar(this);
                    LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    rootLayout.addView(titleBar, tparams);
                titleBar.setOnTBListener(this);
            }
            contentHolder = (ViewGroup)View.inflate(this, layoutResID, null);
            LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1);
            rootLayout.addView(contentHolder, cparams);
            super.setContentView(rootLayout);
        }

        // The setup below assumes the activity is MakeReport, like the handler does. Each title
        // bar call is guarded because the bar is absent when titleBarEnabled was cleared first.
        MakeReport report = (MakeReport) this;
        report.userInfo = new PreferenceStore(report);
        if (report.titleBar != null) {
            report.titleBar.setText(R.string.make_report);
        }
        if (report.titleBar != null) {
            report.titleBar.setButton(2);
        }
        if (report.titleBar != null) {
            report.titleBar.showTitleButtons(32, R.string.ed_save);
        }
        if (report.titleBar != null) {
            report.titleBar.showTitleButtons(16, R.string.save_temp);
        }
        // One MobileApi object serves as both response and apiService, so codes left on apiService
        // are what the handler later checks.
        report.response = report.apiService = new MobileApi(report.getApplicationContext());
        Intent intent = report.getIntent();
        report.reportType = intent.getStringExtra("EntryPath");
        report.orderSequence = intent.getStringExtra("Sequence");
        report.orderReceiverId = intent.getStringExtra("SenderId");
        report.orderReceiverName = intent.getStringExtra("SenderName");
        // A missing "ReportTempId" extra gives 0. Of the string extras, only ReportIdx,
        // ScheduleSeq and ScheduleIdx are replaced with "" when absent; the others, such as
        // ReceiverYn, stay null.
        report.tempReportId = intent.getIntExtra("ReportTempId", 0);
        report.templateCode = intent.getStringExtra("TemplateCode");
        report.receiverMode = intent.getStringExtra("ReceiverYn");
        report.reportIdx = intent.getStringExtra("ReportIdx");
        report.scheduleSeq = intent.getStringExtra("ScheduleSeq");
        report.scheduleIdx = intent.getStringExtra("ScheduleIdx");
        if (report.reportIdx == null) {
            report.reportIdx = "";
        }
        if (report.scheduleSeq == null) {
            report.scheduleSeq = "";
        }
        if (report.scheduleIdx == null) {
            report.scheduleIdx = "";
        }
        Logger.debug(report.Tag, "REPORT_TYPE: " + report.templateCode);
        Logger.debug(report.Tag, "REPORT_IDX: " + report.reportIdx);
        // These lookups find views because super.setContentView attached the root on the first
        // call. containerView is where case 1 adds form views and where case 3 looks them up by
        // index.
        report.scrollView = (ScrollView) report.findViewById(R.id.sv_main);
        report.containerView = (LinearLayout) report.findViewById(R.id.ll_main);
        report.receiverPanel = new BrieFormReceiver(report);
        new ArrayList<>();
        // Every non-zero setContentView call replaces these with fresh empty lists.
        report.reportSubItems = new ArrayList<>();
        report.checkItems = new ArrayList<>();
        new ArrayList<>();
    }
        /**
         * Clearing this before setContentView means no bar is created. Clearing it afterwards
         * removes the existing bar and nulls the field, which makes MakeReport's null guards skip
         * the title bar. The content keeps its weight of 1 and takes the freed space.
         */
        public void setTitleBarEnabled(boolean enabled){
            titleBarEnabled = enabled;
            if(!enabled && titleBar!=null){
                rootLayout.removeView(titleBar);
                titleBar = null;
            }
        }

    public BaseActivity2() {
        // Toast handler; the instance is not kept
        new Handler() {
            @Override
            public void handleMessage(Message handlerMsg) {
                // The message object must be a String, and arg2 is passed as the Toast duration.
                String msg = (String)(handlerMsg.obj);
                Toast.makeText(getApplicationContext(), msg, handlerMsg.arg2).show();
            }
        };
    }
}
