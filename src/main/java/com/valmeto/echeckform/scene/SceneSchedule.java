/*
 * Shows a month's schedules for the logged-in user, filtered by a spinner whose key/value entries
 * come from a string array. initContent builds the views, the filter adapter, the list adapter and
 * the request holder. onResume first opens a detail screen for any push payload in the intent,
 * then requests the list. loadSchedules sends the user id, customer code, selected filter key and
 * yearMonth. handleApiResult refills the shared schedules list for request 70802. Row taps and
 * push messages both go through openDetail.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.form.widget.DatePickerDialog;
import app.model.KeyValuePair;
import app.form.core.presenter.ScheduleListCallback;
import app.form.core.presenter.ScheduleRequestHolder;
import app.request.ScheduleParams;
import app.response.PushData;
import app.response.ScheduleList;
import app.form.listener.BaseActivity;
import app.form.listener.ScheduleDateSelectListener;
import app.form.listener.ScheduleDismissListener;

import java.util.ArrayList;

public class SceneSchedule extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Passed as the button index to both date dialog buttons and used as the starting row index in
     * the view holder's click handler.
     */
    public static final int INDEX_ZERO = 0;

    public Button yearButton;
    public Spinner filterSpinner;
    public FileTypeAdapter filterAdapter;
    /**
     * Backs the spinner: spinner position i maps to filters.get(i), whose key becomes
     * selectedFilter.
     */
    public ArrayList<KeyValuePair> filters;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public SceneSchedule.ScheduleAdapter adapter;
    /**
     * The adapter keeps this same list object, so handleApiResult changes it in place and only
     * needs notifyDataSetChanged, not a new adapter.
     */
    public ArrayList<ScheduleList.ScheduleItem> schedules;

    public ScheduleRequestHolder presenter;

    // Skips the spinner's first selection callback after the screen is created
    public Boolean ignoreFilterChange = Boolean.FALSE;
    /**
     * Key of the chosen filter, sent as the filter parameter of every list request; it stays empty
     * until the spinner reports a selection.
     */
    public String selectedFilter = "";
    /**
     * Date string sent with each list request and given to the date picker as its starting value;
     * initContent replaces the initial value with the current date.
     */
    public String yearMonth = "19700101";

    @Override
    public void onAction(int idx, String title) {
        onTitleButton(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_schedule);
        setTitleBarOptions(true, true);

        // Set before the spinner listener exists, so the first onItemSelected only records the
        // filter key and clears the flag instead of sending a second list request next to the one
        // in onResume.
        ignoreFilterChange = Boolean.TRUE;
    }

    @Override
    public void initContent() {
        // Must run before the button label is set and before any request, because both read
        // yearMonth.
        yearMonth = BrieFormUtil.getCurrentDate();

        yearButton = (Button)findViewById(R.id.btn_schedule_year);
        yearButton.setText(BrieFormUtil.formatYearMonthKorean(yearMonth));

        filterSpinner = (Spinner)findViewById(R.id.sp_schedule_filter);
        filters = new ArrayList<KeyValuePair>();
        filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filters);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        String[] dataArray = getResources().getStringArray(R.array.filter_schedule);
        if (dataArray != null) {
            for (String strData : dataArray) {
                // Each entry is split on commas, with index 0 as key and index 1 as value: "k,v"
                // gives key k and value v, and an entry without a comma throws
                // ArrayIndexOutOfBoundsException.
                String[] valueArray = strData.split(",");
                KeyValuePair kv = new KeyValuePair(valueArray[0], valueArray[1]);
                filters.add(kv);
            }
        }
        // The adapter was built over the still-empty list, so it has to be told that the list was
        // filled.
        filterAdapter.notifyDataSetChanged();
        filterSpinner.setOnItemSelectedListener(this);

        yearButton.setOnClickListener(this);

        setTitleText(R.string.schedule);
        showTitleBarButtons(1, R.drawable.btn_menu);

        recyclerView = (RecyclerView)findViewById(R.id.rv_schedule);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        schedules = new ArrayList<>();
        adapter = new SceneSchedule.ScheduleAdapter(schedules);
        // loadSchedules reaches the API service through this holder's apiClient.
        presenter = new ScheduleRequestHolder(this, handler);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // While no selection callback has arrived yet, this forces position 0, so the first
        // callback records the first filter's key.
        if (ignoreFilterChange) {
            filterSpinner.setSelection(0);
        }

        Intent intent = getIntent();
        // A push-launched intent opens the detail screen at once. The extra is then removed, so
        // the next onResume, for example on returning from that screen, does not open it again.
        if (intent.hasExtra("PushMessage")) {
            String strJson = intent.getStringExtra("PushMessage");
            // The JSON payload is parsed with Gson into PushData. Its receiver index goes where a
            // row tap passes getScheduleIdx.
            PushData pushData = (new Gson()).fromJson(strJson, PushData.class);
            openDetail(pushData.getScheduleSeq(), pushData.getTitle(), pushData.getScheduleReceiverIdx());
            intent.removeExtra("PushMessage");
        }

        // Reloads on every resume, so coming back from the detail screen shows current report
        // flags.
        loadSchedules();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Storing the new intent lets the next onResume find a push extra that arrived while
            // this screen was already open. A null intent keeps the old one.
            setIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and reported as not consumed (false). Every other key
        // goes to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_schedule_year: {
                // The picker opens on the current yearMonth. Both of its buttons get listeners
                // built from this activity and the dialog.
                final DatePickerDialog dialog = new DatePickerDialog(this, yearMonth, true);
                dialog.title = getString(R.string.select);
                dialog.setLeftButton(null, INDEX_ZERO, new ScheduleDismissListener(this, dialog));
                dialog.setRightButton(null, INDEX_ZERO, new ScheduleDateSelectListener(this, dialog));
                dialog.show();
            } break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The key is read from the spinner's current position rather than from pos. The two
        // normally agree.
        selectedFilter = filters.get(filterSpinner.getSelectedItemPosition()).key;

        // After creation, the first callback only records the filter. Every later change reloads
        // the list.
        if (ignoreFilterChange) {
            ignoreFilterChange = Boolean.FALSE;
        } else {
            loadSchedules();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final void loadSchedules() {
        ScheduleRequestHolder presenter = this.presenter;
        ScheduleParams params = new ScheduleParams(iApp.getUserId(), iApp.getCustomerCode(), selectedFilter, yearMonth);
        // Request id 70802 is matched in handleApiResult, so both places must change together.
        presenter.apiClient.service.requestScheduleList(params).enqueue(new ScheduleListCallback(presenter, 70802));
    }

    @Override
    public void handleApiResult(int reqId, String responseCode, Object result, String responseMessage, int resultOrder) {
        if (reqId == 70802) {
            // Only response code "1" counts as success. Any other code empties the list instead of
            // leaving old rows on screen.
            if (responseCode.compareTo("1") == 0) {
                ScheduleList scheduleList = (ScheduleList) result;
                schedules.clear();
                schedules.addAll(scheduleList.getSchedules());
            }
            else {
                schedules.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner, non-static adapter, so binding can call getString and getDrawable on the activity and
     * rows can reach openDetail.
     */
    public class ScheduleAdapter extends RecyclerView.Adapter {
        public ArrayList<ScheduleList.ScheduleItem> items;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ScheduleAdapter(ArrayList<ScheduleList.ScheduleItem> listString) {
            // Keeps the caller's list by reference, not a copy.
            this.items = listString;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_schedule_item, parent, false);
            return new SceneSchedule.ScheduleAdapter.ScheduleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SceneSchedule.ScheduleAdapter.ScheduleViewHolder holder = (SceneSchedule.ScheduleAdapter.ScheduleViewHolder) viewHolder;
            holder.titleView.setText(items.get(position).getTitle());
            holder.typeView.setText(items.get(position).getScheduleType());
            holder.dateView.setText(BrieFormUtil.formatDateTime(items.get(position).getDateTime(), true, true, true));
            // schedule_sender_name is a format string that takes the sender name, then the sender
            // id.
            String strSender = String.format(getString(R.string.schedule_sender_name),
                    items.get(position).getSenderName(), items.get(position).getSenderId());
            holder.nameView.setText(strSender);

            int resId = 0;
            // Report flags "00" to "04" each select a condition drawable. These are the same codes
            // that SceneScheduleDetail compares against the button tags.
            switch (items.get(position).getReportFlag()) {
                case "00": {
                    resId = R.drawable.schedule_condition_00;
                } break;
                case "01": {
                    resId = R.drawable.schedule_condition_01;
                } break;
                case "02": {
                    resId = R.drawable.schedule_condition_02;
                } break;
                case "03": {
                    resId = R.drawable.schedule_condition_03;
                } break;
                case "04": {
                    resId = R.drawable.schedule_condition_04;
                } break;
            }

            holder.flagView.setBackground(getDrawable(resId));
        }

        public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView nameView;
            public TextView dateView;
            public TextView typeView;
            public ImageView flagView;

            public ScheduleViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tv_schedule_title);
                nameView = (TextView) itemView.findViewById(R.id.tv_schedule_name);
                dateView = (TextView) itemView.findViewById(R.id.tv_schedule_date);
                typeView = (TextView) itemView.findViewById(R.id.tv_schedule_type);
                flagView = (ImageView) itemView.findViewById(R.id.iv_schedule_flag);

                // The whole row is clickable, not only its text views.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int idx = INDEX_ZERO;
                // The holder's current adapter position is used directly as the index into items.
                idx = getAdapterPosition();
                // Rows pass getScheduleIdx as the detail index.
                outerSchedule().openDetail(
                        items.get(idx).getScheduleSeq(),
                        items.get(idx).getTitle(),
                        items.get(idx).getScheduleIdx());
            }
        }

        /**
         * Gives the nested view holder access to the enclosing activity.
         */
        final SceneSchedule outerSchedule() {
            return SceneSchedule.this;
        }
    }

    /**
     * The extra keys ScheduleSeq, ScheduleTitle and ScheduleIdx are the ones
     * SceneScheduleDetail.initContent reads, so renaming one side breaks the other.
     */
    public final void openDetail(String seq, String title, String idx) {
        Intent intent = new Intent(this, SceneScheduleDetail.class);
        intent.putExtra("ScheduleSeq", seq);
        intent.putExtra("ScheduleTitle", title);
        intent.putExtra("ScheduleIdx", idx);
        startActivity(intent);
    }
}
