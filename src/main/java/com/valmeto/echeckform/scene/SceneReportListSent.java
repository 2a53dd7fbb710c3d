/*
 * Shows the signed-in member's sent reports in a pull-to-refresh list with a filter spinner,
 * keyword search, paging on scroll, a star toggle and long-press rollback or delete dialogs. Every
 * request goes through the shared presenter with a numeric API code, and each reply comes back to
 * handleApiResult, which switches on that code. A full load (70401) replaces the shared reports
 * list, while a page load (70403) appends to it. Star, open and delete requests first store the
 * row index in starPosition, openPosition or deletePosition, and the matching reply reads that
 * index back. The adapter renders the same reports list object the activity mutates, so every
 * change must be followed by a notify call.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.form.listener.BaseActivity;
import app.form.listener.SentListCloseClickListener;
import app.form.listener.SentListDismissClickListener;
import app.form.listener.SentListDismissListener;
import app.form.listener.SentListResendClickListener;
import app.form.listener.SentListRetryClickListener;
import app.model.KeyValuePair;
import app.network.callback.ReportListRequestHolder;
import app.popup.CheckStatusDialog;
import app.popup.MessageDialog;
import app.request.ReportListParams;
import app.response.ReportList;

import java.util.ArrayList;

/**
 * Activity to display the list of sent reports
 * 송신 리포트 리스트를 표시하는 화면
 */
