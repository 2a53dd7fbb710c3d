/*
 * Lists the sign-off requests the user has sent, filtered by a spinner and paged 20 at a time.
 * loadOrders fetches the first page as request 70600 and replaces the list; the scroll listener
 * fetches the next page as 70601 and appends it, guarded by loadingMore and hasMore. Both replies
 * are handled in handleApiResult and share the orders list with SentAdapter. A filter change,
 * swipe refresh, the refresh title button and every onResume reload the first page, and a row tap
 * or a PushMessage extra opens SceneSignOffSentDetail.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import app.network.callback.ApprovalSendListCallback;
import app.request.ApprovalPageRequest;
import app.response.PushData;
import app.response.SignOffListResponse;

import java.util.ArrayList;

public class SceneSignOffSent extends BaseActivity implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Log tag for the selection trace.
     */
    public final String tag = getClass().getSimpleName();
    public DataManager presenter;
    public Spinner filterSpinner;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public SentAdapter adapter;
    /**
     * Spinner entries parsed from the filter_sign_off_sent array; the selected entry's key becomes
     * selectedFilter.
     */
    public ArrayList<KeyValuePair> filters;
    /**
     * Shared with SentAdapter as its items; first-page replies replace its contents and next-page
     * replies append to it.
     */
    public ArrayList<SignOffListResponse.SignOffItem> orders;
    public FileTypeAdapter filterAdapter;

    /**
     * 스피너의 첫 선택 이벤트를 무시할지 여부
     */
    public Boolean skipFilterEvent = false;
    /**
     * 검색어로 사용될 필터 이름
     */
    public String selectedFilter = "ALL";
    
    public static final int DEFAULT_VALUE = 0;

    /**
     * Whether a next-page request is in flight
     */
    private boolean loadingMore = false;
    /**
     * Whether the last page returned was full, so more pages may follow
     */
    private boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_sign_off_sent);
        setTitleBarOptions(true, true);
        // Lets onItemSelected swallow one selection event, so the spinner's initial selection does
        // not load alongside onResume's own load.
        this.skipFilterEvent = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replacing the stored intent lets onResume see a PushMessage extra delivered to a
            // screen that is already running.
            setIntent(intent);
        }
    }

    @Override
    public void initContent() {
        setTitleText(R.string.sign_off_sent);
        showTitleBarButtons(1, R.drawable.btn_menu);
        showTitleBarButtons(8, R.drawable.btn_refresh);

        /**
         * sp_sign_off_sent_filter
         */
        filterSpinner = (Spinner) findViewById(R.id.sp_sign_off_sent_filter);

        filters = new ArrayList<>();
        filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filters);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        String[] filter_items = getResources().getStringArray(R.array.filter_sign_off_sent);
        // Each entry is split on commas, first part the key and second the value: "ALL,All" gives
        // key ALL and value All, so every entry needs at least one comma.
        for (String item : filter_items) {
            String[] list = item.split(",");
            KeyValuePair filter = new KeyValuePair(list[0], list[1]);
            filters.add(filter);
        }
        this.filterAdapter.notifyDataSetChanged();
        filterSpinner.setOnItemSelectedListener(this);

        /**
         * sw_sign_off_sent
         */
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_sign_off_sent);
        // A pull-down runs onRefresh, which reloads the first page.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_01, R.color.refresh_02, R.color.refresh_03, R.color.refresh_04);

        /**
         * rv_sign_off_sent
         */
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_off_sent);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        presenter = new DataManager(this, handler);

        this.orders = new ArrayList<>();
        this.adapter = new SentAdapter(this.orders);
        recyclerView.setAdapter(adapter);

        // Attached last, after the adapter, so paging reads the orders already bound.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // selectedFilter is updated even for the swallowed event, so the next first-page load uses
        // the spinner's current key.
        this.selectedFilter = this.filters.get(this.filterSpinner.getSelectedItemPosition()).key;
        Log.d(this.tag, "onItemSelected position : " + position);
        if (this.skipFilterEvent) this.skipFilterEvent = false;
        else loadOrders();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // A push opens the matching detail at once, and the extra is removed so later resumes do
        // not open it again.
        if(intent.hasExtra("PushMessage")){
            String pushMsg = intent.getStringExtra("PushMessage");
            Gson gson = new Gson();
            PushData data = gson.fromJson(pushMsg, PushData.class);

            String sequence = data.getApprovalSeq();
            String title = data.getTitle();

            Intent sendIntent = new Intent(SceneSignOffSent.this, SceneSignOffSentDetail.class);
            sendIntent.putExtra("Sequence", sequence);
            sendIntent.putExtra("Title", title);
            startActivityForResult(sendIntent, 70611);

            intent.removeExtra("PushMessage");
        }
        // While the skip flag is still set, position 0 is selected explicitly; that selection's
        // event is the one swallowed.
        if (this.skipFilterEvent) this.filterSpinner.setSelection(0);
        // Every resume reloads the first page, including the return from a detail screen.
        loadOrders();
    }

    public final void loadOrders() {
        // The empty position string asks for the start of the list; 20 is the page size, and
        // hasMore compares reply sizes against the same 20.
        ApprovalPageRequest request = new ApprovalPageRequest(this.prefs.getUserId(), this.prefs.getCustomerCode(), this.selectedFilter, "", 20);
        this.presenter.apiClient.service.listApprovalSends(request).enqueue(new ApprovalSendListCallback(this.presenter, 70600));
    }

    @Override
    public void onAction(int id, String option) {
        onTitleButton(id);
        if (id == 8) {
           // Button 8 is the refresh button set up in initContent.
           loadOrders();
        }
    }

    @Override
    public void showNoticeDialog(String msg, int resultOrder) {
        // A failed reply reaches only this dialog, not handleApiResult, so the page flag clears
        // here too.
        this.loadingMore = false;
        super.showNoticeDialog(msg, resultOrder);
    }

    @Override
    public void handleApiResult(int api_id, String result, Object data, String message, int resultOrder) {
        switch (api_id) {
            case 70600:
                // A page of 20 or more sets hasMore so scrolling can fetch more; a failure empties
                // the list and stops paging. Either way the swipe spinner stops.
                if (result.compareTo("1") == 0) {
                    SignOffListResponse response = (SignOffListResponse) data;
                    this.orders.clear();
                    this.orders.addAll(response.getSignOffList());
                    this.hasMore = response.getSignOffList().size() >= 20;
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.hasMore = false;
                    this.orders.clear();
                    this.adapter.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
                break;
            case 70601:
                // The flag clears before the result is checked, so another page can be asked
                // whatever the outcome; a reply of 12 items, fewer than 20, ends paging.
                this.loadingMore = false;
                if (result.compareTo("1") == 0) {
                    SignOffListResponse response = (SignOffListResponse) data;
                    this.hasMore = response.getSignOffList().size() >= 20;
                    this.orders.addAll(response.getSignOffList());
                    this.adapter.notifyDataSetChanged();
                } else {
                    // "0": nothing past the last page.
                    this.hasMore = false;
                }
                break;
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll step; the flags below keep it from sending a request each time.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int item_count = layoutManager.getItemCount();
                int last_position = layoutManager.findLastVisibleItemPosition();
                // Reaching the last item asks for the page that starts at last_position+1. Only
                // one such request is sent at a time, and none once a short page has arrived.
                if (!loadingMore && hasMore && last_position >= item_count - 1) {
                    loadingMore = true;
                    // With 20 rows loaded, last visible position 19 asks for the page starting at
                    // "20", the 21st item.
                    String position = String.valueOf(last_position+1);
                    ApprovalPageRequest request = new ApprovalPageRequest(prefs.getUserId(), prefs.getCustomerCode(), selectedFilter, position, 20);
                    presenter.apiClient.service.listApprovalSends(request).enqueue(new ApprovalSendListCallback(presenter, 70601));
                }
            }
        }
    };

    /**
     * Draws each sent item with title, code, date and a status icon; items is the activity's
     * orders list.
     */
    public class SentAdapter extends RecyclerView.Adapter {
        public ArrayList<SignOffListResponse.SignOffItem> items;

        public class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleText, codeText, dateText;
            public ImageView iconView;

            public SentViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                this.titleText = (TextView) itemView.findViewById(R.id.tv_sign_off_sent_title);
                this.codeText = (TextView) itemView.findViewById(R.id.tv_sign_off_sent_code);
                this.dateText = (TextView) itemView.findViewById(R.id.tv_sign_off_sent_date);
                this.iconView = (ImageView) itemView.findViewById(R.id.iv_sign_off_type);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's index at tap time, not at bind time.
                showSentSignOffDetail(items.get(getAdapterPosition()).getSeq(), items.get(getAdapterPosition()).getTitle());
            }
        }

        public SentAdapter(ArrayList<SignOffListResponse.SignOffItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_sign_off_sent_list_item, parent, false);
            SentViewHolder viewHolder = new SentViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SentViewHolder viewHolder = (SentViewHolder) holder;

            String date = BrieFormUtil.formatDateTime(this.items.get(position).getInsertDate(), true, true, true);
            viewHolder.titleText.setText(this.items.get(position).getTitle());
            viewHolder.codeText.setText(this.items.get(position).getApprovalCode());
            viewHolder.dateText.setText(date);

            int resId = 0;

            // An unlisted or missing type leaves resId at 0 and the row shows no icon.
            if (this.items.get(position).getApprovalType() != null) switch(this.items.get(position).getApprovalType()) {
                case "SUCCESS": resId = R.drawable.sign_off_approval; break;
                case "REJECT": resId = R.drawable.sign_off_reject; break;
                case "ING": resId = R.drawable.sign_off_ing; break;
                case "REF": resId = R.drawable.sign_off_ref; break;
                case "WAIT": resId=R.drawable.sign_off_wait; break;
                case "HOLD": resId=R.drawable.sing_off_hold; break;
            }
            // The background is always set, to null when there is no icon, so a recycled row does
            // not keep the previous row's icon.
            viewHolder.iconView.setBackground(resId != 0 ? getDrawable(resId) : null);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Opens the detail with request code 70611, the same code the push path uses.
     */
    public void showSentSignOffDetail(String sequence, String title) {
        Intent intent = new Intent(this, SceneSignOffSentDetail.class);
        intent.putExtra("Sequence", sequence);
        intent.putExtra("Title", title);
        this.startActivityForResult(intent, 70611);
    }
}
