/*
 * Shows the home screen as a grid of menu blocks, opens one scene per block, and routes incoming
 * push messages to their scene. initContent binds each block and its label and makes this activity
 * their click listener. onResume then either forwards a pending push message or asks requester to
 * load the menu with method id 70090. The reply arrives in handleApiResult, which shows and labels
 * the blocks whose category codes came back, saves the menu as JSON in prefs, and collapses the
 * grid cells still left hidden. onNewIntent replaces the stored intent so the following onResume
 * sees a new push extra.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.response.CategoryList;
import app.response.PushData;
import app.network.callback.RecordService;
import app.request.TestApiParams;
import app.form.listener.BaseActivity;
import util.log.Logger;

/**
 * Home Menu
 * Home menu Category block display and navigation
 */
public class SceneHome extends BaseActivity implements View.OnClickListener {

    /**
     * The simple class name, used as the tag for every Logger call in this class.
     */
    public final String logTag = this.getClass().getSimpleName();

    /**
     * Created in initContent with this activity and the inherited handler; onResume sends the menu
     * request through it.
     */
    public RecordService requester;

    /**
     * Parent of the menu blocks; handleApiResult walks its children to collapse the ones left
     * GONE.
     */
    public GridLayout menuGrid;

    public RelativeLayout homeMakeReportLayout;
    public TextView homeMakeReportLabel;

    public RelativeLayout homeQrReportLayout;

    public RelativeLayout homeReceivedReportLayout;
    public TextView homeReceivedReportLabel;
    /**
     * Badge filled with the new count of the M03 entry; the other count views below work the same
     * way for M05, M08 and M09.
     */
    public TextView receivedReportCount;

    public RelativeLayout homeSentReportLayout;
    public TextView homeSentReportLabel;

    public RelativeLayout homeReceivedSignOffLayout;
    public TextView homeReceivedSignOffLabel;
    public TextView receivedSignOffCount;

    public RelativeLayout homeSentSignOffLayout;
    public TextView homeSentSignOffLabel;

    public RelativeLayout homeStaticsLayout;
    public TextView homeStaticsLabel;

    public RelativeLayout homeScheduleLayout;
    public TextView homeScheduleLabel;
    public TextView scheduleCount;

    public RelativeLayout homeManualLayout;
    public TextView homeManualLabel;

    public RelativeLayout homeNoticeLayout;
    public TextView homeNoticeLabel;
    public TextView noticeCount;

    public RelativeLayout homeSettingLayout;

