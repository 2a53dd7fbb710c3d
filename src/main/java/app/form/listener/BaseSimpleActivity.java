/*
 * Base activity for fragment-capable screens that share a title bar and an API result path. It
 * builds its frame in code rather than from a layout and has no slide menu. setContentView(int)
 * stores the layout id; inflateBaseLayout then stacks an optional SceneTitleBar over the subclass
 * content in a vertical LinearLayout, and initContent follows. onCreate gives handler to a
 * RecordService. handler stores the menu JSON for a successful request 70091 and passes other "1"
 * or "0" results to handleApiResult. Any other non-empty code closes the loading dialog and opens
 * showNoticeDialog.
 */
package app.form.listener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.scene.SceneLogin;
import com.valmeto.echeckform.scene.SceneSlideMenu;
import com.valmeto.echeckform.scene.SceneTitleBar;

import app.core.BrieFormUtil;
import app.core.LoadingDialog;
import app.core.PreferenceStore;
import app.popup.MessageDialog;
import app.response.CategoryList;
import app.network.callback.RecordService;

import util.log.Logger;
import common.text.StringUtils;

import java.io.Serializable;
import androidx.fragment.app.FragmentActivity;

/*
 * Common Base Scene Activity.
 * Common area setting.
 */
public abstract class BaseSimpleActivity extends FragmentActivity implements SceneTitleBar.OnTitleBarListener, DrawerLayout.DrawerListener, SceneSlideMenu.MenuClickListener {
    /**
     * Runtime simple name of the concrete subclass, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    public PreferenceStore prefs = null;
    public PreferenceStore loginInfo = null; // the same store as prefs; SceneMakeNativeReport reads it under this name

    public boolean menuEnabled = false;
    public SceneTitleBar titleBar; // 화면 최상단의 타이틀 바
    public LoadingDialog loadingDialog = null;
    public int layoutId = 0;

    public boolean titleBarEnabled = true;
    /**
     * When true, back presses bring up SceneHome; when false, back is left to the default
     * handling.
     */
    public boolean homeOnBack = true;

    public Gson gson = new Gson();
    public LinearLayout contentLayout = null;  // 화면 최상단타이틀바+ 콘텐츠 레이아웃

    /**
     * Set on the first inflation; from then on inflateBaseLayout does nothing.
     */
    public ViewGroup contentContainer = null; // 콘텐츠 화면

    public RecordService requestManager;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Serializable result = msg.getData().getSerializable("data");
            /**API 결과 처리 S*/
            String resultCode = BrieFormUtil.nullToEmpty(msg.getData().getString("resultCode")); // 결과 코드
            String showingMessage = BrieFormUtil.nullToEmpty(msg.getData().getString("showingMessage")); // 표시 메시지
            String logMessage = BrieFormUtil.nullToEmpty(msg.getData().getString("logMessage")); // LOG 메시지
            int reqCode = BrieFormUtil.safeInt(msg.getData().getInt("reqCode")); // API 요청 코드
            // Bundle.getInt yields 0 for an absent key, so a missing reqCode or resultOrder
            // arrives as 0.
            int resultOrder = BrieFormUtil.safeInt(msg.getData().getInt("resultOrder")); // 결과 처리 코드


            Logger.debug(tag, " ----------------------API Response Start----------------------------");
            Logger.debug(tag, " LogMessage     : " + logMessage);
            Logger.debug(tag, " ResultCode     : " + resultCode);
            Logger.debug(tag, " ReqCode        : " + reqCode);
            Logger.debug(tag, " ResultOrder    : " + resultOrder);
            Logger.debug(tag, " ShowingMessage : " + showingMessage);
            Logger.debug(tag, " ----------------------API Response End----------------------------");

            // A response with an empty resultCode is only logged.
            if (resultCode.length() > 0) {
                if (resultCode.compareTo("1") == 0 || resultCode.compareTo("0") == 0) {

                    // For 70091, a "1" result saves the CategoryList as JSON under MenuSet and
                    // returns; the menu is not redrawn here. A "0" result breaks out of the switch
                    // and shows the server message.
                    if (reqCode == 70091) {
                        switch (reqCode) {
                            case 70091: // 메뉴 표시 처리
                                if (resultCode.compareTo("1") == 0) {
                                    CategoryList categoryList = (CategoryList) result;
                                    String categorySet = gson.toJson(categoryList); // 메뉴를 구성하기 위한 객체 Json변환
                                    prefs.putString("MenuSet", categorySet);
                                    // 메뉴 저장 완료
                                    return;
                                }
                                break;
                            case 70090:
                                if (resultCode.compareTo("1") == 0) {
                                    CategoryList categoryList = (CategoryList) result;
                                    String categorySet = gson.toJson(categoryList); // 메뉴를 구성하기 위한 객체 Json변환
                                    prefs.putString("MenuSet", categorySet);
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                        showNoticeDialog(showingMessage, resultOrder);
                    } else {
                        // Every other request with result "1" or "0" is left to the subclass.
                        handleApiResult(reqCode, resultCode, result, showingMessage, resultOrder);
                    }

                } else {
                    // The loading dialog is closed first so the notice does not appear over the
                    // spinner.
                    dismissLoading();
                    showNoticeDialog(showingMessage, resultOrder);
                }
            }
        }
    };

