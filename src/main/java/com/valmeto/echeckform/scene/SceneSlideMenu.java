/*
 * Side menu view that inflates its own layout, shows the stored user name, and reports taps on its
 * entries to a single MenuClickListener as menu codes. Which entries are shown, along with their
 * labels and new-item counts, comes from a JSON menu set stored under "MenuSet" in preferences and
 * parsed with Gson into a CategoryList. refreshMenu applies that set in the constructor and can be
 * called again after the stored set changes. While applying it, refreshMenu also records in the
 * "SignOffYn" preference whether the sign-off received entry is present. The test page entry
 * depends only on the build type.
 */
package com.valmeto.echeckform.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.PreferenceStore;
import app.response.CategoryList;

public class SceneSlideMenu extends LinearLayout implements View.OnClickListener {
    public Context context;

    public ImageView settingButton, homeButton;
    public TextView userNameText;
    public RelativeLayout
        makeReportLayout, qrReportLayout, reportReceivedLayout, reportSentLayout,
        signOffReceivedLayout, signOffSentLayout, staticsLayout,
        scheduleLayout, noticeLayout, manualLayout, testPageLayout;
    public TextView
        makeReportLabel, qrReportLabel, reportReceivedLabel, reportSentLabel,
        signOffReceivedLabel, signOffSentLabel, staticsLabel,
        scheduleLabel, noticeLabel, manualLabel;
    public TextView
        countReportReceived, countNotice, countSchedule, countSignOffReceived;

    /**
     * Receives every tap. It is null until setOnMenuClickListener is called, and onClick calls it
     * without a check, so it has to be set before the menu can be tapped.
     */
    public MenuClickListener menuListener = null;
    /**
     * Created in the constructor from the view's context. It supplies the user name and the menu
     * set, and receives the SignOffYn flag.
     */
    public PreferenceStore prefs = null;

    /**
     * Used only by refreshMenu to parse the stored menu set.
     */
    public Gson gson = new Gson();

    public interface MenuClickListener {
        void onMenuSelected(String menuCode);
    }

    /**
     * Views are looked up only after inflate has attached the layout to this view (attachToRoot is
     * true). refreshMenu comes last because it needs every layout, label and count field assigned.
     */
    public SceneSlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        getClass().getSimpleName();
        this.context = context;
        prefs = new PreferenceStore(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scene_slide_menu, this, true);
        settingButton = (ImageView) findViewById(R.id.iv_menu_setting);
        homeButton = (ImageView) findViewById(R.id.iv_menu_home);
        userNameText = (TextView) findViewById(R.id.tv_menu_name);
        userNameText.setText(prefs.getUserName());

