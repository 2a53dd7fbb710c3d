/*
 * Lists the report forms of one template group and opens either a form editor or the saved-draft
 * list for the chosen form. The group code and title arrive as intent extras. onResume asks the
 * ReportFormRequestHolder presenter for the forms each time the screen comes back, and a
 * successful reply replaces the whole adapter. When an editor finishes with RESULT_OK and a sent
 * or saved flag, openReportList brings the sent-report list to the front with Refresh set.
 */
package com.valmeto.echeckform.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.network.callback.ReportFormRequestHolder;
import app.request.TemplateGroupParams;
import app.response.ReportTypeListResponse;
import app.form.listener.BaseActivity;

public class SceneReportForm extends BaseActivity {

    /**
     * Read once from the launching intent in initContent and sent with every form-list request
     * made from onResume.
     */
    public String templateGroup;
    public ReportTypeListResponse formList;

    public ReportFormRequestHolder presenter;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public FormAdapter adapter;

    public SceneReportForm() {
        getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_report_form);

        setTitleBarOptions(true, true);
    }

    @Override
    public void initContent() {

        Intent intent = this.getIntent();
        this.templateGroup = intent.getStringExtra("TemplateGroup");
        setTitleText(intent.getStringExtra("TemplateGroupTitle"));

        showTitleBarButtons(1, R.drawable.btn_menu);

        // Starts as an empty response so the recycler has an adapter before the first reply. The
        // reply then installs a new adapter rather than filling this object.
        this.formList = new ReportTypeListResponse();

        recyclerView = (RecyclerView)findViewById(R.id.rv_form);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(SceneReportForm.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FormAdapter(formList);
        recyclerView.setAdapter(adapter);

        presenter = new ReportFormRequestHolder(SceneReportForm.this, handler);

    }

    public class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * tempCount and shownCount are overwritten on every bind, so they only hold the values of
         * the row bound last.
         */
        public String tempCount;
        public String shownCount;
        public ReportTypeListResponse formList;

        public FormAdapter(ReportTypeListResponse formList) {

            this.formList = formList;
        }

        @Override
        public int getItemCount() {
            return formList.getReport().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scene_report_form_item, parent, false);
            return new FormViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FormViewHolder itemHolder = (FormViewHolder)holder;
            tempCount=formList.getReport().get(position).getReportTempCnt();
            shownCount=tempCount;
            // A null or empty draft count is shown as "0"; any other string is shown as given.
            if(tempCount==null||tempCount.length()<=0)shownCount="0";
            itemHolder.tempCountText.setText(shownCount);
            itemHolder.formNameText.setText(formList.getReport().get(position).getReportTitle());
            // An editformYn of "Y" marks a web form with the editform icon and any other value
            // gets the echeck icon. The same test picks the editor on tap.
            if(formList.getReport().get(position).getEditformYn().compareTo("Y")==0)itemHolder.gubunIcon.setImageResource(R.drawable.ic_editform);
            else itemHolder.gubunIcon.setImageResource(R.drawable.ic_echeck);
        }

        public class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tempCountText;
            public TextView formNameText;
            public ImageView gubunIcon;
            public RelativeLayout tempListLayout;

            public FormViewHolder(View v) {
                super(v);
                tempCountText = (TextView) v.findViewById(R.id.tv_temp_count);
                formNameText = (TextView) v.findViewById(R.id.tv_form_name);
                gubunIcon = (ImageView) v.findViewById(R.id.iv_form_gubun);
                tempListLayout = (RelativeLayout) v.findViewById(R.id.rl_temp_list);
                // The draft-count area has its own listener. A tap there opens the draft list
                // instead of the editor that itemClickListener opens for the rest of the row.
                tempListLayout.setOnClickListener(this);
                v.setOnClickListener(itemClickListener);
            }
            // Opens the web form or the native form for the selected report type
            public View.OnClickListener itemClickListener =new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    int position = FormViewHolder.this.getAdapterPosition();
                    // Web forms go to SceneMakeWebReport with request code 21 and native forms to
                    // SceneMakeNativeReport with 20; onActivityResult tells the two replies apart
                    // by these codes. Both pass the report type as the template code.
                    if(FormAdapter.this.formList.getReport().get(position).getEditformYn().compareTo("Y")==0) {
                        intent = new Intent(SceneReportForm.this, SceneMakeWebReport.class);
                        intent.putExtra("EdTemporarilyYn","Y");
                        intent.putExtra("EdReportUrl", FormAdapter.this.formList.getReport().get(position).getEditformUrl());
                        intent.putExtra("EdTemplateCode", FormAdapter.this.formList.getReport().get(position).getReportType());
                        intent.putExtra("EdReportTitle", FormAdapter.this.formList.getReport().get(position).getReportTitle());
                        startActivityForResult(intent, 21);
                    }else {
                        intent = new Intent(SceneReportForm.this, SceneMakeNativeReport.class);
                        intent.putExtra("ReportTitle", FormAdapter.this.formList.getReport().get(position).getReportTitle());
                        intent.putExtra("TemplateCode", FormAdapter.this.formList.getReport().get(position).getReportType());
                        intent.putExtra("ReceiverYn", FormAdapter.this.formList.getReport().get(position).getReceiverYn());
                        startActivityForResult(intent, 20);
                    }
                }
            };
            @Override
            public void onClick(View view) {
                int position = this.getAdapterPosition();
                switch (view.getId()) {
                    case R.id.rl_temp_list:
                        String tempCount=FormAdapter.this.formList.getReport().get(position).getReportTempCnt();
                        // Only null or exactly "0" counts as having no drafts and shows the notice
                        // dialog. An empty string passes this check and opens the list.
                        if(tempCount==null||tempCount.compareTo("0")==0)
                        {
                            showNoticeDialog(getString(R.string.temp_empty), 10);
                            break;
                        }
                        // Both branches open SceneReportTempList with the report type and title;
                        // only native forms also pass the template group.
                        if (FormAdapter.this.formList.getReport().get(position).getEditformYn().compareTo("Y") == 0) {
                            Intent intent = new Intent(SceneReportForm.this, SceneReportTempList.class);
                            intent.putExtra("EdTemplateCode", FormAdapter.this.formList.getReport().get(position).getReportType());
                            intent.putExtra("EdReportTitle", FormAdapter.this.formList.getReport().get(position).getReportTitle());
                            SceneReportForm.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(SceneReportForm.this, SceneReportTempList.class);
                            intent.putExtra("EdTemplateCode", FormAdapter.this.formList.getReport().get(position).getReportType());
                            intent.putExtra("EdReportTitle", FormAdapter.this.formList.getReport().get(position).getReportTitle());
                            intent.putExtra("TemplateGroup", SceneReportForm.this.templateGroup);
                            SceneReportForm.this.startActivity(intent);
                        }

                        break;
                }
            }
        }
    }

    @Override
    public void handleApiResult(int requestId, String code, Object objResult, String message, int resultOrder) {
        switch (requestId) {
            case 70103:
                if (code.compareTo("1") == 0) {
                    // A new adapter built over the reply replaces the rows all at once. The empty
                    // response from initContent stays with the old adapter.
                    ReportTypeListResponse result =(ReportTypeListResponse)objResult;
                    adapter = new FormAdapter(result);
                    recyclerView.setAdapter(adapter);
                } else {
                    showNoticeDialog(message, resultOrder);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAction(int id, String value) {
        onTitleButton(id);
    }

    @Override
    public void onResume() {
        // Requesting here reloads the draft counts each time an editor or the draft list returns
        // to this screen, not only on first launch.
        super.onResume();
        presenter.requestFormList(new TemplateGroupParams(prefs.getUserId(), prefs.getCustomerCode(), this.templateGroup));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 20 with ReportSent true, or for request 21 with ReportSaved
        // true, opens the sent list; other results do nothing here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 20: {
                        if(data.getBooleanExtra("ReportSent",false))openReportList(2);//보고서올림
                        break;
                    }
                    case 21: {
                        if(data.getBooleanExtra("ReportSaved",false))openReportList(2);//응답보고서결과
                        break;
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;

            default:
                break;
        }

    }

    public void openReportList(int listType) {
        Intent intent = null;

        // Only list type 2 is handled; any other value starts nothing.
        switch (listType) {

            case 2:
                intent = new Intent(this, SceneReportListSent.class);
                intent.putExtra("Refresh", true);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing sent-list screen to the
                // front instead of stacking a new copy, and the intent carries Refresh set to
                // true.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
                break;

            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is handled here, and returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
