/*
 * Shows the signed-in member's received sign-off documents as a list filtered by a spinner, and
 * opens a detail screen for a tapped row or for an incoming push message. Request code 7001 drives
 * every load. onRequestResult posts the member id, customer number and current filter to the
 * receiver list endpoint and parses the reply into loadedItems, and handleResult case 7001 copies
 * that list into items, the list the adapter shows. onResume and each filter change after the
 * first selection start that request. initialLoad keeps the spinner's first selection callback
 * from starting a second load beside the one onResume starts.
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

import app.api.AccountRequest;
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
 * 받은 결재 리스트
 */

public class SignOffReceived extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag passed to the StringUtils logging calls on this screen.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * 서버로부터 가져온 데이터
     */
    public ArrayList<SignOffItem> items;
    /**
     * Built over items itself, so items must be changed in place with clear and addAll, never
     * replaced by a new list, or the adapter keeps showing the old one.
     */
    public ReceivedAdapter adapter;
    public ListView listView;
    /**
     * Result slot written by onRequestResult for request 7001 and read by handleResult; null means
     * no list was built, so the rows on screen stay as they were.
     */
    public ArrayList<SignOffItem> loadedItems;
    public AccountRequest apiClient;
    /**
     * Set true in onCreate; onResume resets the spinner to its first entry only while it is still
     * true, and onItemSelected clears it on the next selection callback instead of loading.
     */
    public Boolean initialLoad = false;
    /**
     * 필터 드롭다운 구성시 필요한 변수
     */
    public Spinner filterSpinner;
    public ArrayList<KeyValuePair> filterItems;
    public FileTypeAdapter spinnerAdapter;
    /**
     * Key of the selected filter entry, sent as APPROVAL_TYPE; it is "ALL" until the spinner
     * reports a selection.
     */
    public String selectedFilter = "ALL";

    /**
     * 리스트 항목의 뷰 보관
     */
    public class ViewHolder {
        public TextView titleView;  //! 결재문서 제목
        public TextView codeView;   //! 결재코드
        public TextView dateView;   //! 최초등록일
        public ImageView iconView;  //! 상태에 따른 아이콘 표현
    }

    /**
     * Keeps the list reference passed to its constructor, so changes made to the activity's items
     * show after notifyDataSetChanged.
     */
    public class ReceivedAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<SignOffItem> items;

        public ReceivedAdapter(Context context, ArrayList<SignOffItem> _items) {
            items = _items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers must work from the position, as onItemClick does,
            // rather than the id.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * 받은결재 리스트에 뿌려지는 테이블
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.sign_off_received_list_item, null);

                holder = new ViewHolder();

                // findViewById 최초에 한번만 수행
                holder.titleView = convertView.findViewById(R.id.tv_sign_off_received_title);
                holder.codeView = convertView.findViewById(R.id.tv_sign_off_received_code);
                holder.dateView = convertView.findViewById(R.id.tv_sign_off_received_date);
                holder.iconView = convertView.findViewById(R.id.iv_sign_off_type);
                convertView.setBackgroundResource(R.drawable.bg_list_item);
                convertView.setTag(holder);
            } else {
                /**
                 * 처리가 된 후에는 다시 처리한 내역을 가져오는 구조로 처리가 됨
                 */
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is set on each call, not only when inflating, because a recycled view
            // still holds the text and icon of the row it showed before.
            String date = BrieFormUtil.formatDateTime(items.get(position).insertDate, true, true, true);
            holder.titleView.setText(items.get(position).title);
            holder.codeView.setText(items.get(position).code);
            holder.dateView.setText(date);

            // An approvalType that matches no case leaves this at 0 and the row shows no icon. Any
            // new status string needs its own case here.
            int iconId = 0;
            switch(items.get(position).approvalType) {
                case "WAIT": iconId = R.drawable.sign_off_wait; break;
                case "REJECT": iconId = R.drawable.sign_off_reject; break;
                case "ING": iconId = R.drawable.sign_off_ing; break;
                case "REF": iconId = R.drawable.sign_off_ref; break;
                case "HOLD": iconId = R.drawable.sing_off_hold; break;
                case "SUCCESS": iconId = R.drawable.sign_off_approval; break;
            }
            // The background is cleared to null rather than left alone, so a recycled row does not
            // keep the previous row's icon.
            holder.iconView.setBackground(iconId != 0 ? getDrawable(iconId) : null);

            return convertView;
        }
    }

    @Override
    public void initViews() {
        setTitleText(R.string.sign_off_received);
        showTitleBarItems(1, R.drawable.btn_menu);

        // Both lists start empty, so the list view shows nothing until the first 7001 result
        // arrives.
        items = new ArrayList<SignOffItem>();
        loadedItems = new ArrayList<SignOffItem>();
        /**
         * listview에 정보를 뿌려주기 위한 코드
         */
        listView = findViewById(R.id.lv_sign_off_received);
        // The adapter gets items itself; handleResult relies on this by refilling that same list.
        adapter = new ReceivedAdapter(SignOffReceived.this, items);
        listView.setAdapter(adapter);
        apiClient = new AccountRequest(this);
        /**
         * 결재승인,보류와 같이 SPINNER 선택시 필요한 코드들.
         */
        filterSpinner = findViewById(R.id.sp_sign_off_received_filter);
        filterItems = new ArrayList<KeyValuePair>();
        spinnerAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);

        // Each entry must hold a key and a label separated by a comma, which become the
        // KeyValuePair key and value; an entry "A,B" gives key A and label B, text after a second
        // comma is dropped, and an entry with no comma makes splits[1] throw.
        String[] filters = getResources().getStringArray(R.array.filter_sign_off_sent);
        for(String text : filters) {
            String[] splits = text.split(",");
            KeyValuePair pair = new KeyValuePair(splits[0], splits[1]);
            filterItems.add(pair);
        }
        // filterItems was filled after being handed to the adapter, so the spinner must be told
        // its data changed.
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * 리스트 클릭 리스너 클릭 및 type별 리스너, onItemClick
     * 생성된 이벤트의 리스너를 처리
     */
    @Override
    public void initData() {
        // Relies on listView and filterSpinner having been set in initViews.
        listView.setOnItemClickListener(this);
        filterSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 화면에 리스트 데이터들을 가져오는 동작 및 핸들
     * what 에는 각 지정한 수치가 들어감
     */
    @Override
    public void handleResult(Message msg) {
        switch(msg.what) {
            case 7001: {
                /**
                 * array 요소들 메모리 확보하고, 순차적으로 add하고 리스트 뷰에 보임.
                 */
                if(loadedItems != null) {
                    // A null loadedItems leaves the previous rows on screen; a list cut short by a
                    // parse error replaces them with only the rows parsed before it.
                    items.clear();
                    items.addAll(loadedItems);
                    adapter.notifyDataSetChanged();
                }
            } break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_received);
        configureTitleBar(true, true);

        initialLoad = true;
    }

    @Override
    public void onButtonClick(int requestType, String message) {
        onSlideMenuAction(requestType);
    }

    /**
     * 리스트뷰 클리시
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, SignOffReceivedDetail.class);
        // Positions map straight onto items because this list has no header view; the three extra
        // keys are the ones SignOffReceivedDetail reads in initViews.
        intent.putExtra("Sequence", items.get(i).seq);
        intent.putExtra("Title", items.get(i).title);
        intent.putExtra("GB", items.get(i).approvalGb);
        // Started with request code 7002; when the member comes back, onResume runs and reloads
        // the list.
        startActivityForResult(intent, 7002);

    }

    /**
     * 결재승인,보류와 같이 filter 동작
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks the key up through the spinner's current position, the same index as the position
        // argument.
        selectedFilter = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        StringUtils.logInt("onItemSelected position : ", position, tag);
        // The first callback after onCreate only clears the flag, since onResume already starts a
        // load; every later selection reloads with the new filter.
        if(initialLoad) {
            initialLoad = false;
        } else {
            startRequest(7001);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * On Resume / On Restart 작업 수행시 수행시 하기 코드 동작
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after onCreate resets the spinner to the first filter; later
        // resumes keep the member's choice.
        if(initialLoad) filterSpinner.setSelection(0);

        Intent intent = getIntent();
        // A push message opens the detail screen at once, and any key missing from its JSON is
        // sent as an empty string.
        if(intent.hasExtra("PushMessage")) {
            String message = intent.getStringExtra("PushMessage");
            try {
                JSONObject json = new JSONObject(message);
                String gb = json.has("APPROVAL_GB") ? json.getString("APPROVAL_GB") : "";
                String seq = json.has("APPROVAL_SEQ") ? json.getString("APPROVAL_SEQ") : "";
                String title = json.has("TITLE") ? json.getString("TITLE") : "";

                Intent i = new Intent(this, SignOffReceivedDetail.class);
                i.putExtra("Sequence", seq);
                i.putExtra("Title", title);
                i.putExtra("GB", gb);
                startActivity(i);
            } catch(JSONException e) {
                StringUtils.logException("JSONException ", e, tag);
            }

            // The extra is removed even when parsing failed, so a later resume does not open the
            // same detail again.
            intent.removeExtra("PushMessage");
        }

        // The list reloads on every resume, including the return from the detail screen.
        startRequest(7001);
    }

    /**
     * 서버에 요청 수행
     * @param requestType : requestType = 종류
     */
    @Override
    public void onRequestResult(int requestType, int parameter1, int parameter2) {
        if(requestType == 7001) {
            JSONObject params = new JSONObject();
            try {
                params.put("MEMBER_ID", apiClient.sessionStore.getMemberId());
                params.put("CUSTOMER_NUMBER", apiClient.sessionStore.getCustomerNumber());
                params.put("APPROVAL_TYPE", selectedFilter);
            } catch(JSONException e) {
                // A failure to build the params records an error result and nulls loadedItems, so
                // handleResult keeps the old rows.
                apiClient.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                loadedItems = null;
                return;
            }

            // list stays null when postJson returns null, which handleResult treats as no new
            // data.
            ArrayList<SignOffItem> list = null;
            String result = apiClient.postJson(apiClient.serverConfig.getServerUrl() + "mobile/approval/receiver.list", params);
            if(result != null) {
                Logger.log(apiClient.tag, "strResult : " + result);
                list = new ArrayList<SignOffItem>();
                try {
                    JSONObject json = new JSONObject(result);
                    // SIGN_OFF_LIST holds the array as a string that is parsed a second time; a
                    // missing key throws and leaves list empty, and keys absent from an entry
                    // leave that SignOffItem field at its default.
                    JSONArray array = new JSONArray(json.getString("SIGN_OFF_LIST"));
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SignOffItem item = new SignOffItem();
                        if(object.has("APPROVAL_CODE")) item.code = object.getString("APPROVAL_CODE");
                        if(object.has("INSERT_DATE")) item.insertDate = object.getString("INSERT_DATE");
                        if(object.has("TITLE")) item.title = object.getString("TITLE");
                        if(object.has("APPROVAL_TYPE")) item.approvalType = object.getString("APPROVAL_TYPE");
                        if(object.has("SEQ")) item.seq = object.getString("SEQ");
                        if(object.has("IDX")) object.getString("IDX");
                        if(object.has("APPROVAL_GB")) item.approvalGb = object.getString("APPROVAL_GB");
                        list.add(item);
                    }
                } catch(JSONException e) {
                    // Parse errors are only logged; list keeps the entries added before the
                    // failure, so a bad entry at index 3 still leaves entries 0 to 2 on screen.
                    Logger.log(apiClient.tag, "JSONException : " + e);
                } catch(Exception e) {
                    Logger.log(apiClient.tag, "Exception : " + e);
                }
            }
            loadedItems = list;
        }
    }
}