public class SceneReportListSent extends BaseActivity implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    public static final int INITIAL_PAGE = 0;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public SentReportAdapter adapter;
    public Spinner filterSpinner;

    /**
     * Backing list for the adapter: initContent passes this same object to SentReportAdapter, so
     * clear, addAll and remove here are what the RecyclerView shows once notified.
     */
    public ArrayList<ReportList.ReportItem> reports;
    public ArrayList<KeyValuePair> filters;
    public FileTypeAdapter filterAdapter;
    public ReportListRequestHolder presenter;
    /**
     * Key of the selected spinner entry, sent with every list request. The value "3" also switches
     * the long-press dialog from delete to rollback.
     */
    public String filterCode = "";
    public String keyword = "";
    /**
     * Set in onCreate so that the spinner's first onItemSelected callback skips loading, because
     * onResume already loads. That callback resets it to false, so every later filter change
     * reloads.
     */
    public Boolean suppressReload = false;
    /**
     * Each of these three indices into reports is saved when a request is sent and read back by
     * handleApiResult when the reply for that API code arrives.
     */
    public int starPosition = 0;
    public int deletePosition = 0;
    public int openPosition = 0;
    /**
     * True while a 70403 page request is outstanding. It is cleared in handleApiResult for 70403
     * and in showNoticeDialog.
     */
    public boolean appendPending = false;

    /**
     * request the list
     * 리스트를 요청함
     */
    public final void loadReports() {
        // First-page request. The empty sixth argument is the slot where the scroll listener puts
        // its offset, and the last argument is the page size of 20, the same in both places.
        ReportListParams params = new ReportListParams(
                prefs.getMemberId(),
                prefs.getCustomerNumber(),
                "1",
                filterCode,
                keyword,
                "",
                20
        );
        // The reply arrives as 70401, which replaces the whole list rather than appending.
        presenter.fetchList(70401, params);
    }

    /**
     * Sends an update request for the report at the given position
     * 지정한 위치의 리포트에 대한 변경을 요청함
     */
    public static void deleteReport(SceneReportListSent activity, int position, int apiCode, final String reportIdx, final String delYn) {
        ReportListParams params = new ReportListParams(
                activity.prefs.getMemberId(),
                activity.prefs.getCustomerNumber(),
                reportIdx,
                delYn
        );
        // Stored before the request so the 70390/70391 reply knows which row to remove. A second
        // call before that reply overwrites it.
        activity.deletePosition = position;
        activity.presenter.execute(apiCode, params);
    }

    /**
     * Adapter for list
     * 리스트 어댑터
     */
    public class SentReportAdapter extends RecyclerView.Adapter {

        /**
         * Same object as the activity's reports field, not a copy.
         */
        public ArrayList<ReportList.ReportItem> items;

        public SentReportAdapter(ArrayList<ReportList.ReportItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;
            holder.titleView.setText(items.get(position).getReportTitle());

            // The text stays empty when there are no receivers. Otherwise it is the first receiver
            // as "name (id)", plus the others string formatted with the remaining count. For
            // example, 3 receivers give the first one's name and id followed by others formatted
            // with 2.
            String receiversTxt = "";
            if (items.get(position).getReportReceivers().size() >= 1) {
                receiversTxt = String.format("%s (%s)",
                        items.get(position).getReportReceivers().get(0).getReceiverName(),
                        items.get(position).getReportReceivers().get(0).getReceiverId());
                if (items.get(position).getReportReceivers().size() > 1)
                    receiversTxt = receiversTxt + String.format(getString(R.string.others),
                            items.get(position).getReportReceivers().size() - 1);
            }
            holder.nameView.setText(receiversTxt);
            holder.dateView.setText(BrieFormUtil.getElapsedTime(items.get(position).getReportStartDate()));

            // The star is checked only when the flag is exactly "Y". Every other value, including
            // "y", leaves it unchecked.
            if (items.get(position).getReportImportantYn().compareTo("Y") == 0) {
                holder.starCheckBox.setChecked(true);
            } else {
                holder.starCheckBox.setChecked(false) ;
            }

            // Read status "2" gives the muted style: grey text, no dot and no status button. Any
            // other status gives the highlighted style with a button showing the not-read count.
            if ("2".equals(items.get(position).getReadStatus())) {
                holder.dotView.setVisibility(View.GONE);
                holder.titleView.setTextColor(0xFF8C8C8C);
                holder.nameView.setTextColor(0xFFA0A0A0);
                holder.dateView.setTextColor(0xFFA0A0A0);
                holder.statusButton.setVisibility(View.GONE);

            } else {
                holder.dotView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(0xFF353535);
                holder.nameView.setTextColor(0xFF323232);
                holder.dateView.setTextColor(0xFF0090DB);
                holder.statusButton.setVisibility(View.VISIBLE);
                String noneRead = String.format(getString(R.string.not_read), items.get(position).getReadNotCnt());
                holder.statusButton.setText(noneRead);
            }

            // This runs after the read-status block on purpose: an edit form always gets the muted
            // style and the editform icon, whatever its read status. Moving it above would let the
            // read-status block override it.
            if (items.get(position).getEditformYn().compareTo("Y") == 0) {
                holder.dotView.setVisibility(View.GONE);
                holder.titleView.setTextColor(0xFF8C8C8C);
                holder.nameView.setTextColor(0xFFA0A0A0);
                holder.dateView.setTextColor(0xFFA0A0A0);
                holder.statusButton.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.ic_editform);

            } else {
                holder.iconView.setImageResource(R.drawable.ic_echeck);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot must be false; RecyclerView attaches the row itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.scene_report_sent_item, viewGroup, false);
            return new ReportViewHolder(v);
        }

        @Override
        public int getItemCount() { return items.size(); }

        public class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            @Override
            public void onClick(View view) {
                // Only the status button and the star checkbox register this listener. Row taps
                // use onRowClickListener, and long presses use onLongClick.
                switch (view.getId()) {
                    case R.id.btn_status:
                        // The dialog is built from the receiver list of the row that was tapped.
                        CheckStatusDialog dialog = new CheckStatusDialog(SceneReportListSent.this, items.get(getAdapterPosition()).getReportReceivers());
                        dialog.title = getString(R.string.receiver_check_status);
                        dialog.setPositiveButton(null, 0,
                                new SentListCloseClickListener(SceneReportListSent.this, dialog));
                        dialog.show();
                        break;
                    case R.id.cb_star:
                        final String reportIdx = items.get(getAdapterPosition()).getReportSqnc();
                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // already gives the new state to send.
                        String isStar = starCheckBox.isChecked() ? "Y" : "N";
                        ReportListParams param = new ReportListParams(
                                prefs.getMemberId(),
                                prefs.getCustomerNumber(),
                                "REPORT_SEND_IMPORTANT",
                                reportIdx,
                                "",
                                isStar
                        );
                        // handleApiResult toggles the model's flag at this index only when the
                        // reply code is "1". That keeps the data in step with what the user
                        // clicked.
                        starPosition = getAdapterPosition();
                        presenter.updateImportant(70392, param);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onLongClick(View view) {

                // filter "3": rollback, otherwise: delete
                if (filterCode.compareTo("3") == 0) {
                    // The dialog's positive listener receives the adapter position and the report
                    // sequence, so no position field is set here.
                    MessageDialog dialog = new MessageDialog((SceneReportListSent) SceneReportListSent.this);
                    dialog.title = SceneReportListSent.this.getString(R.string.rollback);
                    dialog.message = SceneReportListSent.this.getString(R.string.rollback_msg);
                    dialog.setPositiveButton(null, 0,
                            new SentListRetryClickListener(SceneReportListSent.this, dialog, getAdapterPosition(), items.get(getAdapterPosition()).getReportSqnc()));
                    dialog.setNegativeButton(null, 0,
                            new SentListDismissListener(SceneReportListSent.this, dialog));
                    dialog.show();
                } else {
                    MessageDialog dialog = new MessageDialog((SceneReportListSent) SceneReportListSent.this);
                    dialog.title = SceneReportListSent.this.getString(R.string.deletion);
                    dialog.message = SceneReportListSent.this.getString(R.string.delete_msg);
                    // In delete mode the positive button uses the resend listener and the negative
                    // button uses the dismiss-click listener. Rollback mode pairs the retry and
                    // dismiss listeners instead.
                    dialog.setPositiveButton(null, 0,
                            new SentListResendClickListener(SceneReportListSent.this, dialog, getAdapterPosition(), items.get(getAdapterPosition()).getReportSqnc()));
                    dialog.setNegativeButton(null, 0,
                            new SentListDismissClickListener(SceneReportListSent.this, dialog));
                    dialog.show();
                }
                // Returning true consumes the long press so the row's click listener does not also
                // fire.
                return true;
            }

            public TextView titleView;
            public TextView nameView;
            public TextView dateView;
            public ImageView iconView;
            public ImageView dotView;
            public Button statusButton;
            public CheckBox starCheckBox;

            public ReportViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.tv_title);
                nameView = (TextView)itemView.findViewById(R.id.tv_name);
                dateView = (TextView)itemView.findViewById(R.id.tv_date);
                iconView = (ImageView)itemView.findViewById(R.id.iv_report_kinds);
                dotView = (ImageView)itemView.findViewById(R.id.iv_dot);
                statusButton = (Button) itemView.findViewById(R.id.btn_status);
                starCheckBox = (CheckBox) itemView.findViewById(R.id.cb_star);
                // The field initializer for onRowClickListener runs after super() and before this
                // constructor body, so it is already non-null here.
                itemView.setOnClickListener(onRowClickListener);
                itemView.setOnLongClickListener(this);
                statusButton.setOnClickListener(this);
                starCheckBox.setOnClickListener(this);
            }

            public View.OnClickListener onRowClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportListParams params = new ReportListParams(
                            prefs.getMemberId(),
                            prefs.getCustomerNumber(),
                            items.get(getAdapterPosition()).getReportSqnc()
                    );
                    // The 70404 reply builds the view intent from the cached row at this index,
                    // not from the reply body.
                    openPosition = getAdapterPosition();
                    presenter.fetchItem(70404, params);
                }
            };
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // Guards against the layout manager not being attached yet.
            if (manager == null) return;
            int count = manager.getItemCount();
            int current = manager.findLastVisibleItemPosition();
            // Fires when the last visible row is the final row and no append is pending, so only
            // one 70403 request is in flight at a time. Example: 20 items loaded with row 19
            // visible sends offset "20".
            if (current >= count - 1 && !appendPending) {
                ReportListParams params = new ReportListParams(
                        prefs.getMemberId(),
                        prefs.getCustomerNumber(),
                        "1",
                        filterCode,
                        keyword,
                        String.valueOf(current + 1),
                        20
                );
                // Set before sending so scroll events that come in while the request is in flight
                // do not send duplicates.
                appendPending = true;
                presenter.fetchList(70403, params);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_report_sent);
        setTitleBarOptions(true, true);
        // Makes onResume reset the spinner and makes the resulting first selection callback skip
        // its own load.
        suppressReload = true;
    }

    /*-----------------------------------------------
     * implementation functions
     *-----------------------------------------------*/

    @Override
    public void initContent() {
        // Builds the title bar, the filter spinner, the presenter and the list in that order. The
        // spinner's listener is registered before any selection is made, and the presenter exists
        // before onResume calls loadReports.
        setTitleText(R.string.sent_report);
        showTitleBarButtons(1, R.drawable.btn_menu);
        showTitleBarButtons(4, R.drawable.btn_search);
        showTitleBarButtons(8, R.drawable.btn_refresh);
        filterSpinner = (Spinner)findViewById(R.id.sp_filter);
        filters = new ArrayList<>();
        filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filters);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        String[] filterStr = getResources().getStringArray(R.array.filter_report);
        if (filterStr != null) {
            for (String item : filterStr) {
                // Each array entry is split on commas: the first part becomes the key used as
                // filterCode and the second the value. An entry without a comma throws
                // ArrayIndexOutOfBoundsException here.
                String[] keyValue = item.split(",");
                KeyValuePair pair = new KeyValuePair(keyValue[0], keyValue[1]);
                filters.add(pair);
            }
        }
        filterAdapter.notifyDataSetChanged();
        filterSpinner.setOnItemSelectedListener(this);

        // The numeric codes passed to this presenter are the same ones handleApiResult switches
        // on.
        presenter = new ReportListRequestHolder(this, handler);
        reports = new ArrayList<>();
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.sw_report_sent);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.refresh_01, R.color.refresh_02,
                R.color.refresh_03, R.color.refresh_04);
        recyclerView = (RecyclerView)findViewById(R.id.rv_report_list_sent);
        // The RecyclerView's size does not depend on its contents, so adapter changes do not
        // trigger a full re-layout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(SceneReportListSent.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Passing reports by reference is what ties handleApiResult's list edits to the display.
        adapter = new SentReportAdapter(reports);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showNoticeDialog(String msg, int resultOrder) {
        // A failed reply reaches only this dialog, not handleApiResult, so the page flag clears
        // here too.
        appendPending = false;
        // Clearing the flag before showing the dialog lets the next scroll to the bottom send a
        // new page request.
        super.showNoticeDialog(msg, resultOrder);
    }

    @Override
    public void handleApiResult(int apiCode, String resultCode, Object result, String resultDesc, int resultOrder) {

        // Cases that break fall through to the single notifyDataSetChanged at the end. Cases that
        // return handle their own refresh or do not change the list.
        switch (apiCode) {
            case 70392:
                // Any result code other than "1" is ignored, so the model's star flag is left
                // unchanged.
                if (resultCode.compareTo("1") != 0)
                    return;
                reports.get(starPosition).toggleImportantYn();
                break;
            case 70401:
                if (resultCode.compareTo("1") == 0) {
                    ReportList responseItem = (ReportList)result;
                    // A successful reply replaces the list. A failed one empties it, so stale rows
                    // from an earlier filter or keyword are not left showing.
                    reports.clear();
                    reports.addAll(responseItem.getReports());
                } else {
                    reports.clear();
                }
                adapter.notifyDataSetChanged();
                // Stops the swipe spinner whether or not the load succeeded.
                refreshLayout.setRefreshing(false);
                return;
            case 70403:
                // Cleared before the result check so a failed page can be retried on the next
                // scroll.
                appendPending = false;
                if (resultCode.compareTo("1") != 0)
                    return;
                ReportList responseItem = (ReportList)result;
                reports.addAll(responseItem.getReports());
                break;
            case 70404:
                if (resultCode.compareTo("1") == 0) {
                    Intent intent = new Intent(SceneReportListSent.this, SceneReportView.class);
                    // The extras come from the cached list entry at openPosition. The reply object
                    // itself is not read.
                    intent.putExtra("ReportTitle", reports.get(openPosition).getReportTitle());
                    intent.putExtra("ReportSender", reports.get(openPosition).getReportSenderName());
                    intent.putExtra("ReportDate", reports.get(openPosition).getReportStartDate());
                    intent.putExtra("ReportIdx", reports.get(openPosition).getReportSqnc());
                    intent.putExtra("ReportUrl", reports.get(openPosition).getReportUrl());
                    intent.putExtra("DownLoadOn", true);
                    intent.putExtra("SignOffOn", true);
                    startActivity(intent);
                }
                return;
            case 70390:
            case 70391:
                if (resultCode.compareTo("1") == 0) {
                    // Delete and rollback replies both remove the row. notifyItemRemoved animates
                    // just that row instead of rebinding the whole list.
                    reports.remove(deletePosition);
                    adapter.notifyItemRemoved(deletePosition);
                }
                return;
            default:
                return;
        }
        // Reached only by 70392 and 70403.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh drops any active search keyword before reloading.
        keyword = "";
        loadReports();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onResume() {
        super.onResume();
        // This is true only on the first resume after onCreate, so the spinner is reset to the
        // first filter once. Later resumes keep the user's filter.
        if (suppressReload) filterSpinner.setSelection(0);
        // Cleared before the request is built, so this reload and the pages after it all load
        // with no keyword.
        keyword = "";
        loadReports();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        // Reads the spinner's current position, which here is the same as i, and maps it to the
        // entry key.
        filterCode = filters.get(filterSpinner.getSelectedItemPosition()).key;
        // Skips exactly one load, the first one after onCreate, then re-arms normal reloading.
        if (!suppressReload) loadReports();
        else suppressReload = false;
    }

    @Override
    public void onAction(int position, String query) {
        // The base title-button handling runs for every position. Only 8 and 64 go on to reload,
        // and every other position returns without a request.
        onTitleButton(position);
        // 8: clear the keyword, 64: search with the query
        switch (position) {
            case 8:
                keyword = "";
                break;
            case 64:
                keyword = query;
                break;
            default:
                return;
        }
        // With position 8 this reloads with an empty keyword. With 64 it sends the query as the
        // keyword under the current filter.
        loadReports();
    }
}