    /**
     * Hidden in initContent and never made visible anywhere in this class.
     */
    public TextView tipLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated here, because initContent looks up all its block and label
        // ids with findViewById.
        setContentView(R.layout.scene_home_block1);
        setTitleBarOptions(true, true);
    }

    /**
     * Initializes the scene content.
     */
    @Override
    public void initContent() {

        // onResume calls loadMenu on this requester, so it must exist before the first resume
        // that has no push extra.
        requester= new RecordService(this, handler);

        menuGrid = findViewById(R.id.gl_block_menu);
        homeMakeReportLayout = findViewById(R.id.rl_home_make_report);
        homeMakeReportLabel = findViewById(R.id.tv_home_make_report);
        homeMakeReportLayout.setOnClickListener(this);

        homeQrReportLayout = findViewById(R.id.rl_home_qr_report);
        // The QR label stays local because an M02 entry only toggles the block's visibility and
        // never renames it.
        TextView qrReportLabel = findViewById(R.id.tv_home_qr_report);
        homeQrReportLayout.setOnClickListener(this);

        homeReceivedReportLayout = findViewById(R.id.rl_home_received_report);
        homeReceivedReportLabel = findViewById(R.id.tv_home_received_report);
        homeReceivedReportLayout.setOnClickListener(this);

        homeSentReportLayout = findViewById(R.id.rl_home_sent_report);
        homeSentReportLabel = findViewById(R.id.tv_home_sent_report);
        homeSentReportLayout.setOnClickListener(this);

        homeReceivedSignOffLayout = findViewById(R.id.rl_home_received_sign_off);
        homeReceivedSignOffLabel = findViewById(R.id.tv_home_received_sign_off);
        homeReceivedSignOffLayout.setOnClickListener(this);

        homeSentSignOffLayout = findViewById(R.id.rl_home_sent_sign_off);
        homeSentSignOffLabel = findViewById(R.id.tv_home_sent_sign_off);
        homeSentSignOffLayout.setOnClickListener(this);

        homeStaticsLayout = findViewById(R.id.rl_home_statics);
        homeStaticsLabel = findViewById(R.id.tv_home_statics);
        homeStaticsLayout.setOnClickListener(this);

        homeScheduleLayout = findViewById(R.id.rl_home_schedule);
        homeScheduleLabel = findViewById(R.id.tv_home_schedule);
        homeScheduleLayout.setOnClickListener(this);

        homeManualLayout = findViewById(R.id.rl_home_manual);
        homeManualLabel = findViewById(R.id.tv_home_manual);
        homeManualLayout.setOnClickListener(this);

        homeNoticeLayout = findViewById(R.id.rl_home_notice);
        homeNoticeLabel = findViewById(R.id.tv_home_notice);
        homeNoticeLayout.setOnClickListener(this);

        homeSettingLayout = findViewById(R.id.rl_home_setting);
        homeSettingLayout.setOnClickListener(this);

        receivedReportCount = findViewById(R.id.tv_count_home_received_report);
        receivedSignOffCount = findViewById(R.id.tv_count_home_received_sign_off);
        scheduleCount = findViewById(R.id.tv_count_home_schedule);
        noticeCount = findViewById(R.id.tv_count_home_notice);
        tipLabel = findViewById(R.id.tv_home_tip);
        tipLabel.setVisibility(View.GONE);

        showTitleBarButtons(1, R.drawable.btn_menu_home);
        // titleBar may be null, so the transparent background is set only when it exists.
        if(titleBar != null) titleBar.setBackgroundResource(R.color.transparent_background);
        // Records in prefs that the user reached the home screen.
        prefs.putBoolean("LoggedIn", true);
    }

    /**
     * Handles the event when title button is clicked.
     * @param id A integer identifier of the button.
     * @param tag A string tag of that button.
     */
    @Override
    public void onAction(int id, String tag) {
        // Title bar button handling is passed on to the inherited onTitleButton.
        onTitleButton(id);
    }

    /**
     * Handles the event when device back button is clicked.
     */
    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it asks the user to confirm exiting instead.
        showExitDialog();
    }

    /**
     * Handles the result of an API request.
     * @param methodName An integer identifier of the API method.
     * @param resultCode The result code returned by the API.
     * @param response The parsed response object.
     * @param msg The message to show on failure.
     * @param requestCode An integer request code.
     */
    @Override
    public void handleApiResult(
            int methodName, String resultCode, Object response, String msg, int resultOrder) {
        switch (methodName) {
            // This is the method id that onResume passes to loadMenu for the home menu.
            case 70090:
                // Only result code "1" counts as success. Any other code shows msg in a dialog
                // tied to resultOrder.
                if(resultCode.compareTo("1") == 0) {
                    CategoryList menuResult = (CategoryList) response;
                    // The whole reply is stored as JSON under MenuSet before any block is changed.
                    String response_str = gson.toJson(menuResult);
                    prefs.putString("MenuSet", response_str);
                    Logger.debug(logTag, "setHomeMenuPattern");
                    // SignOffYn is reset to N on each successful load and set to Y only when the
                    // list holds an M05 entry, so it follows the latest reply. For example, a list
                    // with M01 and M05 shows the make-report and received sign-off blocks and
                    // leaves SignOffYn at Y.
                    prefs.putString("SignOffYn", "N");
                    if (menuResult.getMenuList() != null && menuResult.getMenuList().size() > 0) {
                        for (int i = 0; i < menuResult.getMenuList().size(); i++) {
                            // Each known code shows its block and copies the server's category
                            // name into its label. Blocks are only ever made visible here, so a
                            // block shown by an earlier reply stays shown. A duplicate code
                            // overwrites the label with the later entry's name.
                            switch (menuResult.getMenuList().get(i).getCategoryCode()) {
                                case "M01":
                                    Logger.debug(logTag, "MENU_REPORT_GROUP");
                                    homeMakeReportLayout.setVisibility(View.VISIBLE);
                                    homeMakeReportLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    break;
                                case "M02":
                                    // M02 has no label or count update; the QR block keeps the
                                    // text from the layout.
                                    homeQrReportLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "M03":
                                    homeReceivedReportLayout.setVisibility(View.VISIBLE);
                                    homeReceivedReportLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    receivedReportCount.setText(menuResult.getMenuList().get(i).getNewCount());
                                    break;
                                case "M04":
                                    homeSentReportLayout.setVisibility(View.VISIBLE);
                                    homeSentReportLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    break;
                                case "M05":
                                    prefs.putString("SignOffYn", "Y");
                                    homeReceivedSignOffLayout.setVisibility(View.VISIBLE);
                                    homeReceivedSignOffLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    receivedSignOffCount.setText(menuResult.getMenuList().get(i).getNewCount());
                                    break;
                                case "M06":
                                    homeSentSignOffLayout.setVisibility(View.VISIBLE);
                                    homeSentSignOffLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    break;
                                case "M07":
                                    homeStaticsLayout.setVisibility(View.VISIBLE);
                                    homeStaticsLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    break;
                                case "M08":
                                    homeScheduleLayout.setVisibility(View.VISIBLE);
                                    homeScheduleLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    scheduleCount.setText(menuResult.getMenuList().get(i).getNewCount());
                                    break;
                                case "M09":
                                    homeNoticeLayout.setVisibility(View.VISIBLE);
                                    homeNoticeLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    noticeCount.setText(menuResult.getMenuList().get(i).getNewCount());
                                    break;
                                case "M10":
                                    homeManualLayout.setVisibility(View.VISIBLE);
                                    homeManualLabel.setText(menuResult.getMenuList().get(i).getCategoryName());
                                    break;
                                default:
                                    // Codes other than M01 to M10 are only logged and change no
                                    // view.
                                    Logger.debug(logTag, "MENU CODE : " + menuResult.getMenuList().get(i).getCategoryCode());
                                    break;
                            }
                        }
                        // Collapse hidden menu blocks so they take no grid cell
                        for(int i = 0; i < menuGrid.getChildCount(); i++){
                            if(menuGrid.getChildAt(i).getVisibility() == View.GONE) {
                                // A GONE view still holds its cell in a GridLayout. Row and column
                                // specs of size zero at an undefined position free that cell so
                                // the visible blocks pack together. These new params replace the
                                // ones the layout gave the child.
                                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 0), GridLayout.spec(GridLayout.UNDEFINED, 0));
                                menuGrid.getChildAt(i).setLayoutParams(params);
                            }
                        }
                    } else {
                        // With a null or empty list, no block changes and nothing is collapsed,
                        // although MenuSet and SignOffYn have already been written.
                        Logger.debug(logTag, "menuResult.getMenuLists() null");
                    }

                } else {
                    showNoticeDialog(msg, resultOrder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the page of a pending push message, or otherwise loads the home menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag, "onResume");
        // getIntent returns the intent last passed to setIntent, which onNewIntent updates when a
        // push arrives while this activity exists.
        Intent fromPush = getIntent();
        if(fromPush != null && fromPush.hasExtra("PushMessage")){
            String pushMsg = fromPush.getStringExtra("PushMessage");
            Logger.debug(logTag, "processPushMessage : " + pushMsg);
            Class<?> toPage = null;
            // A null or empty extra skips parsing and opens nothing, but the extra is still
            // removed below.
            if(pushMsg != null && pushMsg.length() != 0) {
                PushData pushData = new Gson().fromJson(pushMsg, PushData.class);
                // The push key is saved before the type is checked, so it is stored even when no
                // scene matches.
                prefs.putString("FcmRandomKey", pushData.getPushKey());
                // A null type becomes an empty string, which matches no case, so toPage stays null
                // and nothing starts. For example, type "34" sets toPage to SceneSignOffReceived,
                // which gets the raw message under the same extra name.
                switch(pushData.getType() == null ? "" : pushData.getType()) {
                    case "11":
                        toPage = SceneNotice.class;
                        break;
                    case "12":
                        toPage = SceneReportListReceived.class;
                        break;
                    case "21":
                        toPage = SceneSchedule.class;
                        break;
                    case "31":
                    case "34":
                        toPage = SceneSignOffReceived.class;
                        break;
                    case "32":
                    case "33":
                        toPage = SceneSignOffSent.class;
                        break;
                }
                if (toPage != null) {
                    Intent onPush = new Intent(this, toPage);
                    // SINGLE_TOP reuses the target if it is already on top instead of creating a
                    // second copy; the JSON is forwarded unchanged.
                    onPush.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    onPush.putExtra("PushMessage", pushMsg);
                    startActivity(onPush);
                }
            } else {
                Logger.debug(logTag, "processPushMessage : null");
            }
            // Removing the extra makes the next resume, such as returning from the opened scene,
            // load the menu instead of replaying the push. On this push path the menu is not
            // loaded.
            fromPush.removeExtra("PushMessage");
        } else {
            // The menu is reloaded on every resume without a pending push, so the labels and
            // counts are refreshed each time this screen returns.
            requester.loadMenu(70090, new TestApiParams(prefs.getUserId(),
                    prefs.getCustomerCode()));
        }
    }

    /**
     * Handles menu clicking.
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        Intent menu = null;
        // Each block id maps to exactly one scene; an id with no case leaves menu null, and
        // nothing starts.
        switch (view.getId()) {
            case R.id.rl_home_make_report:
                menu = new Intent(this, SceneReportGroup.class);
                break;
            case R.id.rl_home_qr_report:
                menu = new Intent(this, SceneQrReport.class);
                break;
            case R.id.rl_home_received_report:
                menu = new Intent(this, SceneReportListReceived.class);
                break;
            case R.id.rl_home_sent_report:
                menu = new Intent(this, SceneReportListSent.class);
                break;
            case R.id.rl_home_received_sign_off:
                menu = new Intent(this, SceneSignOffReceived.class);
                break;
            case R.id.rl_home_sent_sign_off:
                menu = new Intent(this, SceneSignOffSent.class);
                break;
            case R.id.rl_home_statics:
                menu = new Intent(this, SceneStaticsGroup.class);
                break;
            case R.id.rl_home_schedule:
                menu = new Intent(this, SceneSchedule.class);
                break;
            case R.id.rl_home_manual:
                menu = new Intent(this, SceneManual.class);
                break;
            case R.id.rl_home_notice:
                menu = new Intent(this, SceneNotice.class);
                break;
            case R.id.rl_home_setting:
                menu = new Intent(this, SceneSettings.class);
                break;
        }
        if (menu != null) {
            // REORDER_TO_FRONT brings an existing instance of the scene forward instead of
            // stacking another one, and SINGLE_TOP reuses the one already on top.
            menu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(menu);
        }
    }

    /**
     * Routes the device back key to {@link #onBackPressed()}.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled here; returning true consumes it so
        // super does not handle it too, and every other key goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when a new intent is received and need to process.
     * This situation may occur when pushing notified.
     * @param newintent The new intent passed to the activity which is associated with push messages .
     */
    @Override
    public void onNewIntent(Intent newintent) {
        super.onNewIntent(newintent);
        // setIntent is needed because getIntent would otherwise keep returning the first intent;
        // onResume runs after this and reads the push extra from the replaced intent.
        if (newintent != null) {
            setIntent(newintent);
        } else {
            Logger.debug(logTag, "onNewIntent null");
        }
    }
}