    public abstract void handleApiResult(int reqCode, String resultCode, Object result, String showingMessage, int resultOrder);

    public abstract void initContent();

    // 뒤로가기 키 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key-down, an open search mode is closed without calling super. Otherwise, with
        // homeOnBack, SceneHome is brought forward with the screens above it cleared. In every
        // other case the default handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // The title bar exists only if titleBarEnabled was true when the layout was
                // built.
                if (titleBar != null && titleBar.searchMode) {
                    titleBar.setSearchMode(false);
                    return false;
                }
                if (homeOnBack) {
                    Intent intentHome = new Intent(BaseSimpleActivity.this, SceneHome.class);
                    intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentHome);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call super.onCreate before setContentView(int); the handler, dismissLoading and the
        // lifecycle hooks use the members built here.
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        loginInfo = prefs;
        loadingDialog = new LoadingDialog(this);
        // The response target for RecordService is this class's handler.
        requestManager = new RecordService(this, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) loadingDialog.dismiss(); // 로딩창 종료
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here and in onStop keeps the loading dialog from outliving the visible
        // screen.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showNoticeDialog(String msg, final int resultOrder) {
        // Order 10 only closes and stays cancelable; 11 opens SceneLogin with LogIn=true and
        // finishes; 12 closes and finishes; 13 sends the task back, finishes and kills the
        // process. Any other value, 14 included, only logs.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.title = getString(R.string.notice);
        dialog.message = msg;
        dialog.setPositiveButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (resultOrder) {
                    case 10:
                        dialog.dismiss();
                        return;
                    case 11: {
                        dialog.dismiss();
                        Intent intentLogin = new Intent(BaseSimpleActivity.this, SceneLogin.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentLogin.putExtra("LogIn", true);
                        startActivity(intentLogin);
                        break;
                    }

                    case 12:
                        dialog.dismiss();
                        break;

                    case 13:
                        dialog.dismiss();
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return;


                    default:
                        Logger.error(tag, "undefined result order");
                        return;
                }
                finish();
            }
        });
        // Only order 10 can be dismissed by back or an outside touch.
        if (!(resultOrder == 10)) dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void setContentView(int id) {

        // A non-zero id builds the frame and then calls initContent; 0 does nothing. Exceptions
        // are logged and not rethrown.
        try {
            this.layoutId = id;
            if (layoutId != 0) {
                inflateBaseLayout();
                initContent();
            }

        } catch (Exception e) {
            Logger.error(tag, "setContentView null");
        }
    }


    public final void inflateBaseLayout() {
        // The guard makes inflation happen once per activity.
        if (contentContainer == null) {
            try {
                // 상위레이아웃
                contentLayout = new LinearLayout(this); // 전체 감싸고 있는 레이아웃, 밑에 타이틀바와 메인레이아웃을 셋팅하기 위함
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lpOut = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                contentLayout.setLayoutParams(lpOut);

                // 타이틀 바
                if (titleBarEnabled) {
                    // The bar is created only if titleBarEnabled is already true here, so that
                    // flag must be set beforehand; otherwise titleBar stays null.
                    titleBar = new SceneTitleBar(this);
                    titleBar.setOnTBListener(this);

                    // LAYOUT 설정
                    LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    // Weight 0 with wrap_content keeps the bar at its own height.
                    contentLayout.addView(titleBar, paramsTitle);
                }

                // 화면
                contentContainer = (ViewGroup) View.inflate(this, layoutId, null); // 메인 화면 가져오기

                // LAYOUT 설정
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                // Height 0 with weight 1 lets the content fill whatever space the title bar
                // leaves.
                contentLayout.addView(contentContainer, contentParams);

                // This is the View overload, so it does not call back into setContentView(int).
                setContentView(contentLayout);

            } catch (Exception e) {
                StringUtils.logException("Exception : ", e, tag);
            }
        }
    }

    /**
     * The DrawerListener callbacks are required by the interface but do nothing here.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onMenuSelected(String code) {
        // 항상 NullPointerException 발생
        throw null;
    }
}