        makeReportLayout = (RelativeLayout) findViewById(R.id.rl_make_report);
        qrReportLayout = (RelativeLayout) findViewById(R.id.rl_qr_report);
        reportReceivedLayout = (RelativeLayout) findViewById(R.id.rl_report_received);
        reportSentLayout = (RelativeLayout) findViewById(R.id.rl_report_sent);
        signOffReceivedLayout = (RelativeLayout) findViewById(R.id.rl_sign_off_received);
        signOffSentLayout = (RelativeLayout) findViewById(R.id.rl_sign_off_sent);
        staticsLayout = (RelativeLayout) findViewById(R.id.rl_statics);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rl_schedule);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        manualLayout = (RelativeLayout) findViewById(R.id.rl_manual);
        testPageLayout = (RelativeLayout) findViewById(R.id.rl_test_page);

        makeReportLabel = (TextView) findViewById(R.id.tv_make_report);
        qrReportLabel = (TextView) findViewById(R.id.tv_qr_report);
        reportReceivedLabel = (TextView) findViewById(R.id.tv_report_received);
        reportSentLabel = (TextView) findViewById(R.id.tv_report_sent);
        signOffReceivedLabel = (TextView) findViewById(R.id.tv_sign_off_received);
        signOffSentLabel = (TextView) findViewById(R.id.tv_sign_off_sent);
        staticsLabel = (TextView) findViewById(R.id.tv_statics);
        scheduleLabel = (TextView) findViewById(R.id.tv_schedule);
        noticeLabel = (TextView) findViewById(R.id.tv_notice);
        manualLabel = (TextView) findViewById(R.id.tv_manual);

        countReportReceived = (TextView) findViewById(R.id.tv_count_report_received);
        countNotice = (TextView) findViewById(R.id.tv_count_notice);
        countSchedule = (TextView) findViewById(R.id.tv_count_schedule);
        countSignOffReceived = (TextView) findViewById(R.id.tv_count_sign_off_received);

        // All taps go to this view's onClick, which tells them apart by view id. The user name,
        // label and count views get no listener.
        homeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        makeReportLayout.setOnClickListener(this);
        qrReportLayout.setOnClickListener(this);
        reportReceivedLayout.setOnClickListener(this);
        reportSentLayout.setOnClickListener(this);
        signOffSentLayout.setOnClickListener(this);
        signOffReceivedLayout.setOnClickListener(this);
        staticsLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        testPageLayout.setOnClickListener(this);

        refreshMenu();
    }

    /**
     * Entries are hidden before the stored menu set is applied, so an entry dropped from a
     * later menu set goes away after another refresh.
     */
    public void refreshMenu(){
        // Test page visibility is set on every refresh, whatever the stored menu set holds.
        if(BrieFormUtil.isDevBuild(context)){
            testPageLayout.setVisibility(View.VISIBLE);
        }
        else {
            testPageLayout.setVisibility(View.GONE);
        }

        String menuSetJson = prefs.getStringPref("MenuSet");
        // With no stored set (null or empty), the entries keep whatever visibility they already
        // had and SignOffYn is left unchanged.
        if (menuSetJson != null && menuSetJson.length() > 0) {
            CategoryList menuSet =
                gson.fromJson(menuSetJson, CategoryList.class);

            // Reset before the loop so that the flag ends as "Y" only when the current set
            // contains M05.
            prefs.setStringPref("SignOffYn", "N");

            // Every entry is hidden before the set is applied. The test page entry is not among
            // them; the build check above governs it.
            makeReportLayout.setVisibility(View.GONE);
            qrReportLayout.setVisibility(View.GONE);
            reportReceivedLayout.setVisibility(View.GONE);
            reportSentLayout.setVisibility(View.GONE);
            signOffReceivedLayout.setVisibility(View.GONE);
            signOffSentLayout.setVisibility(View.GONE);
            staticsLayout.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.GONE);

            // Each entry in the set shows one menu row and sets its label from the category name;
            // M03, M05, M08 and M09 also fill their new-item count. Codes not listed are ignored,
            // and if a code appears twice the later entry's name and count win. For example, a set
            // holding only M01 and M09 leaves just the make-report and notice rows visible. The
            // switch throws on a null category code.
            for (int j = 0; j < menuSet.getMenuList().size(); j++) {
                switch (menuSet.getMenuList().get(j).getCategoryCode()){
                    case "M01":
                        makeReportLayout.setVisibility(View.VISIBLE);
                        makeReportLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                    case "M02":
                        qrReportLayout.setVisibility(View.VISIBLE);
                        qrReportLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                    case "M03":
                        reportReceivedLayout.setVisibility(View.VISIBLE);
                        reportReceivedLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        countReportReceived.setText(menuSet.getMenuList().get(j).getNewCount());
                        break;
                    case "M04":
                        reportSentLayout.setVisibility(View.VISIBLE);
                        reportSentLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                    case "M05":
                        prefs.setStringPref("SignOffYn", "Y");
                        signOffReceivedLayout.setVisibility(View.VISIBLE);
                        signOffReceivedLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        countSignOffReceived.setText(menuSet.getMenuList().get(j).getNewCount());
                        break;
                    case "M06":
                        signOffSentLayout.setVisibility(View.VISIBLE);
                        signOffSentLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                    case "M07":
                        staticsLayout.setVisibility(View.VISIBLE);
                        staticsLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                    case "M08":
                        scheduleLayout.setVisibility(View.VISIBLE);
                        scheduleLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        countSchedule.setText(menuSet.getMenuList().get(j).getNewCount());
                        break;
                    case "M09":
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        countNotice.setText(menuSet.getMenuList().get(j).getNewCount());
                        break;
                    case "M10":
                        manualLayout.setVisibility(View.VISIBLE);
                        manualLabel.setText(menuSet.getMenuList().get(j).getCategoryName());
                        break;
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Uses the same menu codes as refreshMenu, plus three extras: M90 for home, M00 for
        // settings and M11 for the test page.
        switch (v.getId()) {
            case R.id.iv_menu_home:
                menuListener.onMenuSelected("M90");
                break;
            case R.id.iv_menu_setting:
                menuListener.onMenuSelected("M00");
                break;
            case R.id.rl_make_report:
                menuListener.onMenuSelected("M01");
                break;
            case R.id.rl_qr_report:
                menuListener.onMenuSelected("M02");
                break;
            case R.id.rl_report_received:
                menuListener.onMenuSelected("M03");
                break;
            case R.id.rl_report_sent:
                menuListener.onMenuSelected("M04");
                break;
            case R.id.rl_sign_off_received:
                menuListener.onMenuSelected("M05");
                break;
            case R.id.rl_sign_off_sent:
                menuListener.onMenuSelected("M06");
                break;
            case R.id.rl_statics:
                menuListener.onMenuSelected("M07");
                break;
            case R.id.rl_schedule:
                menuListener.onMenuSelected("M08");
                break;
            case R.id.rl_notice:
                menuListener.onMenuSelected("M09");
                break;
            case R.id.rl_manual:
                menuListener.onMenuSelected("M10");
                break;
            case R.id.rl_test_page:
                menuListener.onMenuSelected("M11");
                break;
        }
    }
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnMenuClickListener(MenuClickListener listener) {
        menuListener = listener;
    }
}
