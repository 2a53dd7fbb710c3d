/*
 * Shows a month's schedule list, filtered by a group type picked in a spinner and a date picked
 * from a dialog, and opens ScheduleDetail for a tapped row or for a push message. Loading goes
 * through startRequest(1). onRequestResult posts the customer number, member id, selectedFilter
 * and selectedDate, then parses the reply into scheduleItems. handleResult copies that list into
 * displayedItems, which ScheduleAdapter renders. A request runs on every resume, on each user
 * filter change and on each confirmed date, and skipSelection keeps the spinner's first callback
 * from adding one more.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.api.BaseNetworkClient;
import app.api.FileApi;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.form.widget.DatePickerDialog;
import app.model.KeyValuePair;
import app.response.ScheduleList.ScheduleItem;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    public final String logTag = this.getClass().getSimpleName();

    /**
     * Result of the latest fetch, replaced by each code 1 request. It is null after a failed
     * build, a null response or any parse error, and handleResult then keeps the rows already on
     * screen.
     */
    public ArrayList<ScheduleItem> scheduleItems;
    /**
     * The adapter holds this same list by reference, so handleResult refills it in place with
     * clear and addAll instead of assigning a new list, which the adapter would never see.
     */
    public ArrayList<ScheduleItem> displayedItems;
    public ScheduleAdapter adapter;

    public FileApi requester;

    public ListView scheduleList;
    public Spinner filterSpinner;
    public ArrayList<KeyValuePair> filterItems;
    public FileTypeAdapter filterAdapter;
    public Button yearButton;

    /**
     * Overwritten with the current date in initViews before any request. After that, only the date
     * dialog's Confirm changes it, and it is sent as SCHEDULE_DATE.
     */
    public String selectedDate = "19700101";
    /**
     * Set true in onCreate. onResume reads it to reset the spinner, and the first onItemSelected
     * call clears it without sending a request.
     */
    public Boolean skipSelection = false;
    /**
     * Key of the chosen spinner entry, sent as GROUP_TYPE. It stays empty until onItemSelected
     * first runs.
     */
    public String selectedFilter = "";

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView nameView;
        public TextView dateView;
        public TextView typeView;
        public LinearLayout conditionLayout;
        public ImageView conditionIcon00;
        public ImageView conditionIcon01;
        public ImageView conditionIcon02;
        public ImageView conditionIcon03;
        public ImageView conditionIcon04;
    }

    /**
     * Renders whatever list it was constructed with, by reference, so changes to that list show
     * after notifyDataSetChanged.
     */
    public class ScheduleAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<ScheduleItem> items;

        public ScheduleAdapter(Context context, ArrayList<ScheduleItem> a) {
            items = a;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * When convertView is null, a new row is inflated, its five condition icons are tagged,
         * and its holder is stored as the view tag. A recycled row just reads that holder back, so
         * every row is bound the same way below.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater)LayoutInflater.from(this.context);
                convertView = inflater.inflate(R.layout.schedule_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_schedule_title);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_schedule_name);
                holder.dateView = (TextView)convertView.findViewById(R.id.tv_schedule_date);
                holder.typeView = (TextView)convertView.findViewById(R.id.tv_schedule_type);
                RelativeLayout titleView = (RelativeLayout)convertView.findViewById(R.id.rl_schedule_title);
                holder.conditionLayout = (LinearLayout)convertView.findViewById(R.id.lv_schedule_condition_main);
                holder.conditionIcon00 = (ImageView)convertView.findViewById(R.id.iv_schedule_condition_00);
                holder.conditionIcon01 = (ImageView)convertView.findViewById(R.id.iv_schedule_condition_01);
                holder.conditionIcon02 = (ImageView)convertView.findViewById(R.id.iv_schedule_condition_02);
                holder.conditionIcon03 = (ImageView)convertView.findViewById(R.id.iv_schedule_condition_03);
                holder.conditionIcon04 = (ImageView)convertView.findViewById(R.id.iv_schedule_condition_04);
                // These tags are the values that each item's reportFlag is matched against when
                // the row is bound.
                holder.conditionIcon00.setTag("00");
                holder.conditionIcon01.setTag("01");
                holder.conditionIcon02.setTag("02");
                holder.conditionIcon03.setTag("03");
                holder.conditionIcon04.setTag("04");
                convertView.setBackgroundResource(R.drawable.bg_list_item);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.titleView.setText(items.get(position).title);
            holder.typeView.setText(items.get(position).scheduleType);            
            holder.nameView.setText(items.get(position).senderName);
            holder.dateView.setText(BrieFormUtil.formatDateTime(items.get(position).pushDate, true, true, true));

            // The sender line replaces the plain name set just above it. schedule_sender_name is
            // used as a String.format pattern, with senderName and senderId as its two arguments.
            String senderFormat = getString(R.string.schedule_sender_name);
            String senderName = String.format(senderFormat, items.get(position).senderName, items.get(position).senderId);
            holder.nameView.setText(senderName);
            
            // show only the condition icon whose tag matches the report flag
            int count = holder.conditionLayout.getChildCount();
            for(int i=0; i<count; i++) {
                // Every child of conditionLayout needs a tag and each item needs a non-null
                // reportFlag, because both are dereferenced here. Example: with reportFlag "02",
                // the child tagged "02" becomes VISIBLE and the other four become GONE.
                String tag = holder.conditionLayout.getChildAt(i).getTag().toString();
                if( items.get(position).reportFlag.compareTo(tag) == 0 ) {
                    holder.conditionLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    holder.conditionLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    
    /**
     * Only code 1 does work: it builds the request, posts it and stores the parsed outcome in
     * scheduleItems, which handleResult reads under the same code. Other codes fall through to
     * default.
     */
    @Override
    public void onRequestResult(int what, int arg1, int arg2) {

        switch (what) {
            case 1:
                BaseNetworkClient client = this.requester;
                JSONObject params = new JSONObject();
                try {
                    params.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerNumber());
                    params.put("MEMBER_ID", client.sessionStore.getMemberId());
                    params.put("GROUP_TYPE", selectedFilter);
                    params.put("SCHEDULE_DATE", selectedDate);
                } catch (JSONException e) {
                    // A failure while building params is recorded on the client and scheduleItems
                    // is cleared. The break skips the post, so no request is sent.
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                    scheduleItems = null;
                    break;
                }
                // The endpoint is the configured server URL with mobile/schedule.list appended.
                String response = client.postJson(client.serverConfig.getServerUrl() + "mobile/schedule.list", params);
                ArrayList<ScheduleItem> list = null;
                if (response != null) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // SCHEDULE carries the array as a string, so it is parsed a second time. A
                        // key missing from a row leaves the matching item field unset.
                        JSONArray array = new JSONArray(result.getString("SCHEDULE"));
                        ArrayList<ScheduleItem> parsed = new ArrayList<ScheduleItem>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ScheduleItem item = new ScheduleItem();
                            if (jsonObject.has("TITLE")) {
                                item.title = jsonObject.getString("TITLE");
                            }
                            if (jsonObject.has("PUSH_DATE")) {
                                item.pushDate = jsonObject.getString("PUSH_DATE");
                            }
                            if (jsonObject.has("SENDER_NAME")) {
                                item.senderName = jsonObject.getString("SENDER_NAME");
                            }
                            if (jsonObject.has("SENDER_ID")) {
                                item.senderId = jsonObject.getString("SENDER_ID");
                            }
                            if (jsonObject.has("REPORT_FLAG")) {
                                item.reportFlag = jsonObject.getString("REPORT_FLAG");
                            }
                            if (jsonObject.has("SEQ")) {
                                item.seq = jsonObject.getString("SEQ");
                            }
                            if (jsonObject.has("SCHEDULE_TYPE")) {
                                item.scheduleType = jsonObject.getString("SCHEDULE_TYPE");
                            }
                            if (jsonObject.has("IDX")) {
                                item.idx = jsonObject.getString("IDX");
                            }
                            parsed.add(item);
                        }
                        // list is assigned only after every row has parsed. A failure on any row
                        // therefore leaves it null, never a partial list.
                        list = parsed;
                    } catch (JSONException e) {
                        client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
                    } catch (Exception e) {
                        client.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
                    }
                }
                // A null response and a caught exception both arrive here with list still null.
                scheduleItems = list;
                break;

            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int buttonId, String action) {
        // Title-bar buttons are all forwarded to the slide-menu handler.
        this.onSlideMenuAction(buttonId);
    }

    @Override
    public void initViews() {
        selectedDate = BrieFormUtil.getCurrentDate();
        // One FileApi object serves as both apiClient and requester. The requests in
        // onRequestResult go through requester.
        apiClient = requester = new FileApi(this);

        //-----------------------------------------------
        //  일자
        //-----------------------------------------------
        yearButton = (Button) findViewById(R.id.btn_schedule_year);
        // The button shows the year and month of selectedDate, and the same call refreshes it
        // after the date changes.
        yearButton.setText(BrieFormUtil.formatYearMonthKorean(selectedDate));

        //-----------------------------------------------
        //  필터
        //-----------------------------------------------
        filterSpinner = (Spinner) findViewById(R.id.sp_schedule_filter);

        // filter adapter
        filterItems = new ArrayList<KeyValuePair>();
        filterAdapter = new FileTypeAdapter(this,
                android.R.layout.simple_spinner_item, 
                filterItems);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        // The spinner items come from the filter_schedule string array. They are added to the list
        // the adapter already holds, so notifyDataSetChanged is needed afterwards.
        String[] filters = getResources().getStringArray(R.array.filter_schedule);
        if(filters != null) {
            for(String item : filters) {
                // Each entry must contain a comma, otherwise parts[1] throws. For an entry "k,v"
                // the key is "k" and the value is "v", and any text after a second comma is
                // dropped.
                String[] parts = item.split(",");
                KeyValuePair filter = new KeyValuePair(parts[0], parts[1]);
                filterItems.add(filter);
            }
        }
        filterAdapter.notifyDataSetChanged();
        
        //-----------------------------------------------
        //  List View
        //-----------------------------------------------
        // schedule adapter
        this.displayedItems = new ArrayList<ScheduleItem>();
        // The list starts empty, and rows only arrive through handleResult.
        adapter = new ScheduleAdapter(this, this.displayedItems);
        scheduleList = (ListView)findViewById(R.id.lv_schedule_list);
        // initData attaches listeners to the views found here, so it relies on this method having
        // run first.
        scheduleList.setAdapter(adapter);

        setTitleText(R.string.schedule);
        showTitleBarItems(1, R.drawable.btn_menu);
    }

    @Override
    public void initData() {
        scheduleList.setOnItemClickListener(this);
        filterSpinner.setOnItemSelectedListener(this);
        yearButton.setOnClickListener(this);
    }
    
    @Override
    public void handleResult(Message msg) {
        
        switch (msg.what) {
            case 1:
                // When scheduleItems is null, the rows already shown stay as they are.
                if (scheduleItems != null) {
                    this.displayedItems.clear();
                    this.displayedItems.addAll(scheduleItems);
                    adapter.notifyDataSetChanged();
                }
                break;
    
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_list);
        configureTitleBar(true, true);

        // Setting the flag here lets the first spinner callback be told apart from later ones
        // chosen by the user.
        this.skipSelection = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back closes the screen, and returning false reports the event as unhandled. Other
        // keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        this.onBackPressed();

        return false;
    }

    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_schedule_year:
            // The dialog opens on selectedDate. Cancel only closes it, while Confirm stores the
            // chosen date, updates the button text and reloads the list.
            final DatePickerDialog dialog = new DatePickerDialog(this, selectedDate, true);
            dialog.titleText = getString(R.string.select);
            dialog.setCancelButton(null, 0, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButton(null, 0, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    selectedDate = dialog.getSelectedDate();
                    yearButton.setText(BrieFormUtil.formatYearMonthKorean(selectedDate));
                    startRequest(1);
                }
            });
            dialog.show();
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {

        // seq, title and idx are the three extras that ScheduleDetail reads in its initViews to
        // request and title the detail.
        Intent next = new Intent(Schedule.this, ScheduleDetail.class);
        // The row is looked up in displayedItems, the list the adapter shows.
        next.putExtra("ScheduleSeq", displayedItems.get(position).seq);
        next.putExtra("ScheduleTitle", displayedItems.get(position).title);
        next.putExtra("ScheduleIdx", displayedItems.get(position).idx);
        startActivity(next);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        // The key is read from the spinner's current position rather than the position argument.
        // It is stored even on the skipped first call, so onResume's request already uses it.
        this.selectedFilter = this.filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        StringUtils.logValue("onItemSelected position : ", position, logTag);

        // the first selection after creation comes from the initial setup, not the user
        if (this.skipSelection) {
            this.skipSelection = false;
        } else {
            startRequest(1);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // While skipSelection still holds, the spinner is forced to the first filter, so that
        // entry's key becomes selectedFilter.
        if (this.skipSelection) {
            this.filterSpinner.setSelection(0);
        }
        
        // Push
        Intent intent = getIntent();
        // A push message opens its detail screen once. Keys missing from the message become empty
        // strings. Removing the extra afterwards keeps later resumes from opening the same detail
        // again.
        if (intent.hasExtra("PushMessage")) {
            String pushMessage = intent.getStringExtra("PushMessage");
            try {
                JSONObject jsonObject = new JSONObject(pushMessage);
                String scheduleSeq = jsonObject.has("SCHEDULE_SEQ") ? jsonObject.getString("SCHEDULE_SEQ") : "";
                String scheduleIdx = jsonObject.has("SCHEDULE_RECEIVER_IDX") ? jsonObject.getString("SCHEDULE_RECEIVER_IDX") : "";
                String scheduleTitle = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
                Intent detailIntent = new Intent(this, ScheduleDetail.class);
                detailIntent.putExtra("ScheduleSeq", scheduleSeq);
                detailIntent.putExtra("ScheduleTitle", scheduleTitle);
                detailIntent.putExtra("ScheduleIdx", scheduleIdx);
                startActivity(detailIntent);
            } catch (JSONException e) {
                StringUtils.logException("JSONException : ", e, logTag);
            }
            intent.removeExtra("PushMessage");
        }
        // The list reloads on every resume, including a return from the detail screen, using the
        // current filter and date.
        this.startRequest(1);
    }

}
