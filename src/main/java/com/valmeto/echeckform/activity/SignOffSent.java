/*
 * Shows the current member's sent sign-off requests as a list that can be narrowed with a status
 * filter spinner, and opens any row in SignOffSentDetail. Request code 4001 ties the steps
 * together. onRequestResult for 4001 posts the member, customer and chosen approval type to the
 * send.list endpoint and stores the parsed rows in fetchedItems. handleResult for 4001 then copies
 * those rows into displayedItems, the list the adapter draws from. A push message extra in the
 * launching intent opens the matching detail screen directly. The list reloads on every resume and
 * on every filter change after the first.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.ApprovalRequest;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.model.KeyValuePair;
import app.model.SignOffItem;
import app.ui.listeners.BaseActivity;

import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner and list listener; initData registers it with both views.
 */
public class SignOffSent extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Sent as APPROVAL_TYPE in the list request; onItemSelected overwrites it with the key of the
     * chosen filter entry before any reload.
     */
    public String approvalType = "ALL";

    /**
     * Filter entries parsed in initViews from the filter_sign_off_sent string array, indexed by
     * spinner position; each key becomes approvalType when its entry is chosen.
     */
    public ArrayList<KeyValuePair> filterItems;
    public FileTypeAdapter filterAdapter;

    public ListView signOffListView;

    /**
     * Result of the last list request. It is null when the request body could not be built or no
     * response came back, and handleResult then leaves the shown list as it is.
     */
    public ArrayList<SignOffItem> fetchedItems;
    /**
     * The adapter's own list; it is only cleared and refilled in place.
     */
    public ArrayList<SignOffItem> displayedItems;

    public ApprovalListAdapter listAdapter;

    public Spinner filterSpinner;

    public ApprovalRequest apiClient;

    /**
     * True from onCreate until the first onItemSelected call. The spinner reports its first
     * selection on its own, and onResume already requests the list, so that first callback is
     * absorbed to avoid a second identical request.
     */
    public Boolean initialLoad = false;

    public final String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_sent);
        configureTitleBar(true, true);

        initialLoad = true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The key is updated even on the absorbed first callback, so approvalType matches the
        // spinner when the next request is built.
        approvalType = filterItems.get(filterSpinner.getSelectedItemPosition()).key;

        StringUtils.logInt("onItemSelected position : ", position, tag);

        // First callback after onCreate: onResume has already started request 4001, so only the
        // flag is cleared.
        if (initialLoad) {
            initialLoad = false;
        } else {
            startRequest(4001);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (initialLoad) {
            // On the first resume the spinner is set to its first entry, which becomes the
            // starting filter.
            filterSpinner.setSelection(0);
        }

        Intent intent = getIntent();

        // A push payload arrives as a JSON string. Its APPROVAL_SEQ and TITLE open the detail
        // screen; an absent key is sent as an empty string, and text that cannot be parsed is only
        // logged.
        if (intent.hasExtra("PushMessage")) {
            String message = intent.getStringExtra("PushMessage");

            try {
                JSONObject jsonMessage = new JSONObject(message);
                String sequence = jsonMessage.has("APPROVAL_SEQ") ? jsonMessage.getString("APPROVAL_SEQ") : "";
                String title = jsonMessage.has("TITLE") ? jsonMessage.getString("TITLE") : "";

                Intent detailIntent = new Intent(this, SignOffSentDetail.class);
                detailIntent.putExtra("Sequence", sequence);
                detailIntent.putExtra("Title", title);

                startActivity(detailIntent);
            } catch (JSONException e) {
                StringUtils.logException("JSONException : ", e, tag);
            }

            // Removing the extra keeps a later resume with this same intent from opening the
            // detail screen again.
            intent.removeExtra("PushMessage");
        }

        // Runs on every resume, so the list is refreshed after returning from a detail screen.
        startRequest(4001);
    }

    @Override
    public void onButtonClick(int index, String menuText) {
        onSlideMenuAction(index);
    }

    @Override
    public void initViews() {
        setTitleText(R.string.sign_off_sent);
        showTitleBarItems(1, R.drawable.btn_menu);

        apiClient = new ApprovalRequest(this);

        filterSpinner = (Spinner) findViewById(R.id.sp_sign_off_sent_filter);
        filterItems = new ArrayList<>();
        filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        String[] filterTypes = getResources().getStringArray(R.array.filter_sign_off_sent);

        for (String code : filterTypes) {
            // Each entry is split on commas: an entry such as "X,Label" gives key "X" and value
            // "Label". A third part is ignored, and an entry without a comma throws when
            // codeParts[1] is read.
            String[] codeParts = code.split(",");
            KeyValuePair keyValue = new KeyValuePair(codeParts[0], codeParts[1]);
            filterItems.add(keyValue);
        }

        filterAdapter.notifyDataSetChanged();

        signOffListView = (ListView) findViewById(R.id.lv_sign_off_sent);
        fetchedItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        // The adapter keeps a reference to displayedItems, so handleResult must refill this same
        // list rather than assign a new one.
        listAdapter = new ApprovalListAdapter(this, displayedItems);
        signOffListView.setAdapter(listAdapter);
    }

    @Override
    public void initData() {
        // Both listeners need the views that initViews creates.
        signOffListView.setOnItemClickListener(this);
        filterSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onRequestResult(int requestCode, int option1, int option2) {
        if (requestCode == 4001) {
            // If the request body cannot be built, the error is recorded on apiClient and
            // fetchedItems becomes null, so the current list stays on screen.
            JSONObject params = new JSONObject();
            ArrayList<SignOffItem> list = null;

            try {
                params.put("MEMBER_ID", apiClient.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", apiClient.sessionStore.getCustomerNumber());
                params.put("APPROVAL_TYPE", approvalType);
            } catch (JSONException e) {
                apiClient.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                fetchedItems = null;
                return;
            }

            String response = apiClient.postJson(apiClient.serverConfig.getBaseUrl() + "mobile/approval/send.list", params);

            // No response leaves list null, which also keeps the shown list. A response with an
            // empty SIGN_OFF_LIST gives an empty list and clears the screen.
            if (response != null) {
                list = new ArrayList<>();

                try {
                    JSONObject result = new JSONObject(response);
                    // SIGN_OFF_LIST holds the array as a string, which is parsed a second time. If
                    // the key is missing or any parse step fails, the exception is logged and list
                    // keeps only the rows added before the failure.
                    JSONArray signOffArray = new JSONArray(result.getString("SIGN_OFF_LIST"));

                    for (int i = 0; i < signOffArray.length(); i++) {
                        JSONObject itemObject = signOffArray.getJSONObject(i);
                        SignOffItem item = new SignOffItem();

                        // Each field is copied only when its key is present, so a missing key
                        // leaves that field of the SignOffItem at its default.
                        if (itemObject.has("APPROVAL_CODE")) {
                            item.code = itemObject.getString("APPROVAL_CODE");
                        }
                        if (itemObject.has("INSERT_DATE")) {
                            item.date = itemObject.getString("INSERT_DATE");
                        }
                        if (itemObject.has("TITLE")) {
                            item.title = itemObject.getString("TITLE");
                        }
                        if (itemObject.has("APPROVAL_TYPE")) {
                            item.type = itemObject.getString("APPROVAL_TYPE");
                        }
                        if (itemObject.has("SEQ")) {
                            item.sequence = itemObject.getString("SEQ");
                        }

                        list.add(item);
                    }
                } catch (JSONException e) {
                    Logger.log(apiClient.tag, "JSONException : " + e);
                } catch (Exception e) {
                    Logger.log(apiClient.tag, "Exception : " + e);
                }
            }

            fetchedItems = list;
        }
    }

    @Override
    public void handleResult(Message msg) {
        if (msg.what == 4001) {
            if (fetchedItems != null) {
                displayedItems.clear();
                displayedItems.addAll(fetchedItems);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so position indexes displayedItems directly.
        Intent intent = new Intent(this, SignOffSentDetail.class);
        intent.putExtra("Sequence", displayedItems.get(position).sequence);
        intent.putExtra("Title", displayedItems.get(position).title);

        startActivityForResult(intent, 4002);
    }

    /**
     * Draws one row per SignOffItem in the list it was given: title, code, formatted date and a
     * status icon chosen by type.
     */
    public class ApprovalListAdapter extends BaseAdapter {
        public ArrayList<SignOffItem> items;
        public Context context;

        public ApprovalListAdapter(Context context, ArrayList<SignOffItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers rely on position, as onItemClick does.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are inflated once and then reused. The ViewHolder kept in the tag saves the
            // lookups on reuse, and every field is set again below because a recycled row still
            // shows its previous item.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.sign_off_sent_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_sign_off_sent_title);
                viewHolder.codeView = (TextView) view.findViewById(R.id.tv_sign_off_sent_code);
                viewHolder.dateView = (TextView) view.findViewById(R.id.tv_sign_off_sent_date);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_sign_off_type);

                view.setBackgroundResource(R.drawable.bg_list_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String displayDate = items.get(position).date;
            // All three flags are true here; the detail screen's receiver rows pass false as the
            // second flag.
            displayDate = BrieFormUtil.formatDateTime(displayDate, true, true, true);

            viewHolder.titleView.setText(items.get(position).title);
            viewHolder.codeView.setText(items.get(position).code);
            viewHolder.dateView.setText(displayDate);

            int iconResId = 0;

            switch (items.get(position).type) {
                case "SUCCESS":
                    iconResId = R.drawable.sign_off_approval;
                    break;
                case "ING":
                    iconResId = R.drawable.sign_off_ing;
                    break;
                case "WAIT":
                    iconResId = R.drawable.sign_off_wait;
                    break;
                case "REJECT":
                    iconResId = R.drawable.sign_off_reject;
                    break;
                case "REF":
                    iconResId = R.drawable.sign_off_ref;
                    break;
                case "HOLD":
                    iconResId = R.drawable.sing_off_hold;
                    break;
            }

            // getDrawable(0) is not a valid resource id, so any type not listed above clears the
            // icon instead.
            viewHolder.iconView.setBackground(iconResId != 0 ? getDrawable(iconResId) : null);

            return view;
        }
    }

    /**
     * Holds a row's child views so getView looks them up once per inflated row.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView codeView;
        public TextView dateView;

        public ViewHolder() {

        }
    }
}
