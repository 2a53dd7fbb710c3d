/*
 * Lets the user choose a report period as whole days or whole months, then opens ViewStatics with
 * a report URL built from that period. onCreate fills the two read-only date boxes with the first
 * of the current month and today. The two radio buttons switch the boxes between yyyy-MM and
 * yyyy-MM-dd text, and periodMode records which form is shown. The search button rebuilds full
 * dates from the boxes, checks the span with isWithinRange, and appends the period, sequence and
 * mode to the URL the caller passed in. Date pickers and the download popup hand their choices to
 * listener classes that are given this activity.
 */
package com.valmeto.echeckform.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmeto.echeckform.mfmc.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import util.log.Logger;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.ReportDialogDismissClick;
import app.ui.listeners.SelectStaticsSendClick;
import app.ui.listeners.SelectStaticsDialogDismissClick;
import app.ui.listeners.SelectStaticsDateClick;
import app.ui.listeners.SelectStaticsDismissClick;
import app.ui.listeners.StaticsDatePickListener;
import app.form.widget.DatePickerDialog;
import app.api.OrderApprovalClient;
import app.popup.PopUpDownload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 통계 조회 즉 월별  현황들
 * 조회 기간을 선택하는 창
 */
public class SelectStatics extends BaseActivity {
    /**
     * Tag used for every Logger call in this class.
     */
    public final String logTag = getClass().getSimpleName();
    public String title;
    /**
     * Base report address read from the "strURL" extra; the search button appends the query string
     * to it, and the result goes into r_url.
     */
    public String url;
    public String r_url; // 조회하기 버튼을 눌렀을 때 ViewStatics 로 넘기는 URL
    /**
     * Sent as sheet_call. It starts as "1", but initViews replaces it with the "SEQ" extra, which
     * is null if the caller does not set that extra.
     */
    public String sequence = "1";
    /**
     * Result of the approval request. handleResult closes the screen only when it is true, and
     * onBackPressed returns it to the caller as "Approved".
     */
    public boolean approved;
    public OrderApprovalClient statsClient;

    /**
     * sdf writes the current time as day 01 of this month and sdf2 writes today; their output is
     * compared with the box text to detect the current month.
     */
    public SimpleDateFormat sdf, sdf2;
    /**
     * Set once in onCreate, so "today" means the moment the screen was created, even if it stays
     * open past midnight.
     */
    public Date time;
    /**
     * startDate and endDate are the period values sent with the approval request in
     * onRequestResult.
     */
    public String startDate;
    public String endDate;
    /**
     * "d" means the boxes hold yyyy-MM-dd and "m" means they hold yyyy-MM. The value is sent as
     * md_gubun and decides how the pickers parse the boxes.
     */
    public String periodMode = "d";
    public Button selectButton;

    /**
     * Hidden label (GONE in onCreate) that mirrors periodMode and the built URL.
     */
    public TextView testView;
    public EditText startDateBox, endDateBox;
    public RadioGroup periodSelectorButton;
    /**
     * periodButton switches to month mode and periodButton_2 switches back to days; only the
     * button for the other mode is enabled at a time.
     */
    public RadioButton periodButton, periodButton_2, checkedButton;



