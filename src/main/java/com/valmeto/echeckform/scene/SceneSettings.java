/*
 * Drives the settings menu screen, whose menu entries stay hidden until the server's menu settings
 * name them. onCreate hides every child of settingsMenu and requests the menu settings as 71000.
 * It reads settingsMenu and presenter right after setContentView, and only initContent assigns
 * them, so initContent must have run by then. handleApiResult shows group headers whose view tag
 * equals a group code and rows whose item code is one of five fixed codes. Row clicks open the
 * alarm, device service, password and customer center screens. The update button opens the store
 * listing, and logout asks for confirmation before sending request 71001, whose response clears
 * the stored login and restarts at the login screen.
 */
package com.valmeto.echeckform.scene;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.network.callback.ServerRequestManagerLite;
import app.network.callback.MenuSettingCallback;
import app.network.callback.LogoutCallback;
import app.popup.MessageDialog;
import app.form.listener.BaseActivity;
import app.request.MemberSettingRequest;
import app.response.MenuGroupList;

import java.util.ArrayList;
import java.util.List;

public class SceneSettings extends BaseActivity implements View.OnClickListener {

    public final String logTag = getClass().getSimpleName();
    /**
     * The container whose children are hidden in onCreate and revealed by tag in handleApiResult.
     */
    public LinearLayout settingsMenu;
    public RelativeLayout homeRow;
    public RelativeLayout alarmRow;
    public RelativeLayout deviceServiceRow;
    public RelativeLayout passwordRow;
    public RelativeLayout logoutRow;
    public RelativeLayout customerCenterRow;

    public TextView alarmMenuText;
    public TextView deviceMenuText;
    public TextView loginMenuText;
    public TextView logoutText;
    public TextView centerMenuText;
    public TextView centerDetailText;

    public TextView alarmDetailText;
    public TextView deviceDetailText;
    public TextView loginDetailText;

    public Button updateButton;
    /**
     * Sends the menu-setting and logout requests; it is created in initContent with the activity's
     * handler.
     */
    public ServerRequestManagerLite presenter;


