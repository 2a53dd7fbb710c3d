/*
 * Runs the launch screen: after a short delay it checks the device, then reads any push payload,
 * checks the app version with the server and routes to an update prompt, an automatic login or the
 * login screen. The checks in onCreate must pass and all permissions must be granted before
 * handleIntent runs; otherwise a notice is shown or the flow waits for the permission result.
 * Server replies come back through handleApiResult, keyed by request code: 70010 for the version
 * check, 70021 for auto-login and 70012 for push-key registration. When an update is downloaded,
 * downloadReceiver posts a notification and opens the package installer once no tracked download
 * ids remain.
 */
package com.valmeto.echeckform.scene;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valmeto.echeckform.mfmc.R;

import androidx.core.app.NotificationCompat;

import util.log.Logger;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.utils.AppCenterLog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import app.core.BrieFormUtil;
import app.request.AppVersionParams;
import app.request.LoginParams;
import app.request.PushParams;
import app.response.AppVersionResponse;
import app.response.CustomerInfo;
import app.network.callback.ActivityRequestHelper;
import app.network.callback.AppVersionCallback;
import app.network.callback.LoginCallback;
import app.network.callback.PushKeyCallback;
import app.network.callback.ServerRequestManager;
import app.popup.MessageDialog;
import app.popup.ServerSelectPopup;
import app.form.listener.BaseActivity;
import app.form.listener.IntroCancelListener;
import app.form.listener.IntroExitClickListener;
import app.form.listener.IntroExitDialogClickListener;
import app.form.listener.IntroServerSelectClickListener;
import app.form.listener.IntroUpdateClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneIntro extends BaseActivity {
    public Context context;
    public ServerRequestManager introApi;
    public ActivityRequestHelper requestHelper;

    /**
     * Zero, used below as the compareTo result that means two strings are equal.
     */
    public static final int NONE = 0;

    /**
     * Intent action of the launching intent, kept so it can be passed to SceneHome after a
     * successful auto-login; it may be null.
     */
    public String action = "";
    public final String tag = getClass().getSimpleName();
    /**
     * Push payload to forward to SceneHome; filled only when the payload's PUSH_KEY differs from
     * the last one saved.
     */
    public String pushMessage = "";

    //앱버전 다운로드
    public String apkName = "00";
    /**
     * Ids of downloads still running; the receiver treats the update as complete only when this
     * list becomes empty.
     */
    public ArrayList<Long> downloadIds = new ArrayList<>();

    /**
     * Handles download-complete broadcasts: removes the finished id and, after the last one,
     * notifies the user and starts installation.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields -1, which matches no tracked download, so
            // the list is left unchanged.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Logger.debug(tag, "referenceId : " + referenceId);
            // The primitive long is boxed to Long, so this removes the matching id by value rather
            // than by index.
            downloadIds.remove(referenceId);
            if (downloadIds.isEmpty()) {
                Logger.debug(tag, "in referenceId : " + referenceId);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(SceneIntro.this, (String) null);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle("eCheckForm");
                builder.setContentText("다운로드가 완료되었습니다.");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id, so a second completed download replaces the earlier
                // notification instead of adding another.
                int notificationId = 455;
                notificationManager.notify(notificationId, builder.build());

                //다운로드 완료 후 설치창 띄우기
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8.0 and later the app needs the "install unknown apps"
                    // permission; without it the user is sent to that settings page, and a
                    // RESULT_OK reply for request code 30 in onActivityResult then calls
                    // installApp.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Intent sState = new Intent();
                        sState.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        sState.setData(Uri.parse(String.format("package:%s", getPackageName())));
                        startActivityForResult(sState, 30);
                    } else installApp();
                } else {
                    //26 미만 버전에서는 바로 설치창 호출.
                    Intent install = new Intent();
                    install.setAction(Intent.ACTION_VIEW);
                    // Below Android 8.0 a plain file Uri from getDownloadPath is handed straight
                    // to the package installer.
                    install.setDataAndType(Uri.fromFile(new File(BrieFormUtil.getDownloadPath(), apkName)), "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                }
            }
        }
    };

    /**
     * Starts the package installer for the downloaded APK through a content Uri from the
     * FileProvider whose authority is the package name plus ".provider", granting the installer
     * read access. Any exception, such as a file outside the provider's configured paths, is only
     * logged, so installation silently does not start.
     */
    public final void installApp(){
        try {
            Uri fileUri;
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(BrieFormUtil.getDownloadDir(), apkName));
            Intent install = new Intent();
            install.setAction(Intent.ACTION_INSTALL_PACKAGE);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e){
            Logger.debug(tag, "installAppProcess Exception : " + e.getMessage());
        }
    }


    @Override
    public void initContent() {

    }

    @Override
    public void onAction(int actionId, String msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_intro);

        setTitleBarOptions(false, false);

        // Everything below runs 300 ms after onCreate, so context, requestHelper and introApi stay
        // null until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context = SceneIntro.this;
                requestHelper = new ActivityRequestHelper(SceneIntro.this, handler);
                introApi = new ServerRequestManager(context, handler);
                //AppCenter start : 앱센터 시작
                getApplication();
                synchronized (AppCenter.getInstance()) {
                    AppCenterLog.error("AppCenter", "appSecret may not be null or empty.");
                }
                // The main server address is written on every launch; in a build where isDBuild is
                // true, the server selection popup in handleIntent is shown afterwards.
                prefs.putString("ServerIp", context.getString(R.string.server_main));
                // True when the installed app is marked debuggable in its manifest.
                boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; // 디버깅여부

                //루팅여부 : test-keys 빌드, su 파일 존재, which su 결과 순으로 확인
                boolean rooting = false;
                // Three root checks run in order and each later one runs only when the earlier
                // ones found nothing: test-keys in the build tags, then any of the listed su paths
                // existing, then any output from "which su".
                String buildTags = Build.TAGS;
                if (buildTags != null && buildTags.contains("test-keys")) {
                    rooting = true;
                } else {
                    String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
                    for (String suPath : suPaths) {
                        if (new File(suPath).exists()) {
                            rooting = true;
                            break;
                        }
                    }
                    if (!rooting) {
                        Process process = null;
                        try {
                            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                            // Any line of output means which found an su binary on the PATH.
                            if (reader.readLine() != null) {
                                rooting = true;
                            }
                        } catch (Throwable ignored) {
                            // which 실행 실패 시 루팅되지 않은 것으로 처리
                        } finally {
                            if (process != null) {
                                // The child process is destroyed whether or not reading succeeded,
                                // so no process outlives the check.
                                process.destroy();
                            }
                        }
                    }
                }

                Logger.debug("checkValid", "buildType : release");
                // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when
                // Play services are installed and usable.
                boolean cert = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SceneIntro.this) == 0;   // 구글 플레이 서비스 사용 가능 여부

                // Checks are applied in priority order and the first failure wins: debuggable,
                // then rooted (ignored when isDBuild is true), then no Play services. For example,
                // a rooted device on a build where isDBuild is true passes if Play services are
                // available.
                boolean isValid = true;
                if (debug) {
                    isValid = false;
                    Logger.debug("checkValid", "not safe from debugger");
                    Logger.debug("checkValid", "checkValid debugger check : release version");
                } else if (rooting && !BrieFormUtil.isDBuild(SceneIntro.this)) {
                    isValid = false;
                    Logger.debug("checkValid", "not safe from rooting");
                } else if (!cert) {
                    isValid = false;
                    Logger.debug("checkValid", "cant use google API (PlayStore)");
                }

                if (isValid) {
                    // If the permissions are not all granted, nothing continues here; handleIntent
                    // runs later from onRequestPermissionsResult when request code 8000 is
                    // answered.
                    if (BrieFormUtil.checkAllPermissions(SceneIntro.this)) {
                        handleIntent();
                    } else {
                        Logger.debug(tag, "setPermissions is null");
                    }
                } else {
                    // Any failed device check ends the flow with a notice dialog; code 13 is the
                    // same code used for a failed version check.
                    showNoticeDialog(getString(R.string.irregular_access), 13);
                }
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data){
        // Only request code 30 with RESULT_OK continues the install; cancelling the settings page
        // leaves the APK uninstalled and only logs.
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case 30: //설치창 띄우기 -> 확인이면 installApp
                    installApp();
                    break;
                default:
                    Logger.debug(tag, "onActivityResult : default" );
                    break;
            }
        }  else {
            Logger.debug(tag, "onActivityResult is not oK");
        }
    }

    /**
     * Reads the launching intent, keeps a push message only if it carries a new PUSH_KEY, then
     * either shows the server picker (when isDBuild is true) or requests the app version check.
     */
    public final void handleIntent() {
        Intent intent = getIntent();
        if(intent != null){
            action = intent.getAction();
        }

        if(intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String strMsg = bundle.getString("message");
                if (strMsg != null) {
                    boolean differentFcmReportIdx = false;
                    Logger.debug(tag, "differentFcmReportIdx strMsg : " + strMsg);
                    String strFcmRandomKey = "";
                    try {
                        // The message extra is expected to be JSON with a PUSH_KEY field; if
                        // parsing fails the key stays empty and is compared as an empty string.
                        JSONObject jsonObject = new JSONObject(strMsg);
                        strFcmRandomKey = jsonObject.getString("PUSH_KEY");
                    } catch (JSONException e) {
                        Logger.debug(tag, "JSONException : " + e.getMessage());
                    }

                    Logger.debug(tag, "strFcmRandomKey : " + strFcmRandomKey);

                    // 기존 push 받아서 저장했던 random 키
                    Logger.debug(tag, "mPref.getPrefString(Defines.FCM_RANDOM_KEY) : " + prefs.getString("FcmRandomKey"));
                    // Compares with the key saved from the last accepted push. For example, saved
                    // "k1" and incoming "k1" means the message is not forwarded; incoming "k2"
                    // saves "k2" and forwards it, so the same push is delivered to SceneHome only
                    // once.
                    if (strFcmRandomKey.compareTo(prefs.getString("FcmRandomKey")) != NONE) {
                        differentFcmReportIdx = true;
                        Logger.debug(tag, "return : true");
                        //비교를 위한 set
                        prefs.putString("FcmRandomKey", strFcmRandomKey);
                    } else {
                        Logger.debug(tag, "strFcmReportIdx : false");
                    }

                    if (differentFcmReportIdx) {
                        pushMessage = strMsg;
                    }


                }

            }
        }

        if (BrieFormUtil.isDBuild(context)) {
            // The server selection popup cannot be cancelled, so the user must pick a server or
            // use the exit button; its buttons are handled by the IntroExitDialogClickListener and
            // IntroServerSelectClickListener objects.
            ServerSelectPopup selectDialog = new ServerSelectPopup(context);
            selectDialog.title = getString(R.string.server_select_title);
            selectDialog.setNegativeButton(null, 0, new IntroExitDialogClickListener(this, selectDialog));
            selectDialog.setPositiveButton(null, 0, new IntroServerSelectClickListener(this, selectDialog));
            selectDialog.setCancelable(false);
            selectDialog.show();
        } else {
            requestAppVersion();
        }
    }

    /**
     * 앱버전 체크 요청
     */
    public void requestAppVersion() {
        //@ Clear data
        prefs.putString("MenuSet", "");
        // The menu set, session id and logged-in flag are cleared before the version check, so no
        // earlier session state survives into this launch.
        prefs.putString("SessionId", "");
        prefs.putBoolean("LoggedIn", false);

        String appId = getPackageName();
        String versionCode = requestHelper.getVersionCode();
        String appSignHash = BrieFormUtil.getAppSignatureHash(context);
        AppVersionParams params = new AppVersionParams(appId, "A", appSignHash, versionCode);
        // The result arrives in handleApiResult under code 70010 through AppVersionCallback.
        requestHelper.apiClient.service.getVersion(params).enqueue(new AppVersionCallback(requestHelper, 70010));
    }


    /**
     * SINGLE_TOP reuses a SceneLogin instance that is already on top of the stack instead of
     * creating another.
     */
    public final void goToLogin() {
        Intent intent = new Intent(SceneIntro.this, SceneLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8000 resumes the flow that onCreate paused when permissions were missing;
        // handleIntent runs whatever the user granted.
        if (requestCode == 8000) {
            handleIntent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void handleApiResult(int code, String result, Object resultObj, String resultDesc, int resultOrder) {
        String message;

        switch (code) {
            case 70010:
                // Result "1" means the server call succeeded; any other result shows the server's
                // description in a notice dialog.
                if (result.compareTo("1") == NONE) {
                    AppVersionResponse row = (AppVersionResponse) resultObj;
                    String hashCheckYn = row.getHashCheckYn();
                    // The hash-check flag is only logged here; no signature comparison is done in
                    // this method.
                    if (hashCheckYn.compareTo("Y") != 0) {
                        Logger.debug(requestHelper.tag, hashCheckYn.compareTo("N") == 0 ? "checkHash : Release Version" : "don't want to check hash");
                    }
                    String latestVersionCode = row.getVersionCode();
                    // Both version codes are parsed as integers so they compare numerically. For
                    // example, current "9" and latest "10" gives 10 > 9 and shows the update
                    // dialog, whereas comparing the strings would rank "9" higher. A non-numeric
                    // code throws NumberFormatException.
                    int currentVersion = Integer.parseInt(requestHelper.getVersionCode());
                    int latestVersion = Integer.parseInt(latestVersionCode);
                    if (latestVersion > currentVersion) {
                        String marketYn = row.getMarketYn();
                        String downAppUrl = row.getDownAppUrl();
                        String appId = row.getAppId();

                        MessageDialog updateDialog = new MessageDialog(context);
                        updateDialog.title = getString(R.string.update);
                        updateDialog.message = getString(R.string.update_message);
                        updateDialog.setNegativeButton(null, 0, new IntroExitClickListener(this, updateDialog));
                        updateDialog.setPositiveButton(null, 0, new IntroUpdateClickListener(
                                this,
                                updateDialog,
                                marketYn,
                                downAppUrl,
                                appId
                        ));
                        // Cancelling the update dialog is handled by IntroCancelListener,
                        // separately from its two buttons.
                        updateDialog.setOnCancelListener(new IntroCancelListener(this));
                        updateDialog.show();
                    } else {
                        // 저장된 ID와 비밀번호가 있으면 자동 로그인
                        boolean autoLogin = false;
                        // Auto-login needs both a stored user id and a stored password that are
                        // non-empty; otherwise the user goes to the login screen.
                        if (introApi.prefs.getUserId() != null && introApi.prefs.getUserId().length() > 0
                                && introApi.prefs.getPassword() != null && introApi.prefs.getPassword().length() > 0) {
                            Logger.debug(introApi.tag, "ID : " + introApi.prefs.getUserId());
                            Logger.debug(introApi.tag, "PW : ****");
                            autoLogin = true;
                        }
                        if (autoLogin) {
                            // The last argument is "Y" here, while the manual login in SceneLogin
                            // sends "N"; the reply arrives under code 70021.
                            LoginParams loginParams = new LoginParams(prefs.getUserId(), prefs.getPassword(), BrieFormUtil.getAndroidId(this), "Y");
                            introApi.client.service.login(loginParams).enqueue(new LoginCallback(introApi, 70021));
                        } else {
                            goToLogin();
                        }
                    }
                } else {
                    message = resultDesc;
                    showNoticeDialog(message, 13);
                }
                break;
            //ID로그인
            case 70021:
                if (result.compareTo("1") == 0) {
                    CustomerInfo customerResult = (CustomerInfo) resultObj;
                    prefs.putString("CustomerCode", customerResult.getCustomerNumber());
                    prefs.setCustomerName(customerResult.getCustomerName());
                    prefs.putString("UserName", customerResult.getUserName());
                    FirebaseMessaging.getInstance().subscribeToTopic("news");
                    // The push token is registered with the server only when one is available; the
                    // reply is logged under code 70012.
                    String fcmToken = FirebaseInstanceId.getInstance()
                            .getToken();
                    if (fcmToken != null) {
                        PushParams pushParams = new PushParams(prefs.getUserId(), prefs.getCustomerCode(), fcmToken, "A");
                        introApi.client.service.setPushKey(pushParams).enqueue(new PushKeyCallback(introApi, 70012));
                    } else {
                        Logger.debug(tag, "fcmToken is null");
                    }

                    String useGuideYN = customerResult.getOtpYn();
                    // When the OTP flag is "Y" the user is sent to the login screen rather than
                    // straight home.
                    if (!(useGuideYN.compareTo("Y") == 0)) {
                        //Device Service로 넘기기

                        String deviceServiceCode = customerResult.getDeviceServiceCode();
                        switch (deviceServiceCode) {
                            // Device service codes "00" and "04" go straight to SceneHome; every
                            // other code goes to the login screen, where handleDeviceService
                            // handles the enrollment and add cases.
                            case "00":
                            case "04":
                                //로그인 처리
                                Intent intent = new Intent(SceneIntro.this, SceneHome.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                String customerName = prefs.getString("CustomerName");
                                intent.putExtra("CustomerName", customerName);
                                // The saved action and push message are passed on only when
                                // present, so SceneHome can act on the notification that launched
                                // the app.
                                if (action != null && !action.isEmpty() && !action.equals("")) {
                                    intent.setAction(action);
                                }

                                if (pushMessage != null && pushMessage.length() > 0) {
                                    intent.putExtra("PushMessage", pushMessage);
                                }
                                startActivity(intent);
                                break;
                            default:
                                //Login화면으로 이동
                                goToLogin();
                                break;
                        }

                    } else {
                        //Login화면으로 이동
                        goToLogin();
                    }


                } else {
                    // A failed auto-login falls back to the manual login screen without showing
                    // the server's message.
                    goToLogin();
                }
                break;

            //FCM Push set
            case 70012:
                if (result.compareTo("1") == 0) {
                    Logger.debug(tag, "INTRO PUSH KEY SET SUCCESS");
                } else {
                    Logger.debug(tag, "INTRO PUSH KEY SET FAILED");
                }
                break;
        }
    }

}
