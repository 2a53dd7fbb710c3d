/*
 * Lists the statistics forms of one group and opens a detail screen for the form that is tapped.
 * The group key and title come from the launching intent. On every resume the list is requested
 * from the server as service 70702, and a successful reply replaces the RecyclerView's adapter
 * with one built on the new response. Each row passes its form's search value and name to
 * SceneStaticsView.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;
import app.network.callback.StaticsRequestHolder;
import app.network.callback.StaticsListCallback;
import app.request.StaticsGroupRequest;
import app.response.StaticsListResponse;

public class SceneStaticsForm extends BaseActivity {
    /**
     * Taken from the "StaticsGroup" extra and sent as the group in each list request.
     */
    public String staticsGroup = "";
    public String staticsGroupTitle = "";

    public RecyclerView formList;
    public RecyclerView.LayoutManager layoutManager;
    public FormAdapter adapter;
    public StaticsRequestHolder presenter;

    public StaticsListResponse form;
    @Override
    public void initContent() {
        Intent intent = getIntent();
        staticsGroup = intent.getStringExtra("StaticsGroup");
        staticsGroupTitle = intent.getStringExtra("StaticsGroupTitle");
        setTitleText(staticsGroupTitle);
        showTitleBarButtons(1, R.drawable.btn_menu);

        formList = (RecyclerView) findViewById(R.id.rv_statics_form);
        formList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        formList.setLayoutManager(layoutManager);

        presenter = new StaticsRequestHolder(this, mHandler);

        // An empty response gives the list an adapter until the first reply arrives. getItemCount
        // calls size() on its getStaticsList result, so that result must not be null.
        form = new StaticsListResponse();
        adapter = new FormAdapter(form);
        formList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_statics_form);
        setTitleBarOptions(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning from SceneStaticsView reloads the list. presenter and
        // staticsGroup must already be set by initContent.
        presenter.apiClient.service.listStatics(new StaticsGroupRequest(
            prefs.getCustomerCode(), staticsGroup))
            .enqueue(new StaticsListCallback(presenter, 70702));
    }

    @Override
    public void onAction(int actionId, String action) {
        onTitleButton(actionId);
    }

    @Override
    public void handleApiResult(int taskId, String resultCode,
                                   Object response, String popupMsg, int resultOrder) {
        // Only service 70702 is handled, and only result "1" changes the screen. Other result
        // codes leave the current list showing and display no message.
        if (taskId == 70702) {
            if (resultCode.compareTo("1") == 0) {
                StaticsListResponse staticsForm = (StaticsListResponse) response;
                // A new adapter is set instead of updating the old one, so each row's click reads
                // the form of the adapter that bound it.
                adapter = new FormAdapter(staticsForm);
                formList.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed and the method returns false; other keys take the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class FormAdapter extends RecyclerView.Adapter {
        public StaticsListResponse form;

        public FormAdapter(StaticsListResponse staticsForm){
            form = staticsForm;
        }

        public class FormViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
            public TextView nameText;
            public FormViewHolder(View view){
                super(view);
                view.setOnClickListener(this);
                nameText = (TextView) view.findViewById(R.id.tv_statics_form_name);
            }
            @Override
            public void onClick(View v) {
                // The form is looked up through getAdapterPosition() against the adapter's current list and passed
                // on by its search value and name.
                Intent intent = new Intent(SceneStaticsForm.this, SceneStaticsView.class);
                intent.putExtra("StaticsSearch", form.getStaticsList()
                    .get(getAdapterPosition()).getStaticsSearch());
                intent.putExtra("StaticsTitle", form.getStaticsList()
                    .get(getAdapterPosition()).getStaticsName());
                startActivity(intent);
            }
        }

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_statics_form_item, parent, false);
            FormViewHolder viewHolder = new FormViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FormViewHolder viewHolder = (FormViewHolder) holder;
            viewHolder.nameText.setText(form.getStaticsList().get(position).getStaticsName());
        }

        @Override
        public int getItemCount() {
            // The row count equals the length of the response's list, so a reply with an empty
            // list shows no rows.
            return form.getStaticsList().size();
        }
    }
}