    @Override
    public void onAction(int type, String data) {
        // Title-bar actions go straight to the base handling; this screen defines no extra
        // actions.
        onTitleButton(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.scene_settings);

        this.setTitleBarOptions(true, true);

        //-- 설정 메뉴 아이템 감추기
        for (int i = 0; i < settingsMenu.getChildCount(); i++) {
            // Hiding every child first means any child the server's settings do not match stays
            // hidden; handleApiResult only turns matched ones back on.
            settingsMenu.getChildAt(i).setVisibility(View.GONE);
        }

        //-- 서버 통신
        MemberSettingRequest req = new MemberSettingRequest(prefs.getCustomerNumber());
        // 71000 is the code handleApiResult matches for this response. The request carries only
        // the customer number.
        presenter.apiClient.service.getMenuSetting(req).enqueue(new MenuSettingCallback(presenter, 71000));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initContent() {
        Logger.debug(logTag, "initLayout()");

        setTitleText(R.string.setting);
        setTitleButton(1);

        //-- 처리기 생성
        presenter = new ServerRequestManagerLite(this, handler);

        List<String> alomList = new ArrayList<>();
        List<String> deviceList = new ArrayList<>();
        List<String> loginList = new ArrayList<>();
        List<String> centerList = new ArrayList<>();

        // settingsMenu is looked up here because onCreate uses it right after setContentView.
        settingsMenu = findViewById(R.id.menu_setting);

        homeRow = findViewById(R.id.rl_setting_home);
        alarmRow = findViewById(R.id.rl_setting_alarm);
        // Each row is tagged with the item code that reveals it (811, 821, 822, 831, 841). Headers
        // carry group codes (810, 820, 830, 840), which handleApiResult compares with each group's
        // code.
        alarmRow.setTag("811");
        passwordRow = findViewById(R.id.rl_change_password);
        passwordRow.setTag("821");

        logoutRow = findViewById(R.id.rl_logout);
        logoutRow.setTag("822");
        customerCenterRow = findViewById(R.id.rl_customer_center);
        customerCenterRow.setTag("831");
        deviceServiceRow = findViewById(R.id.rl_setting_device_service);
        deviceServiceRow.setTag("841");

        alarmMenuText = findViewById(R.id.tv_setting_alarm);
        alarmMenuText.setTag("810");
        deviceMenuText = findViewById(R.id.tv_setting_device);
        deviceMenuText.setTag("840");
        loginMenuText = findViewById(R.id.tv_setting_login);
        loginMenuText.setTag("820");
        centerMenuText = findViewById(R.id.tv_setting_center);
        centerMenuText.setTag("830");

        TextView homeText = findViewById(R.id.tv_home);
        TextView versionText = findViewById(R.id.tv_version);
        TextView infoText = findViewById(R.id.tv_version_info);
        updateButton = findViewById(R.id.btn_update);

        alarmDetailText = findViewById(R.id.tv_setting_alarm_detail);
        deviceDetailText = findViewById(R.id.tv_setting_device_detail);
        loginDetailText = findViewById(R.id.tv_setting_login_detail);
        logoutText = findViewById(R.id.tv_setting_login_logout);

        centerDetailText = findViewById(R.id.tv_setting_center_detail);


        // All these views share this activity's onClick, which chooses the action by view id.
        homeRow.setOnClickListener(this);
        alarmRow.setOnClickListener(this);
        deviceServiceRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        customerCenterRow.setOnClickListener(this);
        updateButton.setOnClickListener(this);


        // call movie button
        Button btnMovie = findViewById(R.id.btn_movie);
        btnMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SceneSettings.this, ExtractFromVideo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The video screen is started with an AvailableCount extra of 5. SINGLE_TOP reuses
                // an instance already at the top of the stack.
                intent.putExtra("AvailableCount", 5);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object data, String resultMessage, int resultOrder) {
        switch (requestCode) {
            case 71000:
                // "1" is success; any other result shows the server message through
                // showNoticeDialog.
                if (resultCode.compareTo("1") == 0) {
                    MenuGroupList menuGroups = (MenuGroupList) data;

                    List<MenuGroupList.MenuGroup> menuGroupList = menuGroups.getMenuList();
                    // Each group can reveal headers through the tag match and rows through its
                    // item codes. Groups and items the screen does not know about change nothing.
                    for (int i = 0; i < menuGroupList.size(); i++) {
                        Logger.info(logTag, "getGroupCode : " + menuGroupList.get(i).getGroupCode());
                        Logger.info(logTag, "getGroupName : " + menuGroupList.get(i).getGroupName());

                        //-- 선택 메뉴 아이템 보이기
                        for (int j = 0; j < settingsMenu.getChildCount(); j++) {
                            // Untagged children are skipped because calling toString on a null tag
                            // would throw.
                            if (settingsMenu.getChildAt(j).getTag() != null) {
                                if (settingsMenu.getChildAt(j).getTag().toString().compareTo(menuGroupList.get(i).getGroupCode()) == 0) {
                                    settingsMenu.getChildAt(j).setVisibility(View.VISIBLE);

                                    // A matched child is cast to TextView and takes the group name
                                    // from the server.
                                    TextView groupTextView = (TextView) settingsMenu.getChildAt(j);
                                    groupTextView.setText(menuGroupList.get(i).getGroupName());
                                }
                            }
                        }

                        for (int k = 0; k < menuGroupList.get(i).getGroupItems().size(); k++) {
                            Logger.info(logTag, "ItemCode : " + menuGroupList.get(i).getGroupItems().get(k).getCode());
                            Logger.info(logTag, "ItemTitle : " + menuGroupList.get(i).getGroupItems().get(k).getTitle());

                            String stItemTitle = menuGroupList.get(i).getGroupItems().get(k).getTitle();

                            // Item codes map to fixed rows: 811 alarm, 841 device service, 821
                            // password, 822 logout, 831 customer center. Each match shows the row
                            // and puts the item's title into that row's text. For example, an item
                            // with code "822" and title "Log out" shows logoutRow and sets
                            // logoutText to "Log out".
                            if (menuGroupList.get(i).getGroupItems().get(k).getCode().compareTo("811") == 0) {
                                alarmRow.setVisibility(View.VISIBLE);
                                alarmDetailText.setText(stItemTitle);
                            }

                            if (menuGroupList.get(i).getGroupItems().get(k).getCode().compareTo("841") == 0) {
                                deviceServiceRow.setVisibility(View.VISIBLE);
                                deviceDetailText.setText(stItemTitle);
                            }

                            if (menuGroupList.get(i).getGroupItems().get(k).getCode().compareTo("821") == 0) {
                                passwordRow.setVisibility(View.VISIBLE);
                                loginDetailText.setText(stItemTitle);
                            }

                            if (menuGroupList.get(i).getGroupItems().get(k).getCode().compareTo("822") == 0) {
                                logoutRow.setVisibility(View.VISIBLE);
                                logoutText.setText(stItemTitle);
                            }

                            if (menuGroupList.get(i).getGroupItems().get(k).getCode().compareTo("831") == 0) {
                                customerCenterRow.setVisibility(View.VISIBLE);
                                centerDetailText.setText(stItemTitle);
                            }

                        }
                    }
                } else {
                    showNoticeDialog(resultMessage, resultOrder);
                }
                break;
            case 71001:
                // The 71001 case does not check resultCode, so the stored login is cleared and the
                // app returns to login whatever the server answered.
                prefs.putString("UserID", "");
                prefs.putString("Password", "");
                prefs.putString("UserName", "");
                prefs.setCustomerName("");
                prefs.putString("CustomerCode", "");

                prefs.putBoolean("LoggedIn", false);

                Intent intent = new Intent(this, SceneLogin.class);
                // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity, so Back
                // cannot reopen settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_alarm:
                Intent alarmIntent = new Intent(SceneSettings.this, SceneSettingAlarm.class);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Each screen is started with its own request code: alarm 2, device service 6,
                // password 3, customer center 4. The flags bring an existing instance to the front
                // instead of stacking a new one.
                startActivityForResult(alarmIntent, 2);
                break;
            case R.id.rl_setting_device_service:
                Intent deviceServiceIntent = new Intent(SceneSettings.this, SceneSettingDeviceService.class);
                deviceServiceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(deviceServiceIntent, 6);
                break;
            case R.id.rl_change_password:
                Intent passwordIntent = new Intent(SceneSettings.this, SceneSettingChangePassword.class);
                passwordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(passwordIntent, 3);
                break;

            case R.id.btn_update:
                // A new dialog is built on every tap; both button listeners capture this local
                // variable to dismiss it.
                MessageDialog confirmDialog1 = new MessageDialog(this);
                confirmDialog1.title = getString(R.string.update);
                confirmDialog1.message = getString(R.string.update_message);
                confirmDialog1.setNegativeButton(null, 0, new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog1.dismiss();
                    }
                });
                // The dialog is dismissed before the store is opened.
                confirmDialog1.setPositiveButton(null, 0, new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog1.dismiss();
                        SceneSettings activity = SceneSettings.this;
                        Logger.warning(activity.logTag, "goUpdate!!!");
                        // Opens the store listing for this package through a market: URI. If
                        // nothing handles that URI, the settings screen stays open.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                            activity.finish();
                        } catch (ActivityNotFoundException e) {
                            Logger.warning(activity.logTag, "no activity for market URI");
                        }
                    }
                });
                // Cancelling through Back or an outside touch only closes the dialog; nothing else
                // runs.
                confirmDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                confirmDialog1.show();

                break;
            case R.id.rl_customer_center:
                Intent centerIntent = new Intent(SceneSettings.this, SceneSettingCustomerCenter.class);
                centerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(centerIntent, 4);
                break;

            case R.id.rl_logout:
                // Logout goes through a confirmation dialog; the negative button only dismisses
                // it.
                MessageDialog logoutDialog = new MessageDialog(SceneSettings.this);
                logoutDialog.title = SceneSettings.this.getString(R.string.log_out);
                logoutDialog.message = SceneSettings.this.getString(R.string.are_you_sure_to_logout);
                logoutDialog.setNegativeButton(null, 0, new View.OnClickListener() {
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.setPositiveButton(null, 0, new View.OnClickListener() {
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        ServerRequestManagerLite presenter = SceneSettings.this.presenter;
                        // Unlike the menu request, the logout request carries both the member id
                        // and the customer number.
                        MemberSettingRequest req = new MemberSettingRequest(prefs.getMemberId(), prefs.getCustomerNumber());
                        // 71001 routes the response to the branch of handleApiResult that clears
                        // the stored login.
                        presenter.apiClient.service.logout(req).enqueue(new LogoutCallback(presenter, 71001));
                    }
                });
                logoutDialog.show();
                break;
        }
    }

}