    @Override
    public void onButtonClick(int id, String tag) {
        // The slide menu handler runs for every id before the switch. Id 2 goes back, and id 32
        // offers the download popup.
        onSlideMenuAction(id);
        switch (id) {
            case 2:
                onBackPressed();
                break;
            case 16:
                break;
            case 32:
                int flag = 0;
                // 저장소 권한이 없으면 먼저 권한을 요청

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    // Once permissions are requested, the popup is not shown on this click, so the
                    // user has to press again after answering the permission prompt.
                    flag = 1;
                }

                if (flag == 0) {
                    PopUpDownload firstDialog = new PopUpDownload(this);
                    firstDialog.title = getString(R.string.download);
                    // Both buttons hand this activity and the popup to their listener, so the
                    // listener can read the screen state and close the dialog.
                    firstDialog.setPositiveButton(null, 0, new SelectStaticsSendClick(this, firstDialog)); // 확인 클릭시
                    firstDialog.setNegativeButton(null, 0, new ReportDialogDismissClick(this, firstDialog)); // 취소 클릭시
                    firstDialog.show();
                }


                break;
        }
    }

    @Override
    public void initViews() {
        // Title, URL and sequence all come from the launching intent; setTitleText then shows the
        // title.
        Intent i = getIntent();

        i.getStringExtra("customer_number"); // 고객사 번호
        sequence = i.getStringExtra("SEQ");

        title = i.getStringExtra("StaticsTitle");
        url = i.getStringExtra("strURL");
        setTitleText(title);
        setTitleButton(10);
        statsClient = new OrderApprovalClient(getApplicationContext());
        apiClient = statsClient;

        Logger.debug(logTag, "URL: " + url);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRequestResult(int requestCode, int arg1, int arg2) {
        // Request 1 submits the order approval for the stored member id and the current period.
        // The outcome is kept in approved for handleResult message 1.
        switch (requestCode) {
            case 1: //결제 승인시

                approved = statsClient.submitOrderApproval(preferences.getMemberId(), null, startDate, endDate);
                break;
        }
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 1:
                if (approved) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK. "Approved" is false unless an approval request succeeded
        // first.
        Intent i = new Intent();
        i.putExtra("Approved", approved);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 월단위 조회, 일단위 조회 형식을 선택 +
     * 사용자 입력 값 유효성을 체크하고 최종적으로 통계 화면을 여는 파트
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_statics);
        configureTitleBar(true, false);
        // 기본 레이아웃을 불러오는 메소드
        long mNow = System.currentTimeMillis(); // 단말기의 현재 시간을 밀리 초단위로 return
        time = new Date(mNow); // 현재 시각
        // The literal 01 in the pattern means sdf always yields the first day of the current
        // month, whatever today is.
        sdf = new SimpleDateFormat("yyyy-MM-01"); // 이번 달 1일 형식
        sdf2 = new SimpleDateFormat("yyyy-MM-dd"); // 현재 시간 중 년월일 값을 구함

        selectButton = (Button) findViewById(R.id.btn_selectStatitcs); // 조회하기 버튼
        testView = (TextView) findViewById(R.id.test);
        startDateBox = (EditText) findViewById(R.id.start_DateBox); //시작날짜 출력
        endDateBox = (EditText) findViewById(R.id.end_DateBox); // 종료날짜 출력

        periodSelectorButton = (RadioGroup) findViewById(R.id.md_rg);
        periodButton = (RadioButton) findViewById(R.id.rb_item);
        periodButton_2 = (RadioButton) findViewById(R.id.rb_item2);


        testView.setVisibility(View.GONE);
        periodButton.setEnabled(true);
        periodButton_2.setEnabled(false);

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checked button is looked up at click time from the radio group, not taken
                // from periodMode.
                checkedButton = (RadioButton) findViewById(periodSelectorButton.getCheckedRadioButtonId());

                boolean flag = true;
                String end;
                String start;
                // Month mode is detected from the checked button's label containing the Korean
                // word for month.
                if(checkedButton.getText().toString().contains("월")){
                    periodMode = "m";
                    testView.setText(periodMode);
                    // Both the month numbers and the years are compared.
                    int endday = parseDatePart(endDateBox.getText().toString(), 2);
                    int monthly = parseDatePart(sdf.format(time).toString(), 2);

                    // For an end month other than the current one, the end becomes that month's
                    // last day. getActualMaximum returns 28 to 31, for example 29 for February in
                    // a leap year.
                    if (endday != monthly || parseDatePart(endDateBox.getText().toString(), 1) != parseDatePart(sdf.format(time), 1)) {
                        int year = parseDatePart(endDateBox.getText().toString(), 1);
                        int month = parseDatePart(endDateBox.getText().toString(), 2);
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months count from zero, so month 2 from the box becomes index
                        // 1.
                        calendar.set(year, month - 1, 1);
                        end = endDateBox.getText().toString() + "-" + calendar // 종료날짜에 못미칠경우 종료날짜의 마지막날로 사용
                                .getActualMaximum(Calendar.DAY_OF_MONTH);
                    } else {
                        end = sdf2.format(time).toString(); // 이번달 일 경우 현재 일까지
                    }

                    start = startDateBox.getText().toString() + "-01"; // 시작 월의 1일부터

                    // Twelve months are checked as at most 12 × 31 = 372 days between the two
                    // dates.
                    if(!isWithinRange(start, end, 12)){
                        Toast.makeText(SelectStatics.this, "12개월 이상 조회할수 없습니다.", Toast.LENGTH_LONG).show();
                        flag=false;
                    }

                }else{
                    periodMode = "d";
                    start = startDateBox.getText().toString();
                    end = endDateBox.getText().toString();

                    // Day mode allows 3 × 31 = 93 days. Dates 93 days apart pass, and 94 days
                    // apart are rejected.
                    if(!isWithinRange(start, end, 3)){
                        Toast.makeText(SelectStatics.this, "3개월 이상 조회할수 없습니다.", Toast.LENGTH_LONG).show();
                        flag=false;
                    }
                    testView.setText(periodMode);
                }

                // A failed range check has already shown a toast, so the user stays here to adjust
                // the dates.
                if(flag){
                    testView.setText(url);
                    Intent Statics = new Intent(SelectStatics.this, ViewStatics.class);
                    // s_date and e_date are always full yyyy-MM-dd strings here, because month
                    // mode rebuilt them above.
                    r_url = url + "?s_date=" + start + "&e_date=" + end + "&sheet_call=" + sequence + "&md_gubun=" + periodMode + "&mobile_yn=y";  // 조회 기간을 붙인 통계 URL
                    testView.setText(r_url);
                    Statics.putExtra("ReportUrl", r_url);
                    Statics.putExtra("StaticsTitle", title);
                    startActivity(Statics);
                }


            }
        });
        /* 날짜 입력란의 기본값을 이번 달 1일과 오늘 날짜로 설정 */
        startDateBox.setFocusable(false);
        // With focus disabled the keyboard never opens, so the dates change only through the
        // picker dialogs.
        endDateBox.setFocusable(false);

        // The defaults match the starting day mode: periodMode "d", with periodButton enabled so
        // month mode can be chosen.
        startDateBox.setText(sdf.format(time));
        endDateBox.setText(sdf2.format(time));

        startDateBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String new_date = startDateBox.getText().toString();

                DatePickerDialog firstDialog;
                if (periodMode.equals("m")) {
                    // In month mode the box holds only yyyy-MM, so "-01" is added before parsing.
                    // The picker receives the date as yyyyMMdd.
                    DateTime dt = DateTime.parse(new_date + "-01",DateTimeFormat.forPattern("yyyy-MM-dd"));
                    firstDialog = new DatePickerDialog(SelectStatics.this, dt.toString("yyyyMMdd"));
                } else {
                    DateTime dt = DateTime.parse(new_date,DateTimeFormat.forPattern("yyyy-MM-dd"));
                    firstDialog = new DatePickerDialog(SelectStatics.this, dt.toString("yyyyMMdd"));
                }
                firstDialog.title = getString(R.string.pick_date); //DatePickerDialog 타이틀 설정

                // A confirmed start date goes to StaticsDatePickListener, while the end picker
                // uses SelectStaticsDateClick. The two boxes are therefore updated by different
                // listeners.
                firstDialog.setPositiveButton(null, 0, new StaticsDatePickListener(SelectStatics.this, firstDialog));
                firstDialog.setNegativeButton(null, 0, new SelectStaticsDismissClick(SelectStatics.this, firstDialog));
                firstDialog.show();
            }
        });

        endDateBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String new_date = endDateBox.getText().toString();
                StringBuilder stringBuilder;
                DatePickerDialog secondDialog;
                if (periodMode.equals("m")) {
                    int endday = parseDatePart((new_date).toString(), 2);
                    int monthly = parseDatePart((sdf.format(time).toString()), 2);

                    // A past month opens the picker on day 15. The current month of this year
                    // opens it on today's day.
                    if (endday != monthly || parseDatePart(new_date, 1) != parseDatePart(sdf.format(time), 1)) {
                        // Day 15 exists in every month, so this string always parses.
                        stringBuilder = new StringBuilder().append(new_date).append("-15");
                    } else {
                        stringBuilder = new StringBuilder().append(new_date).append("-");
                        stringBuilder.append(parseDatePart(sdf.format(time),3));
                    }
                    DateTime dt = DateTime.parse(stringBuilder.toString(),
                            DateTimeFormat.forPattern("yyyy-MM-dd"));
                    secondDialog = new DatePickerDialog(SelectStatics.this, dt.toString("yyyyMMdd"));
                } else {
                    DateTime dt = DateTime.parse(new_date,
                            DateTimeFormat.forPattern("yyyy-MM-dd"));
                    secondDialog = new DatePickerDialog(SelectStatics.this, dt.toString("yyyyMMdd"));
                }
                secondDialog.title = getString(R.string.pick_date); //DatePickerDialog 타이틀 설정

                secondDialog.setPositiveButton(null, 0, new SelectStaticsDateClick(SelectStatics.this, secondDialog));
                secondDialog.setNegativeButton(null, 0, new SelectStaticsDialogDismissClick(SelectStatics.this, secondDialog));
                secondDialog.show();

            }
        });

        // The group listener does nothing; mode changes are handled by the two buttons' own
        // listeners.
        periodSelectorButton.setOnClickListener(new RadioGroup.OnClickListener() {
            public void onClick(View v) {
            }
        });

        periodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                periodMode = "m";
                // Keeps the first seven characters, yyyy-MM. This relies on the boxes holding full
                // dates, which holds because this button is enabled only in day mode.
                startDateBox.setText(startDateBox.getText().toString().substring(0, 7));
                endDateBox.setText(endDateBox.getText().toString().substring(0, 7));
                testView.setText(periodMode);
                periodButton.setEnabled(false);
                periodButton_2.setEnabled(true);
            }
        });


        periodButton_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                periodMode = "d";

                int endday = parseDatePart(endDateBox.getText().toString(), 2);
                int monthly = parseDatePart(sdf.format(time).toString(), 2);

                // The same rule as the search button: a past end month expands to its last day,
                // and the current month expands to today.
                if (endday != monthly || parseDatePart(endDateBox.getText().toString(), 1) != parseDatePart(sdf.format(time), 1)) {
                    int year = parseDatePart(endDateBox.getText().toString(), 1);
                    int month = parseDatePart(endDateBox.getText().toString(), 2);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, 1);
                    endDateBox.setText(endDateBox.getText().toString() + "-" + calendar // 종료날짜에 못미칠경우 종료날짜의 마지막날로 사용
                            .getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    endDateBox.setText(sdf2.format(time).toString()); // 당월일 경우 현재 일까지
                }

                startDateBox.setText(startDateBox.getText().toString() + "-01"); // RadioButton 선택시 일단위 형식에 맞는 시작날짜 표시

                // If restoring the start to day 01 makes the span longer than 93 days, the start
                // falls back to the first of the current month.
                if(!isWithinRange(startDateBox.getText().toString(), endDateBox.getText().toString(), 3)){
                    startDateBox.setText(sdf.format(time));
                }
                else{
                    startDateBox.setText(startDateBox.getText().toString());
                }


                testView.setText(periodMode);
                periodButton.setEnabled(true);
                periodButton_2.setEnabled(false);
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only 1002 is handled, which is the code used by the storage permission request in
            // onButtonClick.
            case 1002:
                if (grantResults.length > 0) {
                    int check = grantResults[0];
                }

                break;
        }
    }

    // yyyy-MM-dd 형식의 문자열에서 연(1), 월(2), 일(3) 값을 꺼내는 메소드
    public int parseDatePart(String date, int value) {
        // For example, "yyyy-05" with value 2 gives 5. A missing part throws
        // ArrayIndexOutOfBoundsException, text that is not a number throws NumberFormatException,
        // and a value other than 1 to 3 returns 0.
        String[] array = date.split("-");
        int ret = 0;
        switch (value) {
            case 1:
                ret = Integer.parseInt(array[0]);
                break; // yyyy
            case 2:
                ret = Integer.parseInt(array[1]);
                break; // mm
            case 3:
                ret = Integer.parseInt(array[2]);
                break; // dd
        }
        return ret;
    }

    /**
     * type is a number of months, and each month counts as 31 days. Only the upper limit is
     * checked.
     */
    public boolean isWithinRange(String start, String end, int type) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate = null;
        Date endDate = null;

        try {
            startDate = dateFormat.parse(start);
        } catch (ParseException pe) {
            Logger.error(logTag, "ParseException : " + pe);
        }
        try {
            endDate = dateFormat.parse(end);
        } catch (ParseException pe) {
            Logger.error(logTag, "ParseException : " + pe);
        }
        long diff = endDate.getTime() - startDate.getTime();
        // Integer division by 86,400,000 milliseconds drops any part day, so the count is in whole
        // days.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if(diffDays<=type*31)
            return true;
        else
            return false;
    }
}
