/*
 * Shows a template's reports in a swipe-to-refresh list filtered by a spinner, and lets the user
 * open, delete or roll back each report. initContent reads the template from the launching intent,
 * fills the filter from a string array and gives TempListAdapter the same reports list the
 * activity edits. loadReportList runs on resume, refresh, the refresh button and each filter
 * change, and sends request 70151 for the first page; the scroll listener sends 70152 for the next
 * page. Replies arrive in handleApiResult, which replaces, appends to or removes from reports and
 * then notifies the adapter. requestReportChange records the row position that a later 70390 or
 * 70391 reply removes.
 */
package com.valmeto.echeckform.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.request.ReportDeleteParams;
import app.request.TemplateGroupRequest;
import app.response.ReportListResponse;
import app.network.callback.TempListCallback;
import app.network.callback.TempStatusCallback;
import app.network.callback.TempListRequestHolder;
import app.model.KeyValuePair;
import app.popup.MessageDialog;
import app.form.listener.BaseActivity;
import app.form.listener.TempListDeselectListener;
import app.form.listener.TempListDismissListener;
import app.form.listener.TempListSelectListener;
import app.form.listener.ListDialogDismissListener;

import java.util.ArrayList;

public class SceneReportTempList extends BaseActivity implements
		AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * When TRUE, the next onItemSelected call only clears the flag instead of reloading; while it
     * is set, onResume also moves the spinner back to its first entry.
     */
    public Boolean skipNextSelection = Boolean.FALSE;

    public String reportTitle;
    public String templateCode;
    public String templateGroup;

	public final String TAG = this.getClass().getSimpleName();
	public FileTypeAdapter spinnerAdapter;
	public Spinner filterSpinner;
	public ArrayList<KeyValuePair> filterItems;
    public TempListRequestHolder presenter;
	/**
	 * Key of the chosen spinner entry, sent with every list request; it stays "0" until
	 * onItemSelected replaces it, and "3" turns row taps into a toast and long presses into the
	 * rollback dialog.
	 */
	public String filterCode = "0";

    public TempListAdapter listAdapter;
	public ArrayList<ReportListResponse.Report> reports;
    /**
     * Row index kept between requestReportChange and its 70390 or 70391 reply, which removes that
     * row; a second change sent before the first reply overwrites it.
     */
    public int selectedPosition = 0;
    /**
     * Set when a next-page request is sent and cleared by the 70152 reply or by showNoticeDialog,
     * so only one page request is in flight at a time.
     */
    private boolean loadingMore = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_temp_list);
		setTitleBarOptions(true, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to onBackPressed and the key event is reported as not consumed; every
		// other key gets the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		onBackPressed();
		return false;
	}

    public RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView reportList;

    @Override
	public void initContent() {

        Intent params = this.getIntent();

        templateCode = params.getStringExtra("EdTemplateCode");
        reportTitle = params.getStringExtra("EdReportTitle");
        templateGroup = params.getStringExtra("TemplateGroup");

		setTitleText(reportTitle);

		showTitleBarButtons(1, R.drawable.btn_menu);
        showTitleBarButtons(8, R.drawable.btn_refresh);

		filterSpinner = (Spinner) findViewById(R.id.sp_temp);
		filterSpinner.setOnItemSelectedListener(this);

		filterItems = new ArrayList<>();
		spinnerAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(spinnerAdapter);

		// Each entry is split on commas into key and label, e.g. "a,b" gives key "a" and label
		// "b"; an entry without a comma throws ArrayIndexOutOfBoundsException at tokens[1].
		String[] filterInfo = getResources().getStringArray(R.array.filter_temp_report);
		if(filterInfo != null) {
			KeyValuePair keyPair;
			for(String item : filterInfo) {
				String[] tokens = item.split(",");
				keyPair = new KeyValuePair(tokens[0], tokens[1]);
				filterItems.add(keyPair);
			}
		}

		spinnerAdapter.notifyDataSetChanged();

        refreshLayout =  findViewById(R.id.sw_report_temp);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_01, R.color.refresh_02, R.color.refresh_03, R.color.refresh_04);

        reportList = findViewById(R.id.rv_temp);
        reportList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportList.setLayoutManager(layoutManager);

        // The adapter holds this same list object, so handleApiResult edits reports in place and
        // then only has to notify the adapter.
        reports = new ArrayList<>();
        presenter = new TempListRequestHolder(this, handler);

        listAdapter = new TempListAdapter(reports);

        reportList.setAdapter(listAdapter);
        reportList.addOnScrollListener(scrollListener);
	}

    // 아이템 뷰 어댑터 Closure
    public class TempListAdapter extends RecyclerView.Adapter {

        public String name;
        public String date;

        public ArrayList<ReportListResponse.Report> items;
        public TempListAdapter(ArrayList<ReportListResponse.Report> items) {
            this.items  = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_temp_list_item, parent, false);
            return new TempViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            TempViewHolder viewHolder = (TempViewHolder) holder;

            // Reports whose editformYn is "Y" get the editform icon and all others the echeck
            // icon; the same flag picks the web or the native screen in onClick.
            if(items.get(position).getEditformYn().compareTo("Y") == 0) {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_editform);
            } else {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_echeck);
            }

            if(items.get(position).getReportTitle() != null && items.get(position).getReportTitle().length() > 0) {
                name = items.get(position).getReportTitle();
            }

            // The date shown prefers updateDate, falls back to insertDate, and uses the fixed text
            // "12/31" when both are null or empty.
            if(items.get(position).getUpdateDate() != null && items.get(position).getUpdateDate().length() > 0) {
                date = items.get(position).getUpdateDate();
                date = BrieFormUtil.formatDateTime(date, true, true, false);
            } else if(items.get(position).getInsertDate() != null && items.get(position).getInsertDate().length() > 0) {
                date = items.get(position).getInsertDate();
                date = BrieFormUtil.formatDateTime(date, true, true, false);
            } else {
                date = "12/31";
            }

            viewHolder.nameView.setText(name);
            viewHolder.dateView.setText(date);
        }

        // 뷰홀더 생성
        public class TempViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public ImageView typeIcon;
            public TextView nameView;
            public TextView dateView;

            public TempViewHolder(View itemView) {

                super(itemView);

                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                dateView = itemView.findViewById(R.id.tv_temp_date);
                nameView = itemView.findViewById(R.id.tv_temp_name);
                typeIcon = itemView.findViewById(R.id.iv_temp_gubun);
            }

            /**
             * Builds a confirmation dialog for the pressed row, capturing its reportIdx and
             * adapter position for the positive-button listener; returning true keeps the long
             * press from also counting as a click.
             */
            @Override
            public boolean onLongClick(View v) {
                if(filterCode.compareTo("3") == 0) {
                    String reportIdx = items.get(getAdapterPosition()).getReportIdx();
                    int position = getAdapterPosition();
                    MessageDialog dialog = new MessageDialog(SceneReportTempList.this);
                    dialog.title = getString(R.string.rollback);
                    dialog.message = getString(R.string.rollback_msg);
                    dialog.setPositiveButton(null, 0, new TempListDeselectListener(SceneReportTempList.this, dialog, reportIdx, position));
                    dialog.setNegativeButton(null, 0, new ListDialogDismissListener(SceneReportTempList.this, dialog));
                    dialog.show();
                } else {
                    String reportIdx = items.get(getAdapterPosition()).getReportIdx();
                    int position = getAdapterPosition();
                    MessageDialog dialog = new MessageDialog(SceneReportTempList.this);
                    dialog.title = getString(R.string.deletion);
                    dialog.message = getString(R.string.delete_msg);
                    dialog.setPositiveButton(null, 0, new TempListSelectListener(SceneReportTempList.this, dialog, reportIdx, position));
                    dialog.setNegativeButton(null, 0, new TempListDismissListener(SceneReportTempList.this, dialog));
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onClick(View v) {

                Intent intent;
                if (filterCode.compareTo("3") == 0) {
                    BrieFormUtil.showToastRes(getApplicationContext(), R.string.deleted_report, true);
                } else {
                    // Editform reports open SceneMakeWebReport with request code 23 and native
                    // ones open SceneMakeNativeReport with 22; onActivityResult treats both codes
                    // the same way.
                    if (items.get(getAdapterPosition()).getEditformYn().compareTo("Y") == 0) {
                        intent = new Intent(SceneReportTempList.this, SceneMakeWebReport.class);
                        intent.putExtra("EdReportUrl", items.get(getAdapterPosition()).getReportUrl());
                        intent.putExtra("EdTemporarilyYn", items.get(getAdapterPosition()).getTemporarily());
                        intent.putExtra("EdReportTitle", reportTitle);
                        intent.putExtra("EdTemplateCode", templateCode);
                        startActivityForResult(intent, 23);
                    } else {
                        intent = new Intent(SceneReportTempList.this, SceneMakeNativeReport.class);
                        intent.putExtra("ReportTitle", reportTitle);
                        intent.putExtra("TemplateCode", templateCode);
                        intent.putExtra("ReceiverYn", items.get(getAdapterPosition()).getReceiverYn());
                        intent.putExtra("ReportIdx", items.get(getAdapterPosition()).getReportIdx());
                        intent.putExtra("EntryPath", "Report");
                        startActivityForResult(intent, 22);
                    }
                }
            }
        }
    }

    /**
     * Sends the status change for one report, mapping delete to "Y" and otherwise "N", and hands
     * the caller's requestCode to TempStatusCallback; the position is stored first so
     * handleApiResult can remove the right row once a 70390 or 70391 reply succeeds.
     */
    public static void requestReportChange(SceneReportTempList activity, int requestCode, String reportIdx, boolean delete, int position) {

        activity.selectedPosition = position;
        TempListRequestHolder presenter = activity.presenter;
        ReportDeleteParams params = new ReportDeleteParams(activity.prefs.getUserId(), activity.prefs.getCustomerCode(), reportIdx, delete ? "Y" : "N");
        presenter.api.service.updateTempStatus(params).enqueue(new TempStatusCallback(presenter, requestCode));
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

            if (layoutManager != null) {

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Fires on every scroll event while the last row is visible; loadingMore holds
                // further requests until the reply arrives. Each reply is appended to reports
                // without a duplicate check.
                if (!loadingMore && lastVisibleItem >= totalItemCount - 1) {
                    loadingMore = true;
                    // The offset is the number of rows already shown: with 20 rows loaded the last
                    // visible index is 19, so the request asks for another 20 starting at "20".
                    TemplateGroupRequest request = new TemplateGroupRequest(prefs.getUserId(), prefs.getCustomerCode(), templateCode, filterCode, String.valueOf(lastVisibleItem + 1), 20);
                    presenter.api.service.getTempList(request).enqueue(new TempListCallback(presenter, 70152));
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        loadReportList();
    }


    @Override
    public void showNoticeDialog(String msg, int resultOrder) {
        // A failed reply reaches only this dialog, not handleApiResult, so the page flag clears
        // here too.
        loadingMore = false;
        super.showNoticeDialog(msg, resultOrder);
    }

    @Override
	public void handleApiResult(int requestCode, String resCode, Object result, String errorMsg, int resultOrder) {
		ReportListResponse listResult;

		switch(requestCode) {
			// A first-page reply replaces the whole list, or empties it when resCode is not "1",
			// and in both cases stops the refresh spinner.
			case 70151:
				if(resCode.compareTo("1") == 0) {
					listResult    = (ReportListResponse)result;
                    Logger.log(TAG, "result getReport size : " + listResult.getReport().size());
                    reports.clear();
					reports.addAll(listResult.getReport());
				} else {
					reports.clear();
				}

				listAdapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);

                break;
			case 70152:
				// Cleared before the result check, so a page reply whose resCode is not "1" still
				// lets the next scroll send a request.
				loadingMore = false;

                if(resCode.compareTo("1") == 0) {
                    listResult    = (ReportListResponse)result;
                    reports.addAll(listResult.getReport());
                    listAdapter.notifyDataSetChanged();
                }
				break;
            case 70390:
            case 70391:

                if(resCode.compareTo("1") == 0) {
                    // Removes only the row recorded by requestReportChange; any resCode other than
                    // "1" leaves the list unchanged.
                    reports.remove(this.selectedPosition);
                    listAdapter.notifyItemRemoved(this.selectedPosition);
                }

        }
    }

    public final void loadReportList() {
        // An empty offset asks for the first page of 20 rows, which the 70151 reply then uses to
        // replace the list.
        TemplateGroupRequest request = new TemplateGroupRequest(prefs.getUserId(), prefs.getCustomerCode(), templateCode, filterCode, "", 20);
        presenter.api.service.getTempList(request).enqueue(new TempListCallback(presenter, 70151));
    }

	@Override
	public void onAction(int action, String buttonName) {
		// Base title-button handling runs first; button 8 then reloads the list.
		onTitleButton(action);

		switch (action) {
			case 8:
                loadReportList();
                break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Intent intent;

		// Only RESULT_OK returns from the report screens lead to another screen.
		if(resultCode != Activity.RESULT_OK) return;

		switch (requestCode) {

			case 22:
			case 23:
				// ReportSent wins when present; without it ReportSaved is used, and without either
				// the value is false, so an intent carrying only ReportSaved=true goes to
				// SceneReportListSent.
				boolean sentYn = data.getBooleanExtra("ReportSent", data.getBooleanExtra("ReportSaved", false));
				if(sentYn) {
					intent = new Intent(this, SceneReportListSent.class);
					intent.putExtra("Refresh", true);
				} else {
					intent = new Intent(this, SceneReportForm.class);
					intent.putExtra("Refresh", true);
					intent.putExtra("TemplateGroup", templateGroup);
				}
				// These flags bring an existing instance of the target screen to the front instead
				// of stacking a new one, and Refresh is set to true in both branches.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The key is read from the spinner's current position rather than from pos; here both name
		// the same entry.
		filterCode = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
		if(skipNextSelection) {
			skipNextSelection = Boolean.FALSE;
		} else {
			loadReportList();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onResume() {

		super.onResume();
		// The list reloads on every resume; the spinner is reset to its first entry only while
		// skipNextSelection is set.
		if(skipNextSelection) {
			filterSpinner.setSelection(0);
		}
		loadReportList();
	}
}
