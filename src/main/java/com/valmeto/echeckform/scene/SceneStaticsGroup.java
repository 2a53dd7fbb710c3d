/*
 * Lists the statics groups returned by the server and opens SceneStaticsForm for the one tapped.
 * initContent builds the RecyclerView with an adapter over an empty response. Every onResume sends
 * a group-list request tagged 70701, and handleApiResult, on result code "1", swaps in a new
 * adapter over the returned groups. The adapter reads getReport() both for the item count and for
 * each row, and a tap passes that row's group and title to the next screen as extras.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.network.callback.StaticsRequestHolder;
import app.network.callback.StaticsGroupListCallback;
import app.request.TestApiParams;
import app.response.StaticsGroupListResponse;
import app.form.listener.BaseActivity;

import common.text.StringUtils;

public class SceneStaticsGroup extends BaseActivity {

    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public StaticsGroupAdapter adapter;
    /**
     * Created in initContent; onResume reaches the API service through it, so initContent must
     * have run before the first resume.
     */
    public StaticsRequestHolder requestController;
    /**
     * Holds only the placeholder the first adapter is built from; handleApiResult builds its
     * adapter straight from the reply and does not store the reply here.
     */
    public StaticsGroupListResponse staticsGroups;

    public SceneStaticsGroup() {
        getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_statics_group);
        setTitleBarOptions(true, true);
    }

    @Override
    public void initContent() {
        setTitleText(R.string.statics);
        showTitleBarButtons(1, R.drawable.btn_menu);
        recyclerView = (RecyclerView) findViewById(R.id.rv_statics_group);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        staticsGroups = new StaticsGroupListResponse();
        requestController = new StaticsRequestHolder(this, handler);
        adapter = new StaticsGroupAdapter(staticsGroups);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the group list each time the screen comes back.
        TestApiParams params = new TestApiParams(prefs.getCustomerCode(), prefs.getUserId());
        // The id 70701 given to the callback is the requestId that handleApiResult switches on, so
        // both must change together.
        requestController.apiClient.service.getStaticsGroup(params)
                .enqueue(new StaticsGroupListCallback(requestController, 70701));
    }

    @Override
    public void onAction(int button, String value) {
        onTitleButton(button);
    }

    @Override
    public void handleApiResult(int requestId, String resultCd, Object value, String resultMessage, int resultOrder) {
        switch(requestId) {
            case 70701 :
                // Only result code "1" replaces the list; any other code keeps the rows shown
                // before and shows no message.
                if (resultCd.compareTo("1") == 0) {
                    StaticsGroupListResponse groups = (StaticsGroupListResponse) value;
                    // A fresh adapter replaces the old one rather than updating it, so the list is
                    // redrawn in full from the new response.
                    adapter = new StaticsGroupAdapter(groups);
                    recyclerView.setAdapter(adapter);
                }
                break;
        }
    }

    public class StaticsGroupAdapter extends RecyclerView.Adapter {

        public StaticsGroupListResponse groups;

        public StaticsGroupAdapter(StaticsGroupListResponse requestList) {

            groups = requestList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = StringUtils.inflate(parent, R.layout.scene_statics_group_item, parent, false);

            return new StaticsGroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            StaticsGroupViewHolder staticsHolder = (StaticsGroupViewHolder) holder;
            // Row text is the group title at the same index as the position, so rows keep the
            // order of getReport().
            staticsHolder.nameView.setText(groups.getReport().get(position).getStaticsGroupTitle());
        }

        @Override
        public int getItemCount() {
            return groups.getReport().size();
        }

        public class StaticsGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nameView;

            public StaticsGroupViewHolder(View itemView) {
                super(itemView);
                // The holder is its own click listener, so a tap can look up its row through
                // getAdapterPosition.
                itemView.setOnClickListener(this);
                nameView = (TextView) itemView.findViewById(R.id.tv_statics_group_name);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SceneStaticsGroup.this, SceneStaticsForm.class);
                // Both extras read the row at the current adapter position: the group value goes
                // under "StaticsGroup" and its title under "StaticsGroupTitle".
                intent.putExtra("StaticsGroup", groups.getReport().get(getAdapterPosition()).getStaticsGroup());
                intent.putExtra("StaticsGroupTitle", groups.getReport().get(getAdapterPosition()).getStaticsGroupTitle());
                startActivity(intent);
            }
        }
    }
}
