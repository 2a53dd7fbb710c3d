/*
 * Shows the template groups as a vertical list with pull-to-refresh, and opens the form screen for
 * the group the user taps. initContent sets up the views and an adapter over an empty response.
 * syncGroup asks the server for the groups each time the screen resumes or the user pulls down.
 * The reply reaches handleApiResult under request code 70102, where a new adapter is put on the
 * list. Taps are handled in the row holder, which reads the group from the adapter's response.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;
import app.network.callback.TemplateGroupCallback;
import app.network.callback.TemplateGroupPresenter;
import app.request.TestApiParams;
import app.response.TemplateGroupListResponse;
import util.log.Logger;

public class SceneReportGroup extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ReportGroupAdapter adapter;

    public TemplateGroupListResponse groupList;
    public TemplateGroupPresenter presenter;

    @Override
    public void initContent() {
        setTitleText(getString(R.string.make_report));
        showTitleBarButtons(1, R.drawable.btn_menu);

        refreshLayout = findViewById(R.id.sw_report_group);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.refresh_01,
                R.color.refresh_02,
                R.color.refresh_03,
                R.color.refresh_04);

        recyclerView = findViewById(R.id.rv_group);
        groupList = new TemplateGroupListResponse();

        // The presenter supplies the API service that syncGroup calls, and the callback in
        // syncGroup is built from it, so it must exist before the first syncGroup.
        presenter = new TemplateGroupPresenter(this, handler);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportGroupAdapter(groupList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAction(int id, String text) {
        onTitleButton(id);
    }

    @Override
    public void onRefresh() {
        syncGroup();
    }

    /**
     * 템플릿 그룹 가져오기
     */
    public final void syncGroup() {
        TestApiParams params = new TestApiParams(
                prefs.getMemberId(), prefs.getCustomerNumber());
        // Request code 70102 ties this call to its case in handleApiResult. The reply comes back
        // asynchronously, so the list has not changed yet when this method returns.
        presenter.apiClient.service.getTemplateGroup(params).enqueue(new TemplateGroupCallback(presenter, 70102));
    }

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object item, String message, int resultOrder) {
        switch (requestCode) {
            case 70102:
                // Only the result code "1" counts as success. Any other code shows the server
                // message and leaves the current adapter and rows in place.
                if (resultCode.compareTo("1") == 0) {
                    TemplateGroupListResponse response = (TemplateGroupListResponse) item;
                    // A fresh adapter is attached instead of updating the old one, so after the
                    // first success the response object made in initContent is no longer shown.
                    adapter = new ReportGroupAdapter(response);
                    recyclerView.setAdapter(adapter);
                } else {
                    // 실패
                    showNoticeDialog(message, resultOrder);
                }
                // The refresh spinner is stopped on both outcomes, so a pull that gets a
                // non-success reply still ends.
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_report_group);
        setTitleBarOptions(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A reload on every resume means that returning from the form screen shows the groups
        // again as the server now reports them.
        syncGroup();
    }

    /**
     * Each row is read directly from response.getReport(), and the adapter position is used as the
     * index into that list.
     */
    public class ReportGroupAdapter extends RecyclerView.Adapter {

        public TemplateGroupListResponse response;

        public ReportGroupAdapter(TemplateGroupListResponse response) {
            this.response = response;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View item_view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_report_group_item, viewGroup, false);
            return new ReportGroupViewHolder(item_view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReportGroupViewHolder viewHolder = (ReportGroupViewHolder)holder;
            viewHolder.groupNameView.setText(response.getReport().get(position).getTemplateGroupTitle());
            viewHolder.countView.setText(response.getReport().get(position).getTemplateCount());
        }

        @Override
        public int getItemCount() {
            return response.getReport().size();
        }

        public class ReportGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView groupNameView;
            public TextView countView;

            public ReportGroupViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                groupNameView = view.findViewById(R.id.tv_scene_group_name);
                countView = view.findViewById(R.id.tv_count_template);
            }

            @Override
            public void onClick(View view) {
                // The holder's position at the moment of the tap picks the group, so this holder
                // can be reused for any row.
                int pos = getAdapterPosition();
                Logger.log(tag, "pos : " + pos);
                Intent i = new Intent(SceneReportGroup.this, SceneReportForm.class);
                // The tapped group's id and title are passed to SceneReportForm under these two
                // extra keys.
                i.putExtra("TemplateGroup", response.getReport().get(pos).getTemplateGroup());
                i.putExtra("TemplateGroupTitle", response.getReport().get(pos).getTemplateGroupTitle());
                startActivity(i);

            }
        }
    }
}
