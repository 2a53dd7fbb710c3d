/*
 * Shows a settings screen whose rows appear only when the server's settings menu lists their
 * codes, and which also handles logout and an app update prompt. On resume it hides the menu rows
 * and starts request 1001. onRequestResult posts the customer number and parses the reply into the
 * shared menu field, and handleResult then reveals the group titles and item rows whose codes
 * match. Logout follows the same path with code 1002: a confirmation dialog starts the request,
 * and handleResult clears stored login data and returns to the home scene. onCreate compares the
 * app's version code with a stored one to choose between an up-to-date label and a visible update
 * button.
 */
package com.valmeto.echeckform.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;

import app.api.ApprovalListApi;
import app.core.BrieFormUtil;
import app.core.PreferenceStore;
import app.model.Question;
import app.model.Section;
import app.model.SectionList;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;
import common.text.StringUtils;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends BaseActivity implements OnClickListener {

    public final String tag = getClass().getSimpleName();

    /**
     * Builds the settings menu and logout requests, and holds the session's customer number and
     * member ID and the base server URL. It is created fresh in initViews.
     */
    public ApprovalListApi controller;

    public LinearLayout menuLayout;
    public RelativeLayout homeLayout;

    public RelativeLayout alarmLayout;
    public RelativeLayout deviceServiceLayout;

    public RelativeLayout changePasswordLayout;
    public RelativeLayout logoutLayout;
    public RelativeLayout customerCenterLayout;
    /**
     * Stays null until initViews assigns it, so refreshHomeTabText and the version check in
     * onCreate depend on initViews having already run.
     */
    public PreferenceStore preferences = null;

    public TextView alarmTitleText;
    public TextView deviceTitleText;
    public TextView loginTitleText;
    public TextView centerTitleText;

    public TextView homeTabText;

    public TextView alarmDetailText;
    public TextView deviceDetailText;
    public TextView loginDetailText;
    public TextView logoutText;
    public TextView centerDetailText;

    public TextView versionInfoText;
    public Button updateButton;

    /**
     * Shared between the two menu steps: onRequestResult stores the parsed reply here and
     * handleResult reads it. Null means there is nothing to show, either because the request
     * failed or because the reply had no MENU_LIST.
     */
    public SectionList menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        configureTitleBar(true, true);
        // This reads the homeTabText and preferences fields, which are assigned only in initViews,
        // so both must be set by this point.
        refreshHomeTabText();

        int availableVersion = BrieFormUtil.getVersionCode(this);

        String version = getString(R.string.version);
        String appInfo = String.format(version, BrieFormUtil.getVersionName(this));
        // The stored text may be missing or non-numeric. For example, Integer.parseInt(null)
        // throws NumberFormatException, and the catch below then leaves latestVersion at 0.
        String versionString = preferences.getStringPref("VersionCode");

        int latestVersion = 0;
        try {
            latestVersion = Integer.parseInt(versionString);
        } catch (Exception ignore) {
            // a missing or invalid stored version code counts as 0
        }

        // Worked example: with an installed code of 11 and a stored "12", 11 >= 12 is false, so
        // the red need-to-update text and the update button are shown. With a stored "11" or no
        // stored value, the check passes and the button is hidden.
        if (availableVersion >= latestVersion) {
            versionInfoText.setTextColor(0xFF0090DB);
            versionInfoText.setText(getString(R.string.using_latest_version));
            updateButton.setVisibility(View.GONE);
        } else {
            versionInfoText.setTextColor(0xFFF44336);
            versionInfoText.setText(getString(R.string.need_to_update));
            updateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestResult(int reqCode, int param1, int param2) {
        // The codes passed to startRequest are matched here and again in handleResult: 1001 loads
        // the menu and 1002 logs out.
        switch (reqCode) {
            // settings menu
            case 1001: {
                JSONObject params = new JSONObject();
                SectionList result = null;
                try {
                    // If the request body can't be built, this records a -1 result message and
                    // clears menu, so handleResult shows no rows.
                    params.put("CUSTOMER_NUMBER", controller.sessionStore.getCustomerNumber());
                } catch (JSONException e) {
                    controller.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    menu = null;
                    break;
                }
                // When the post returns null, result stays null, so menu is cleared rather than
                // keeping the previous load.
                String response = controller.postJson(controller.serverConfig.getBaseUrl() + "mobile/menu/setting", params);
                if (response != null) {
                    SectionList parsed = new SectionList();
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.has("MENU_LIST")) {
                            // MENU_LIST is read as text and parsed again as an array. That means a
                            // string holding the array's JSON is accepted.
                            JSONArray groups = new JSONArray(responseObject.getString("MENU_LIST"));
                            for (int i = 0; i < groups.length(); i++) {
                                JSONObject groupObject = groups.getJSONObject(i);
                                Section section = new Section();
                                section.groupCode = groupObject.getString("GROUP_CODE");
                                section.groupName = groupObject.getString("GROUP_NAME");
                                // GROUP_ITEM must be present for each group. If it is missing, a
                                // JSONException is thrown and the groups parsed so far are kept.
                                JSONArray items = groupObject.getJSONArray("GROUP_ITEM");
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject itemObject = items.getJSONObject(j);
                                    Question item = new Question();
                                    item.itemCode = itemObject.getString("CODE");
                                    item.itemTitle = itemObject.getString("TITLE");
                                    section.items.add(item);
                                }
                                parsed.sections.add(section);
                            }
                            // Only a reply that has MENU_LIST and parses fully reaches this line.
                            // Without MENU_LIST, result stays null.
                            result = parsed;
                        }
                    } catch (JSONException e) {
                        Logger.logInfo(controller.tag, "JSONException : " + e);
                        // A partly read reply keeps what it had. For example, if the third of
                        // three groups lacks GROUP_CODE, menu holds the first two sections.
                        result = parsed;
                    } catch (Exception e) {
                        Logger.logInfo(controller.tag, "Exception : " + e);
                        result = parsed;
                    }
                }
                menu = result;
                break;
            }
            // logout
            case 1002: {
                // Logout sends both the customer number and the member ID, each taken from the
                // session store.
                JSONObject params = new JSONObject();
                try {
                    params.put("CUSTOMER_NUMBER", controller.sessionStore.getCustomerNumber());
                    params.put("MEMBER_ID", controller.sessionStore.getMemberId());
                } catch (JSONException e) {
                    controller.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    break;
                }
                if (controller.postJson(controller.serverConfig.getBaseUrl() + "mobile.logout", params) != null
                        && !"1".equals(controller.resultCode)) {
                    "0".equals(controller.resultCode);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int reqCode, String errMsg) {
        // Button callbacks from the base class are passed on as slide-menu actions, using the same
        // request code.
        onSlideMenuAction(reqCode);
    }

    @Override
    public void handleResult(Message msg) {
        if (msg.what == 1001) {

            // If menu is null, every row hidden in onResume stays hidden.
            if (menu != null) {
                for (int i = 0; i < menu.sections.size(); i++) {
                    StringUtils.logDebug(StringUtils.newBuilder("getGroupCode : "), menu.sections.get(i).groupCode, tag);
                    StringUtils.logDebug(StringUtils.newBuilder("getGroupName : "), menu.sections.get(i).groupName, tag);
                    for (int j = 0; j < menuLayout.getChildCount(); j++) {
                        // Children without a tag are skipped, because calling toString on a null
                        // tag would throw.
                        if (menuLayout.getChildAt(j).getTag() == null) {
                            continue;
                        }
                        // A child whose tag equals a group code is made visible and cast to
                        // TextView, so only text views are expected to carry group codes. With the
                        // tags set in initViews, group "810" would match alarmTitleText if that
                        // view is a child of menuLayout.
                        if (menuLayout.getChildAt(j).getTag().toString().compareTo(menu.getSection(i).groupCode) == 0) {
                            menuLayout.getChildAt(j).setVisibility(View.VISIBLE);
                            ((TextView) menuLayout.getChildAt(j)).setText(menu.sections.get(i).groupName);
                        }
                    }

                    for (int j = 0; j < menu.getSection(i).items.size(); j++) {
                        StringUtils.logDebug(StringUtils.newBuilder("ItemCode : "), menu.getSection(i).getItem(j).itemCode, tag);
                        Logger.logInfo(tag, "ItemTitle : " + menu.getSection(i).getItem(j).itemTitle);

                        String codeTitle = menu.getSection(i).getItem(j).itemTitle;

                        // 알람설정
                        if (menu.getSection(i).getItem(j).itemCode.compareTo("811") == 0) {
                            alarmLayout.setVisibility(View.VISIBLE);
                            alarmDetailText.setText(codeTitle);
                        }

                        if (menu.getSection(i).getItem(j).itemCode.compareTo("841") == 0) {
                            deviceServiceLayout.setVisibility(View.VISIBLE);
                            deviceDetailText.setText(codeTitle);
                        }
                        if (menu.getSection(i).getItem(j).itemCode.compareTo("821") == 0) {
                            changePasswordLayout.setVisibility(View.VISIBLE);
                            loginDetailText.setText(codeTitle);
                        }
                        if (menu.getSection(i).getItem(j).itemCode.compareTo("822") == 0) {
                            logoutLayout.setVisibility(View.VISIBLE);
                            logoutText.setText(codeTitle);
                        }
                        if (menu.getSection(i).getItem(j).itemCode.compareTo("831") == 0) {
                            customerCenterLayout.setVisibility(View.VISIBLE);
                            centerDetailText.setText(codeTitle);
                        }

                    }
                }
            }
        } else if (msg.what == 1002) {
            // This branch clears stored credentials, turns off auto-login and removes the push
            // registration entries without checking any server result.
            preferences.setStringPref("UserID", "");
            preferences.setStringPref("Password", "");
            preferences.setStringPref("UserName", "");
            preferences.setBooleanPref("SetAutoLogin", false);
            preferences.removePref("PushRegId");
            preferences.removePref("PushAppVersion");

            Intent intent = new Intent(this, SceneHome.class);
            // CLEAR_TOP removes the activities above an existing SceneHome in the task, and
            // SINGLE_TOP lets that instance receive the intent instead of being created again. The
            // LogIn extra is passed along to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("LogIn", true);
            startActivity(intent);

            // Finishing this screen keeps it from staying behind the home scene after logout.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_home:
                Intent intentHome = new Intent(this, SettingHome.class);
                // REORDER_TO_FRONT brings an existing instance of the target screen forward
                // instead of stacking a new one. Request codes 1, 2, 6, 3 and 4 tell the results
                // apart, but only code 1 is acted on.
                intentHome.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentHome, 1);
                break;
            case R.id.rl_setting_alarm:
                Intent intentAlarm = new Intent(this, SettingAlarm.class);
                intentAlarm.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentAlarm, 2);
                break;
            case R.id.rl_setting_device_service:
                Intent intentDevice = new Intent(this, SettingDeviceService.class);
                intentDevice.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentDevice, 6);
                break;
            case R.id.rl_change_password:
                Intent intentProductList = new Intent(this, ChangePassword.class);
                intentProductList.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentProductList, 3);
                break;
            case R.id.rl_logout:
                final MessageDialog logoutDialog = new MessageDialog(Settings.this);
                logoutDialog.title = getString(R.string.log_out);
                logoutDialog.contentText = getString(R.string.are_you_sure_to_logout);
                // Passing null and 0 leaves the button text to the dialog. The negative button
                // only dismisses the dialog.
                logoutDialog.setNegativeButton(null, 0, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });

                logoutDialog.setPositiveButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        // Confirming starts request 1002, which leads to the logout post and then
                        // the cleanup in handleResult.
                        startRequest(1002);
                    }
                });
                logoutDialog.show();
                break;
            case R.id.rl_customer_center:
                Intent intentCustomerCenter = new Intent(this, CustomerCenter.class);
                intentCustomerCenter.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentCustomerCenter, 4);
                break;
            case R.id.btn_update:
                final MessageDialog updateDialog = new MessageDialog(Settings.this);
                updateDialog.title = getString(R.string.update);
                updateDialog.contentText = getString(R.string.update_message);
                // Declining the update just closes the dialog, and the update button stays
                // visible.
                updateDialog.setNegativeButton(null, 0, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                    }
                });

                updateDialog.setPositiveButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        Logger.logDebug(tag, "goUpdate!!!");
                        // This opens the store listing for this package through a market URI. The
                        // activity then finishes after leaving for the store; when nothing handles
                        // the URI, it stays open.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(StringUtils.newBuilder("market://details?id=").append(getPackageName()).toString())));
                            finish();
                        } catch (ActivityNotFoundException e) {
                            Logger.warning(tag, "no activity for market URI");
                        }
                    }
                });
                updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                updateDialog.show();
                break;


            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and so are request codes other than 1.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // After the home-tab settings screen returns OK, the stored HomeDefaultTab
                        // is read again so the label reflects any change.
                        refreshHomeTabText();
                        break;

                }
                break;
        }
    }

    @Override
    public void initViews() {
        Logger.logWarn(tag, "initLayout()");

        setTitleText(R.string.setting);
        setTitleButton(1);

        controller = new ApprovalListApi(Settings.this);
        // Starts empty, so menu is not null before the first load finishes.
        menu = new SectionList();

        ArrayList<Section> adminList = new ArrayList<>();
        ArrayList<Section> salesList = new ArrayList<>();

        // the tags match the group and item codes of the server's settings menu
        menuLayout = (LinearLayout) findViewById(R.id.menu_setting);
        homeLayout = (RelativeLayout) findViewById(R.id.rl_setting_home);
        alarmLayout = (RelativeLayout) findViewById(R.id.rl_setting_alarm);
        // The alarm row carries 811, the same code that handleResult checks for before showing
        // this row.
        alarmLayout.setTag("811");
        changePasswordLayout = (RelativeLayout) findViewById(R.id.rl_change_password);
        changePasswordLayout.setTag("821");
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
        logoutLayout.setTag("822");
        customerCenterLayout = (RelativeLayout) findViewById(R.id.rl_customer_center);
        customerCenterLayout.setTag("831");

        deviceServiceLayout = (RelativeLayout) findViewById(R.id.rl_setting_device_service);
        deviceServiceLayout.setTag("841");

        alarmTitleText = (TextView) findViewById(R.id.tv_setting_alarm);
        // Title views carry group codes that end in zero, one per group: 810, 820, 830 and 840.
        alarmTitleText.setTag("810");
        deviceTitleText = (TextView) findViewById(R.id.tv_setting_device);
        deviceTitleText.setTag("840");
        loginTitleText = (TextView) findViewById(R.id.tv_setting_login);
        loginTitleText.setTag("820");
        centerTitleText = (TextView) findViewById(R.id.tv_setting_center);
        centerTitleText.setTag("830");

        homeTabText = (TextView) findViewById(R.id.tv_home);

        TextView versionText = (TextView) findViewById(R.id.tv_version);
        versionInfoText = (TextView) findViewById(R.id.tv_version_info);
        updateButton = (Button) findViewById(R.id.btn_update);

        alarmDetailText = (TextView) findViewById(R.id.tv_setting_alarm_detail);
        deviceDetailText = (TextView) findViewById(R.id.tv_setting_device_detail);
        loginDetailText = (TextView) findViewById(R.id.tv_setting_login_detail);
        logoutText = (TextView) findViewById(R.id.tv_setting_login_logout);
        centerDetailText = (TextView) findViewById(R.id.tv_setting_center_detail);

        // Uses the application context, so the store is not tied to this activity instance.
        preferences = new PreferenceStore(getApplicationContext());
    }

    @Override
    public void initData() {
        // Every row and the update button go through this activity's onClick, which dispatches on
        // the view ID.
        homeLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        deviceServiceLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        customerCenterLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        Button test = (Button) findViewById(R.id.btn_movie);
        test.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video frame extraction screen with an AvailableCount of 5 and no
                // result expected back.
                Intent intent = new Intent(Settings.this, ExtractFromVideo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("AvailableCount", 5);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every direct child of menuLayout is hidden before each reload, so only rows confirmed by
        // the latest reply become visible again in handleResult.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // This runs on every resume, so returning from a sub-screen fetches the menu again.
        startRequest(1001);
    }

    public void refreshHomeTabText() {
        // Values 0 through 5 map to the report and order list labels. Any other value leaves the
        // label's current text unchanged.
        int tabAt = preferences.getIntPref("HomeDefaultTab");
        switch (tabAt) {
            case 0:
                homeTabText.setText(getString(R.string.write_report));
                break;
            case 1:
                homeTabText.setText(getString(R.string.received_report));
                break;
            case 2:
                homeTabText.setText(getString(R.string.sent_report));
                break;
            case 3:
                homeTabText.setText(getString(R.string.order_sent));
                break;
            case 4:
                homeTabText.setText(getString(R.string.order_received));
                break;
            case 5:
                homeTabText.setText(getString(R.string.temp_report));
                break;

            default:
                break;
        }
    }

}
