/*
 * Lists approval documents for the member and customer stored in prefs, filtered by a spinner,
 * with pull-to-refresh, a refresh title button and page loading on scroll. loadList asks for the
 * first page under code 70500, and handleApiResult uses that reply to replace items. The scroll
 * listener asks for the next page under code 70501, and that reply is appended. onResume reloads
 * the list each time, first opening the detail screen when the current intent carries a push
 * message; onNewIntent stores a new intent so that check sees it. initialFilterPending keeps the
 * spinner's first selection from loading the list a second time.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.form.listener.BaseActivity;
import app.model.KeyValuePair;
import app.network.callback.DataManager;
import app.network.callback.ApprovalListCallback;
import app.request.ApprovalListRequest;
import app.response.PushData;
import app.response.SignOffListResponse2;

import java.util.ArrayList;

public class SceneSignOffReceived extends BaseActivity implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener{

    public static final int DEFAULT_TYPE = 0;

    /* UI */
    public SwipeRefreshLayout refreshLayout;
    public Spinner filterSpinner;
    public FileTypeAdapter filterAdapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ReceivedAdapter adapter;

    /* Var */

    public DataManager presenter;
    /**
     * Set in onCreate and cleared by the first onItemSelected call, which then only reads the
     * filter. onResume already loads the list, so that first selection sends no request of its
     * own.
     */
    public Boolean initialFilterPending = false;
    /**
     * Key of the chosen filter item sent with each list request; it is "ALL" until the spinner
     * reports a selection.
     */
    public String filter = "ALL";
    public ArrayList<KeyValuePair> filterItems;
    public ArrayList<SignOffListResponse2.SignOffItem> items;
    /** Start index of the last page request sent since the list was last replaced, or -1. */
    private int pageRequestedFrom = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_sign_off_received);
        setTitleBarOptions(true, true);
        initialFilterPending = true;
    }
    @Override
    public void onNewIntent(Intent aIntent) {
        super.onNewIntent(aIntent);
        if (aIntent != null) {
            setIntent(aIntent);
        }
    }
    @Override
    public void onRefresh() {
        loadList();
    }

    @Override
    public void initContent() {
        setTitleText(R.string.sign_off_received);
        showTitleBarButtons(1, R.drawable.btn_menu);
        showTitleBarButtons(8,R.drawable.btn_refresh);
        filterSpinner = (Spinner) findViewById(R.id.sp_sign_off_received_filter);
        filterItems = new ArrayList<>();
        filterAdapter = new FileTypeAdapter(this,android.R.layout.simple_spinner_item,filterItems);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        // Each entry must have the form key,label: the first comma-separated part becomes the key
        // sent as the filter, and the second becomes the label. An entry without a comma throws
        // ArrayIndexOutOfBoundsException here.
        String[] its = getResources().getStringArray(R.array.filter_sign_off_sent);
        for (String it : its){
            String[] values = it.split(",");
            KeyValuePair kvp = new KeyValuePair(values[0],values[1]);
            filterItems.add(kvp);
        }
        filterAdapter.notifyDataSetChanged();
        filterSpinner.setOnItemSelectedListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_sign_off_received);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_01,R.color.refresh_02,R.color.refresh_03,R.color.refresh_04);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_off_received);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // presenter and items are created here and used by onResume, loadList and handleApiResult,
        // so this setup must finish before those run.
        presenter = new DataManager(this,handler);
        items = new ArrayList<>();
        adapter = new ReceivedAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }//end initContent

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object resultData, String resultMessage, int resultOrder) {
        switch (requestCode) {
            // Success replaces the list and failure empties it. Either way the page offset resets,
            // so scrolling can request the next page again, and the refresh indicator stops.
            case 70500:
                if (resultCode.compareTo("1") == 0) {
                    SignOffListResponse2 response = (SignOffListResponse2) resultData;
                    items.clear();
                    items.addAll(response.getSignOffList());
                } else {
                    items.clear();
                }
                pageRequestedFrom = -1;
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                break;
            // A failed page is dropped without notice. Because pageRequestedFrom still holds its
            // offset, that offset is not requested again until the list is replaced.
            case 70501:
                if (resultCode.compareTo("1") == 0){
                    SignOffListResponse2 response = (SignOffListResponse2) resultData;
                    items.addAll(response.getSignOffList());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    } //end

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The key is read through the spinner's current position, which is the same row this
        // callback reports.
        filter = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        if(initialFilterPending == true){
            initialFilterPending = false;
        }else{
            loadList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAction(int aButtonIndex, String aParam) {
        onTitleButton(aButtonIndex);
        switch (aButtonIndex) {
            case 8:
                loadList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the spinner is set to row 0. A selection callback arriving while the
        // flag is set only reads the filter.
        if(initialFilterPending == true){
            filterSpinner.setSelection(0);
        }

        /* open the detail of a push message passed with the intent */
        Intent intent = getIntent();
        if(intent.hasExtra("PushMessage")){
            String pushMessage = intent.getStringExtra("PushMessage");
            Gson arg = new Gson();
            PushData push = arg.fromJson(pushMessage,PushData.class);
            openDetail(push.getApprovalSeq(),push.getTitle(),push.getApprovalGb());
            // Removing the extra stops the same push from opening the detail again on the next
            // resume.
            intent.removeExtra("PushMessage");
        }

        // Reloading on every resume also refreshes the list after returning from the detail
        // screen.
        loadList();
    }

    public final void loadList() {
        // An empty start index with page size 20 requests the first page; the scroll listener puts
        // its offset, as text, in the same argument.
        ApprovalListRequest request = new ApprovalListRequest(prefs.getMemberId(), prefs.getCustomerNumber(), filter, "", 20);
        presenter.apiClient.service.getApprovalList(request).enqueue(new ApprovalListCallback(presenter, 70500));
    }

    public final void openDetail(String aSeq, String aTitle, String aGb){
        Intent intent = new Intent(SceneSignOffReceived.this, SceneSignOffReceivedDetail.class);
        intent.putExtra("Sequence", aSeq);
        intent.putExtra("Title",aTitle);
        intent.putExtra("GB",aGb);
        startActivityForResult(intent, 7002);
    }//end openDetail

    public class ReceivedAdapter extends RecyclerView.Adapter<ReceivedAdapter.ReceivedHolder>{
        public ArrayList<SignOffListResponse2.SignOffItem> items;

        public ReceivedAdapter(ArrayList<SignOffListResponse2.SignOffItem> aData) {
            items = aData;
        }

        @Override
        public ReceivedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_sign_off_received_list_item, parent, false);
            ReceivedHolder holder = new ReceivedHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ReceivedHolder holder, int position) {
            String strdate = items.get(position).getInsertDate();
            String date = BrieFormUtil.formatDateTime(strdate, true, true, true);
            holder.titleView.setText(items.get(position).getTitle());
            holder.codeView.setText(items.get(position).getApprovalCode());
            holder.dateView.setText(date);
            int drawableId = 0;
            // Each approval type maps to an icon. An unknown or missing type leaves drawableId at
            // 0 and the row shows no icon.
            if (items.get(position).getApprovalType() != null) switch (items.get(position).getApprovalType()) {
                case "ING":
                    drawableId = R.drawable.sign_off_ing;
                    break;
                case "HOLD":
                    drawableId = R.drawable.sing_off_hold;
                    break;
                case "WAIT":
                    drawableId = R.drawable.sign_off_wait;
                    break;
                case "REJECT":
                    drawableId = R.drawable.sign_off_reject;
                    break;
                case "SUCCESS":
                    drawableId = R.drawable.sign_off_approval;
                    break;
                case "REF":
                    drawableId = R.drawable.sign_off_ref;
                    break;
            }
            // When no icon matched, the background is cleared so a recycled row does not keep the
            // previous item's icon.
            holder.typeIcon.setBackground(drawableId != 0 ? getDrawable(drawableId) : null);
        }//end

        @Override
        public int getItemCount() {
            return items.size();
        }//end

        public class ReceivedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView titleView;
            public TextView codeView;
            public TextView dateView;
            public ImageView typeIcon;

            public ReceivedHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.tv_sign_off_received_title);
                codeView = (TextView) itemView.findViewById(R.id.tv_sign_off_received_code);
                dateView = (TextView) itemView.findViewById(R.id.tv_sign_off_received_date);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_sign_off_type);
            }
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row opens the item it currently shows,
                // even after the list was replaced or extended.
                int index = getAdapterPosition();
                openDetail(items.get(index).getSeq() ,items.get(index).getTitle(),items.get(index).getApprovalGb());
            }//end onClick
        }//end Holder
    }//end Adapter

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int totalCount = linearLayoutManager.getItemCount();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                // This fires when the last row of a non-empty list is visible, and only once per
                // offset until the list is replaced. The offset is the count
                // shown so far. For example, with 20 rows visible the last index is 19, so the
                // request asks for rows starting at 20.
                if (totalCount > 0 && lastVisible >= totalCount - 1 && lastVisible + 1 != pageRequestedFrom) {
                    pageRequestedFrom = lastVisible + 1;
                    String strMaxIdx = String.valueOf(lastVisible + 1);
                    ApprovalListRequest request = new ApprovalListRequest(prefs.getMemberId(), prefs.getCustomerNumber(), filter, strMaxIdx, 20);
                    presenter.apiClient.service.getApprovalList(request).enqueue(new ApprovalListCallback(presenter, 70501));
                }
            }
        }
    };

}
