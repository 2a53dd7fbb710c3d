/*
 * Base activity for screens that share a title bar, a slide-out menu drawer and one API result
 * path. A subclass calls setContentView(int). That inflates scene_base, nests the subclass layout
 * inside it and then calls the subclass's initContent. onCreate builds the preference store, the
 * loading dialog and a RecordService, and gives the service handler. handler logs each response,
 * treats result codes "1" and "0" as answered, rebuilds the menu for request 70091 and hands other
 * requests to handleApiResult. Any other non-empty code goes to showNoticeDialog, whose
 * resultOrder decides whether the screen stays, finishes, returns to login or ends the process.
 */
package app.form.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneAPITest;
import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.scene.SceneLogin;
import com.valmeto.echeckform.scene.SceneManual;
import com.valmeto.echeckform.scene.SceneNotice;
import com.valmeto.echeckform.scene.SceneQrReport;
import com.valmeto.echeckform.scene.SceneReportGroup;
import com.valmeto.echeckform.scene.SceneReportListReceived;
import com.valmeto.echeckform.scene.SceneReportListSent;
import com.valmeto.echeckform.scene.SceneSchedule;
import com.valmeto.echeckform.scene.SceneSettings;
import com.valmeto.echeckform.scene.SceneSignOffReceived;
import com.valmeto.echeckform.scene.SceneSignOffSent;
import com.valmeto.echeckform.scene.SceneSlideMenu;
import com.valmeto.echeckform.scene.SceneStaticsGroup;
import com.valmeto.echeckform.scene.SceneTitleBar;

import app.core.BrieFormUtil;
import app.core.LoadingDialog;
import app.core.PreferenceStore;
import app.popup.MessageDialog;
import app.request.TestApiParams;
import app.response.CategoryList;
import app.network.callback.RecordService;

import util.log.Logger;
import common.text.StringUtils;

import java.io.Serializable;

/*
 * Common Base Scene Activity.
 * Common area setting.
 */
public abstract class BaseActivity extends Activity implements SceneTitleBar.OnTitleBarListener, DrawerLayout.DrawerListener, SceneSlideMenu.MenuClickListener {
    /**
     * Runtime simple name of the concrete subclass, so log lines name the actual screen rather
     * than this base class.
     */
    public final String tag = getClass().getSimpleName();
    public PreferenceStore prefs = null;
    public PreferenceStore iApp = null; // the same store as prefs; some scenes read it under this name

    public SceneTitleBar titleBar = null; //Top title bar. Optional.
    public LoadingDialog loadingDialog = null;
    /**
     * Layout resource id of the subclass content; 0 makes setContentView(int) build nothing.
     */
    public int layoutId = 0;

    // View 속성 설정 로직
    public boolean titleBarEnabled = true; //Title bar
    /**
     * When true, the back key brings up SceneHome; when false, back falls to the default handling
     * and the menu drawer is locked closed.
     */
    public boolean homeOnBack = true;
    /**
     * Non-null after the first inflation, which turns every later inflateBaseLayout call into a
     * no-op.
     */
    public ViewGroup contentContainer = null; // 실질적 화면이 표출될 레이아웃

    /**
     * Serialises the menu CategoryList into the MenuSet preference.
     */
    public Gson gson = new Gson();

    /**
     * Built in onCreate with handler as its target; onTitleButton uses it to request the menu.
     */
    public RecordService requestManager;

    /**
     * slideMenu and drawerLayout are looked up in inflateBaseLayout and stay null until then. Menu
     * clicks and the title bar menu button therefore need the layout built first.
     */
    public SceneSlideMenu slideMenu;
    public DrawerLayout drawerLayout;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Response payload; it is cast only for request 70091 and is otherwise passed on
            // untouched as Object.
            Serializable result = msg.getData().getSerializable("data");
            /**API 결과 처리 S*/
            String resultCode = BrieFormUtil.nullToEmpty(msg.getData().getString("resultCode")); // 결과 코드
            String showingMessage = BrieFormUtil.nullToEmpty(msg.getData().getString("showingMessage")); // 표시 메시지
            String logMessage = BrieFormUtil.nullToEmpty(msg.getData().getString("logMessage")); // LOG 메시지
            // Bundle.getInt yields 0 for an absent key, so a missing reqCode or resultOrder
            // arrives as 0.
            int reqCode = BrieFormUtil.safeInt(msg.getData().getInt("reqCode")); // API 요청 코드
            int resultOrder = BrieFormUtil.safeInt(msg.getData().getInt("resultOrder")); // 결과 처리 코드

