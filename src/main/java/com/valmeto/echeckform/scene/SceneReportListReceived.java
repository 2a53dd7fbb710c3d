/*
 * Shows the received reports as a paged list that can be filtered, searched and pulled to refresh.
 * loadReports asks for the first 20 rows using the current filter key and keyword, and the scroll
 * listener asks for 20 more, starting at the next row index. Replies arrive in handleApiResult by
 * request code: 70300 replaces the rows, 70301 appends rows, 70302 opens the tapped report once
 * the server confirms, 70392 flips a row's star, and 70303 logs a push confirmation. The fields
 * selectedPosition and pendingStarPosition carry the tapped row from the click to its reply.
 * loadingNextPage blocks a second page request until the first one returns or fails.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.core.FileTypeAdapter;
import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;
import app.model.KeyValuePair;
import app.network.callback.ReportOptionCallback;
import app.network.callback.ReportListRequestHolder;
import app.request.ReportListParams;
import app.response.PushData;
import app.response.ReportList;
import util.log.Logger;

import java.util.ArrayList;

public class SceneReportListReceived extends BaseActivity implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    public static final int INITIAL_PAGE = 0;

    /**
     * Holds the key of the chosen spinner entry and is sent with every list request. It is empty
     * until the first onItemSelected call.
     */
    public String filter = "";
    public String keyword = "";
    public ArrayList<KeyValuePair> filterItems;
    public FileTypeAdapter filterAdapter;
    /**
     * Set in onCreate so that the spinner's first selection event only records the filter and does
     * not start its own load. The load in onResume covers that case.
     */
    public Boolean skipFilterEvent = false;

    public Spinner filterSpinner;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ReportAdapter adapter;

    public ArrayList<ReportList.ReportItem> reports;
    public ReportListRequestHolder presenter;
    /**
     * The row whose star was clicked, read back when the 70392 reply arrives.
     */
    public int pendingStarPosition = 0;
    /**
     * The row whose body was clicked, read back when the 70302 reply arrives to open that report.
     */
    public int selectedPosition = 0;
    /**
     * True from the moment a next-page request is sent until its reply or failure dialog arrives.
     */
    private boolean loadingNextPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_report_received);
        setTitleBarOptions(true, true);

        skipFilterEvent = true;
    }

    @Override
    public void initContent() {
        setTitleText(R.string.received_report);
        showTitleBarButtons(1, R.drawable.btn_menu);
        showTitleBarButtons(4, R.drawable.btn_search);

        filterSpinner = findViewById(R.id.sp_filter);
        filterItems = new ArrayList<>();
        filterAdapter = new FileTypeAdapter(SceneReportListReceived.this, android.R.layout.simple_spinner_item, filterItems);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        // Each resource entry is split at its comma: the part before it becomes the key and the
        // part after it the label, so "k,Label" gives key "k". An entry with no comma throws,
        // because token[1] is read without a check.
        String[] filterUnits = getResources().getStringArray(R.array.filter_report);
        if (filterUnits != null) {
            for (String units : filterUnits) {
                String token[] = units.split(",");
                KeyValuePair form = new KeyValuePair(token[0], token[1]);
                filterItems.add(form);
            }
        }

        // Items are added after the adapter was attached to the spinner, so the spinner has to be
        // told the data changed.
        filterAdapter.notifyDataSetChanged();
        filterSpinner.setOnItemSelectedListener(this);

        refreshLayout = findViewById(R.id.sw_report_received);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.refresh_01,
                R.color.refresh_02,
                R.color.refresh_03,
                R.color.refresh_04);

        presenter = new ReportListRequestHolder(this, handler);
        reports = new ArrayList<>();

        recyclerView = findViewById(R.id.rv_report_list_received);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same reports list object, so the clear and addAll calls in
        // handleApiResult become visible after notifyDataSetChanged without a new adapter.
        adapter = new ReportAdapter(reports);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public final void loadReports() {
        // The offset is empty here, while the scroll listener puts the next row index in the same
        // place. Both requests ask for 20 rows.
        ReportListParams params = new ReportListParams(
                prefs.getMemberId(),
                prefs.getCustomerNumber(),
                "2",
                filter,
                keyword,
                "",
                20);
        // Request code 70300 makes the reply replace the whole list.
        presenter.fetchList(70300, params);
    }

    /**
     * Opens the report viewer with the download flag set to true and the sign-off flag set to
     * false.
     */
    public final void openReport(String title, String sender, String url, String date, String idx) {
        Intent i = new Intent(SceneReportListReceived.this, SceneReportView.class);
        i.putExtra("ReportTitle", title);
        i.putExtra("ReportSender", sender);
        i.putExtra("ReportUrl", url);
        i.putExtra("ReportDate", date);
        i.putExtra("ReportIdx", idx);
        i.putExtra("DownLoadOn", true);
        i.putExtra("SignOffOn", false);
        startActivity(i);
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The filter key is stored even when the load is skipped, so the next load, whichever path
        // starts it, uses the chosen filter.
        filter = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        if (!skipFilterEvent) {
            loadReports();
        } else skipFilterEvent = false;
    }

    @Override
    public void showNoticeDialog(String msg, int resultOrder) {
        // A failed reply reaches only this dialog, not handleApiResult, so the page flag clears
        // here too.
        loadingNextPage = false;
        super.showNoticeDialog(msg, resultOrder);
    }

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object item, String message, int resultOrder) {
        switch(requestCode) {
            case 70300:
                // Success replaces all rows with the new first page. Any other result code empties
                // the list, so the screen does not keep rows from an earlier filter or search.
                if (resultCode.compareTo("1") == 0) {
                    ReportList list = (ReportList) item;
                    // Clearing and refilling the list, rather than assigning a new one, keeps the
                    // adapter's reference valid.
                    reports.clear();
                    reports.addAll(list.getReports());
                } else {
                    // 문서가 없을 경우
                    reports.clear();
                }

                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                break;
            case 70301:
                // The flag is cleared before the result is checked, so an empty or failed next
                // page still lets a later scroll ask again.
                loadingNextPage = false;
                if (resultCode.compareTo("1") == 0) {
                    ReportList list = (ReportList) item;
                    reports.addAll(list.getReports());
                } else {
                    // 문서가 없을 경우
                    return;
                }

                adapter.notifyDataSetChanged();
                break;
            case 70302:
                if (resultCode.compareTo("1") == 0) {
                    // selectedPosition was set by the row click before the request went out, so
                    // this opens the row the user tapped. Nothing opens unless the result code is
                    // "1".
                    openReport(
                            reports.get(selectedPosition).getReportTitle(),
                            reports.get(selectedPosition).getReportSenderName(),
                            reports.get(selectedPosition).getReportUrl(),
                            reports.get(selectedPosition).getReportStartDate(),
                            reports.get(selectedPosition).getReportSqnc());
                }
                break;
            case 70392:
                if (resultCode.compareTo("1") == 0) {
                    // The star's stored value flips only after the server accepts the change. On
                    // failure the method returns without refreshing the rows.
                    reports.get(pendingStarPosition).toggleImportantYn();
                } else {
                    return;
                }
                adapter.notifyDataSetChanged();
                break;
            case 70303:
                // A successful confirmation of a pushed report is only logged. The list is not
                // changed here.
                if (resultCode.compareTo("1") == 0) {
                    Logger.log(tag, "REQ_PUSH_REPORT_CONFIRMED : RESULT_SUCCESS");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh drops any search keyword before it reloads the first page.
        keyword = "";
        loadReports();
    }

    @Override
    public void onAction(int id, String text) {
        onTitleButton(id);
        // For action id 64, the given text becomes the keyword and the first page is reloaded with
        // it.
        if (id == 64) {
            keyword = text;
            loadReports();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in onResume return this new intent, so a push that arrives
        // while the screen is open is handled there.
        if (intent != null) setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The push payload is JSON that is parsed into PushData. The report opens right away and a
        // 70303 confirmation is sent for it. The extra is then removed so that later resumes do
        // not open the report again.
        if (intent.hasExtra("PushMessage")) {
            String data = intent.getStringExtra("PushMessage");
            Gson gson = new Gson();
            PushData push = gson.fromJson(data, PushData.class);
            openReport(push.getReportTitle(),
                    push.getName(),
                    push.getReportUrl(),
                    push.getReportDate(),
                    push.getReportIdx());
            // The confirmation uses getReportSqnc, while the viewer was given getReportIdx as its
            // index.
            String idx = push.getReportSqnc();
            ReportListParams request = new ReportListParams(
                    prefs.getMemberId(),
                    prefs.getCustomerNumber(),
                    idx);
            presenter.fetchItem(70303, request);
            intent.removeExtra("PushMessage");
        }

        // If the first selection event has not arrived yet, the spinner is set to the first filter
        // entry.
        if (skipFilterEvent) {
            filterSpinner.setSelection(0);
        }

        // The keyword is cleared before the load, so a search applies once and the first page and
        // later pages all load with no keyword.
        keyword = "";
        loadReports();
    }

    // Requests the next page once the last item becomes visible
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The layout manager may be null before one is set, and then no page is requested.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Fires while the last row is visible and no page request is pending. The offset is the
                // next index: with rows 0 to 19 shown, the last visible row is 19 and the offset
                // is "20".
                if (!loadingNextPage && lastVisibleItem >= totalItemCount - 1) {
                    ReportListParams params = new ReportListParams(
                            prefs.getMemberId(),
                            prefs.getCustomerNumber(),
                            "2",
                            filter,
                            keyword,
                            String.valueOf(lastVisibleItem + 1),
                            20);
                    // The flag is raised before the call, so the scroll events that follow while
                    // the request is in flight do not send duplicates.
                    loadingNextPage = true;
                    // Request code 70301 makes the reply append to the list instead of replacing
                    // it.
                    presenter.fetchList(70301, params);
                }
            }
        }
    };

    public class ReportAdapter extends RecyclerView.Adapter {
        public ArrayList<ReportList.ReportItem> reports;

        public ReportAdapter(ArrayList<ReportList.ReportItem> data) {
            this.reports = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View item_view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_report_received_item, viewGroup, false);
            return new ReportViewHolder(item_view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder)holder;
            viewHolder.titleView.setText(reports.get(position).getReportTitle());
            viewHolder.senderView.setText(reports.get(position).getReportSenderName());
            // The start date is shown as elapsed time, converted by BrieFormUtil, rather than as
            // the raw value.
            viewHolder.dateView.setText(BrieFormUtil.getElapsedTime(reports.get(position).getReportStartDate()));
            // Only "Y" checks the star. setChecked runs in both branches because a recycled holder
            // would otherwise keep the previous row's state.
            if (reports.get(position).getReportImportantYn().compareTo("Y") == 0)
                viewHolder.starCheckBox.setChecked(true);
            else
                viewHolder.starCheckBox.setChecked(false);

            // Read rows hide the new-item dot, and unread rows show it, each with its own set of
            // text colors. Both branches set every view, for the same reason of holder reuse.
            if ("Y".equals(reports.get(position).getReadYn())) {
                viewHolder.newDotView.setVisibility(View.GONE);
                viewHolder.titleView.setTextColor(0xFF8C8C8C);
                viewHolder.senderView.setTextColor(0xFFA0A0A0);
                viewHolder.dateView.setTextColor(0xFFA0A0A0);
            } else {
                viewHolder.newDotView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setTextColor(0xFF353535);
                viewHolder.senderView.setTextColor(0xFF323232);
                viewHolder.dateView.setTextColor(0xFF0090DB);
            }

        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        public class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView senderView;
            public TextView dateView;
            public ImageView newDotView;
            public CheckBox starCheckBox;

            public ReportViewHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.tv_title);
                senderView = view.findViewById(R.id.tv_name);
                dateView = view.findViewById(R.id.tv_date);
                newDotView = view.findViewById(R.id.iv_dot);
                starCheckBox = view.findViewById(R.id.cb_star);

                // A tap on the row body and a tap on the star go to different listeners. The row
                // opens the report, and the star posts an option change.
                view.setOnClickListener(clickListener);
                starCheckBox.setOnClickListener(this);
            }

            /**
             * Returns the enclosing adapter so that both listeners read rows from the adapter's
             * own list.
             */
            final ReportAdapter getReportAdapter() {
                return ReportAdapter.this;
            }

            public View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    String idx = getReportAdapter().reports.get(getAdapterPosition()).getReportSqnc();
                    ReportListParams request = new ReportListParams(
                            prefs.getMemberId(),
                            prefs.getCustomerNumber(),
                            idx);
                    // The position is stored before the request so the 70302 reply knows which row
                    // to open.
                    selectedPosition = pos;
                    presenter.fetchItem(70302, request);
                }
            };

            @Override
            public void onClick(View view) {
                // Only the star checkbox is given this listener, so cb_star is the one case
                // handled.
                switch (view.getId()) {
                    case R.id.cb_star:
                        int pos = getAdapterPosition();
                        String idx = getReportAdapter().reports.get(getAdapterPosition()).getReportSqnc();
                        // The checkbox has already toggled when onClick runs, so isChecked is the
                        // new state being requested: checked sends "Y" and unchecked sends "N".
                        String mark = starCheckBox.isChecked() ? "Y" : "N";
                        ReportListParams request = new ReportListParams(
                                prefs.getMemberId(),
                                prefs.getCustomerNumber(),
                                "REPORT_RECEIVE_IMPORTANT",
                                idx,
                                "",
                                mark);
                        // The row index is kept for the 70392 reply, which flips that row's stored
                        // star value.
                        pendingStarPosition = pos;
                        presenter.apiClient.service.postOption(request).enqueue(new ReportOptionCallback(presenter, 70392));
                        break;
                }
            }

        }

    }

}