            Logger.debug(tag, " ----------------------API Response Start----------------------------");
            Logger.debug(tag, " LogMessage     : " + logMessage);
            Logger.debug(tag, " ResultCode     : " + resultCode);
            Logger.debug(tag, " ReqCode        : " + reqCode);
            Logger.debug(tag, " ResultOrder    : " + resultOrder);
            Logger.debug(tag, " ShowingMessage : " + showingMessage);
            Logger.debug(tag, " ----------------------API Response End----------------------------");


            // A response whose resultCode is empty is only logged; nothing else happens.
            if (resultCode.length() > 0) {
                // Codes "1" and "0" both count as a completed call. Any other non-empty code, e.g.
                // "-1", goes straight to the notice dialog with the server message.
                if (resultCode.compareTo("1") == 0 || resultCode.compareTo("0") == 0) {
                    // 70091 is the menu request sent by onTitleButton(1). On "1" the CategoryList
                    // is saved as JSON under MenuSet and the slide menu is refreshed; on "0" the
                    // message is shown instead.
                    if (reqCode == 70091) {
                        if (resultCode.compareTo("1") == 0) {
                            CategoryList categoryList = (CategoryList) result;
                            String categorySet = gson.toJson(categoryList); // 메뉴를 구성하기 위한 객체 Json변환
                            prefs.putString("MenuSet", categorySet);
                            slideMenu.refreshMenu(); // 메뉴 생성하기

                        } else {
                            showNoticeDialog(showingMessage, resultOrder);
                        }

                    } else {
                        // Every other request with result "1" or "0" is left to the subclass.
                        handleApiResult(reqCode, resultCode, result, showingMessage, resultOrder);

                    }

                } else {
                    showNoticeDialog(showingMessage, resultOrder);
                }
            }
        }
    };
    public Handler mHandler = handler; // the same handler; some scenes pass it under this name

    // 베이스 화면 구성 - 타이틀바를 구성하고 화면을 표시하는 콘텐츠를 인플레이트한다.
    public final void inflateBaseLayout() {
        // The guard makes inflation happen once. A later setContentView(int) with another id
        // updates layoutId but keeps the first content, while initContent still runs again.
        if (contentContainer == null) {
            View base = LayoutInflater.from(this).inflate(R.layout.scene_base, null);
            // titleBarEnabled must be set before this runs. When it is false, the bar in
            // scene_base is hidden and the titleBar field stays null, so the title setters become
            // no-ops.
            if (titleBarEnabled) {
                titleBar = base.findViewById(R.id.tb_titlebar);
                titleBar.setOnTBListener(this);
            } else {
                SceneTitleBar titleBar = base.findViewById(R.id.tb_titlebar);
                titleBar.setVisibility(View.GONE);
            }
            // Inflated without a parent, then added into ll_main of the base layout.
            contentContainer = (ViewGroup) View.inflate(this, layoutId, null);
            ((LinearLayout) base.findViewById(R.id.ll_main)).addView(contentContainer);
            // This is the View overload, so it does not re-enter the int override below.
            setContentView(base);
            slideMenu = base.findViewById(R.id.sm_scene_menu);
            drawerLayout = base.findViewById(R.id.drawer_layout);
            slideMenu.setOnMenuClickListener(this);
            // With homeOnBack off, the drawer is locked closed so it cannot be swiped open on this
            // screen.
            if (!homeOnBack) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    public abstract void initContent();

    // 화면 상단바의 속성을 설정한다.
    public void setTitleBarOptions(boolean titlebar, boolean homeonback) {
        // Call this before setContentView(int) for the flags to shape inflation. Called
        // afterwards, it can still hide the built bar and lock the drawer, but turning a flag back
        // on neither shows the bar nor unlocks the drawer.
        titleBarEnabled = titlebar;
        homeOnBack = homeonback;
        if (!titleBarEnabled && titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (!homeOnBack && drawerLayout != null) {
            // drawerLayout is set only after inflateBaseLayout, which applies the lock itself when
            // homeOnBack was turned off earlier.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    // 타이틀바이 텍스트 문자열리소스를 입력하면 해당 리소스를 표출한다.
    public void setTitleText(final int title) {
        if (titleBar != null) titleBar.setText(title);
    }

    // 타이틀바이 텍스트를 직접 입력하면 해당 문자열을 표출한다.
    public void setTitleText(final String title) {
        if (titleBar != null) titleBar.setText(title);
    }

    // 타이틀바의 버튼 이미지를 설정한다. (buttons: 버튼별 비트 플래그)
    public void showTitleBarButtons(int buttons, int srcId) {
        // buttons is a bit set: 1 menu, 2 back, 4 search, 8 refresh, 0x10 left, 0x20 right; each
        // chosen button gets the same srcId background. Every flag except back also hides the home
        // button. For example, 0x12 (18) shows back and left, and left hides home.
        if (titleBar != null) {
            // The masked values are at most 0x20, so the byte cast keeps them positive.
            if ((byte) (buttons & 1) > 0) {
                titleBar.menuButton.setVisibility(View.VISIBLE);
                titleBar.menuButton.setBackgroundResource(srcId);
                titleBar.hideHomeButton();
            }
            if ((byte) (buttons & 2) > 0) {
                titleBar.backButton.setVisibility(View.VISIBLE);
                titleBar.backButton.setBackgroundResource(srcId);
            }
            if ((byte) (buttons & 4) > 0) {
                titleBar.searchButton.setVisibility(View.VISIBLE);
                titleBar.searchButton.setBackgroundResource(srcId);
                titleBar.hideHomeButton();
            }
            if ((byte) (buttons & 8) > 0) {
                titleBar.refreshButton.setVisibility(View.VISIBLE);
                titleBar.refreshButton.setBackgroundResource(srcId);
                titleBar.hideHomeButton();
            }
            if ((byte) (buttons & 0x10) > 0) {
                titleBar.leftButton.setVisibility(View.VISIBLE);
                titleBar.leftButton.setBackgroundResource(srcId);
                titleBar.hideHomeButton();
            }
            if ((byte) (buttons & 0x20) > 0) {
                titleBar.rightButton.setVisibility(View.VISIBLE);
                titleBar.rightButton.setBackgroundResource(srcId);
                titleBar.hideHomeButton();
            }
        }
    }

    // 타이틀바의 버튼을 설정한다.
    public void setTitleButton(int buttons) {
        if (titleBar != null) titleBar.setButton(buttons);
    }

    // 스크린 안에 표시할 진행 중임을 나타내는 프로세스바를 시작시킨다.
    public void showLoading() {
        // Posted to the UI thread so API callbacks running on other threads can call it;
        // loadingDialog is created in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    // 스크린 안에 표시할 진행 중임을 나타내는 프로세스바를 종료시킨다.
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes this harmless when nothing is on screen.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    // 타이틀바의 버튼 라벨을 설정한다.
    public void setTitleBarBackground(final int type, final int msgId) {
        if (titleBar != null) titleBar.showButtonsWithText(type, msgId);
    }

    public void showNoticeDialog(String msg, final int resultOrder) {
        // resultOrder decides what the OK button does. 10 just closes; 11 opens SceneLogin with
        // LogIn=true and then finishes this screen; 12 closes and finishes; 13 sends the task
        // back, finishes and kills the process. 14 opens SceneLogin like 11 but keeps this screen.
        // Other values only log.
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
                        Intent intentLogin = new Intent(BaseActivity.this, SceneLogin.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a SceneLogin already in the task and
                        // removes the activities above it instead of stacking a new one.
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentLogin.putExtra("LogIn", true);
                        startActivity(intentLogin);
                        // break, unlike return, continues to the finish() below.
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

                    case 14: {
                        dialog.dismiss();
                        Intent intentLogin = new Intent(BaseActivity.this, SceneLogin.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentLogin.putExtra("LogIn", true);
                        startActivity(intentLogin);
                        return;
                    }

                    default:
                        Logger.error(tag, "undefined result order");
                        return;
                }
                finish();
            }
        });
        // Only order 10 can be dismissed by back or an outside touch; every other order forces the
        // OK button path.
        if (!(resultOrder == 10)) dialog.setCancelable(false);
        dialog.show();
    }

    // 화면 콘텐츠 레이아웃을 설정한다.
    @Override
    public void setContentView(int i) {
        try {
            // Each call with a non-zero id runs inflateBaseLayout and then initContent, so
            // initContent can assume contentContainer is in place; id 0 does nothing. An exception
            // in either step is logged and not rethrown.
            layoutId = i;
            if (layoutId != 0) {

                inflateBaseLayout();
                initContent();
            }
        } catch (Exception e) {
            StringUtils.logException("setContentView Exception :", e, tag);
        }
    }

    // 타이틀바 버튼 클릭 이벤트 리스너
    public void onTitleButton(int button) {
        // Button 1 opens the drawer and asks for the menu under request code 70091, which
        // handleMessage recognises to refresh the slide menu. Button 2 finishes the screen; other
        // codes are ignored.
        switch (button) {
            case 1: // title bar - menu click event
                drawerLayout.openDrawer(slideMenu);
                requestManager.loadMenu(70091, new TestApiParams(prefs.getUserId(), prefs.getCustomerCode()));
                break;

            case 2: // title bar - back key click event
                finish();
                break;
        }
    }

    // 슬라이드메뉴 클릭 이벤트 리스너
    @Override
    public void onMenuSelected(String categoryCode) {
        // The drawer is closed first for every code, including unknown ones.
        drawerLayout.closeDrawers();
        boolean toHome = false;
        Intent intent = null;
        // Each known category code maps to one scene. An unknown code leaves intent null, so only
        // log lines are written and nothing is started.
        switch (categoryCode) {
            case "M00":  //تنظیمات
                intent = new Intent(this, SceneSettings.class);
                break;

            case "M01":       //گروه گزارشات
                intent = new Intent(this, SceneReportGroup.class);
                break;

            case "M02":                        //گزارش
                intent = new Intent(this, SceneQrReport.class);
                break;

            case "M03":  //گزارشات دریافتی
                intent = new Intent(this, SceneReportListReceived.class);
                break;

            case "M04":     //گزارشات ارسالی
                intent = new Intent(this, SceneReportListSent.class);
                break;

            case "M05":      //کارتابل دریافتی
                intent = new Intent(this, SceneSignOffReceived.class);
                break;

            case "M06": //کارتابل ارسالی
                intent = new Intent(this, SceneSignOffSent.class);
                break;

            case "M07":
                intent = new Intent(this, SceneStaticsGroup.class);
                break;

            case "M08":
                intent = new Intent(this, SceneSchedule.class);        //جدول زمانبندی
                break;

            case "M09":
                intent = new Intent(this, SceneNotice.class);
                break;

            case "M10":
                intent = new Intent(this, SceneManual.class);
                break;

            case "M11": // API TEST
                intent = new Intent(this, SceneAPITest.class);
                break;

            case "M90":  //صفحه اصلی
                // 화면의 백테스크를 모두 지우고 처음 화면을 최상위 화면으로 만들기
                intent = new Intent(this, SceneHome.class);
                toHome = true;
                break;

            default:
                Logger.warn(tag, "UnDefined Menu Code");
        }

        // Home clears the activities above an existing SceneHome. Other scenes get
        // REORDER_TO_FRONT, so an instance already in the task moves to the front instead of a
        // second copy being created.
        if (toHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (intent == null) {
            Logger.error(tag, "intent is null");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        Logger.error(tag, "MENU TITLE");
        // 만들어진 인텐트 시작 하기
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 앱 종료 확인 다이얼로그 구성
    public void showExitDialog() {
        // The negative button just closes. The positive button closes, moves the task back,
        // finishes and kills the process, the same exit path as notice order 13.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.title = getString(R.string.app_name);
        dialog.message = getString(R.string.you_wanna_exit);
        dialog.setNegativeButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    // API 응답 결과 처리 메소드
    public abstract void handleApiResult(int reqCode, String resultCode, Object result, String showingMessage, int resultOrder);

    // 뒤로가기 키 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is intercepted; every other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // With titleBarEnabled false, titleBar is null and the search mode step is skipped.
                if (titleBar != null && titleBar.searchMode) {
                    // While search mode is open, back only leaves search mode and returns without
                    // calling super, so the screen stays.
                    titleBar.setSearchMode(false);
                    return false;
                }
                // With homeOnBack, back brings SceneHome forward and clears the screens above it
                // instead of finishing this one; otherwise super handles back as usual.
                if (homeOnBack) {
                    Intent intentHome = new Intent(BaseActivity.this, SceneHome.class);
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
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before setContentView(int), since the handler,
        // showLoading and the title bar actions rely on the members built here.
        prefs = new PreferenceStore(this);
        iApp = prefs;
        loadingDialog = new LoadingDialog(this);
        // Receives handler, the same instance exposed as mHandler.
        requestManager = new RecordService(this, handler);
    }

    /**
     * The DrawerListener callbacks are required by the interface but do nothing here.
     */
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
    public void onDrawerStateChanged(int newState) {

    }

    // 화면이 완전히 메모리에서 소거될 때 실행
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here and in onStop keeps the loading dialog from outliving the visible
        // screen.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 화면이 완전히 가려질 때 실행
    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }
}
