/*
 * Shows a paged list of sent reports fetched from a server, with a filter spinner, keyword search,
 * a star flag, and open, delete and rollback actions. Each action calls startRequest or
 * startRequestWithArgs with a request code. onRequestResult then makes the network call for that
 * code and stores the result in sentList or reportResult. handleResult receives a Message whose
 * what is the same code and applies that result to reportList and the screen. reportList is the
 * list the adapter draws, and positions passed as data1 or msg.arg1 index into it. Paging appends
 * a synthetic footer Report; clicking the footer fetches the next page after the last row's
 * sortKey.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import util.log.Logger;
import app.api.BaseNetworkClient;
import app.api.ReportApi2;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.core.PreferenceStore;
import app.model.FormGroup;
import app.model.KeyValuePair;
import app.model.Report;
import app.popup.MessageDialog;
import app.popup.CheckStatusDialog;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.SentDeletePopupListener;
import app.ui.listeners.SentDialogDismissListener;
import app.ui.listeners.SentDismissListener;
import app.ui.listeners.SentRollbackListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListSent extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

    public final String tag = getClass().getSimpleName();
    /**
     * Created in onCreate and read when opening a report, to pass the customer code to ViewReport.
     */
    public PreferenceStore session = null;
    /**
     * filterType holds the key of the selected spinner entry and is sent with every list request.
     * searchKeyword is set by the search button and cleared by refresh and by onResume.
     */
    public String filterType = "", searchKeyword = "";

    // View Variables
    public Spinner filterSpinner;
    public ListView listView;

    // Adapter Variables
    public FileTypeAdapter spinnerAdapter;
    public SentReportAdapter adapter;

    // Object Variables
    public ReportApi2 api;
    public ArrayList<KeyValuePair> filterItems;
    /**
     * sentList holds the page most recently returned by getReportList, and handleResult ignores it
     * when it is null. reportList is the same instance the adapter holds, so rows change on screen
     * only after notifyDataSetChanged.
     */
    public ArrayList<Report> sentList, reportList;
    /**
     * Detail fetched for request 32; handleResult opens the report only when this is non-null.
     */
    public FormGroup reportResult;
    /**
     * True from onCreate until the first onItemSelected, so that first selection event does not
     * start a list request alongside the one onResume starts.
     */
    public Boolean spinnerDefault = false;

    @Override
    public void initViews() {
        setTitleText(R.string.sent_report);
        showTitleBarItems(1, R.drawable.btn_menu);
        showTitleBarItems(4, R.drawable.btn_search);
        showTitleBarItems(8, R.drawable.btn_refresh);

        // The base-class apiClient and the local api refer to the same ReportApi2 instance.
        apiClient = api = new ReportApi2(getApplicationContext());

        filterSpinner = (Spinner) findViewById(R.id.sp_filter);
        filterItems = new ArrayList<KeyValuePair>();
        spinnerAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);

        String[] filterCodes = getResources().getStringArray(R.array.filter_report);
        if (filterCodes != null) {
            // Each entry is "key,label"; for example "3,Label" becomes key "3". An entry with no
            // comma makes filters[1] throw ArrayIndexOutOfBoundsException.
            for (String s : filterCodes) {
                String[] filters = s.split(",");
                KeyValuePair kv = new KeyValuePair(filters[0], filters[1]);
                filterItems.add(kv);
            }
        }
        spinnerAdapter.notifyDataSetChanged();

        sentList = new ArrayList<Report>();
        reportList = new ArrayList<Report>();
        adapter = new SentReportAdapter(this, reportList);
        listView = (ListView) findViewById(R.id.lv_sent);
        listView.setAdapter(adapter);
    }

    @Override
    public void onButtonClick(int type, String searchString) {
        onSlideMenuAction(type);
        switch (type) {
            case 8:
                Logger.info(tag, "onTBClick 1");
                searchKeyword = "";
                startRequest(30);
                break;
            case 64:
                Logger.info(tag, "onTBClick 2");
                searchKeyword = searchString;
                startRequest(30);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the page that follows the current last row; called when the footer row is clicked.
     */
    public final void loadMore() {
        startRequest(31);
    }

    // Request codes: 30 list, 31 next page, 32 open report, 33 star flag, 34/35 delete
    @Override
    public void onRequestResult(int reqId, int data1, int data2) {
        switch (reqId) {
            case 30:
                // First page: an empty cursor and a page size of 20.
                sentList = api.getReportList(preferences.getMemberId(), "1", filterType, searchKeyword, "", 20);
                break;
            case 31:
                // When this runs from a footer click, the last row is the footer, and the footer
                // carries a copy of the last real row's sortKey, so the cursor is that row's key.
                String lastSeq = reportList.get(reportList.size() - 1).sortKey;
                sentList = api.getReportList(preferences.getMemberId(), "1", filterType, searchKeyword, lastSeq, 20);
                break;
            case 32:
                reportResult = api.getReportDetail(preferences.getMemberId(), reportList.get(data1).reportIdx);
                break;
            // Sends the row's importantYn as SET_VALUE. The star click has already toggled that
            // flag locally before this request is made.
            case 33: {
                BaseNetworkClient client = api;
                String memberId = preferences.getMemberId();
                String reportIdx = reportList.get(data1).reportIdx;
                String importantFlag = reportList.get(data1).importantYn;
                JSONObject object = new JSONObject();
                try {
                    object.put("OPTION_TYPE", "REPORT_SEND_IMPORTANT");
                    object.put("MEMBER_ID", memberId);
                    object.put("CUSTOMER_NUMBER", client.sessionStore.getCustomerCode());
                    object.put("REPORT_SEQ", reportIdx);
                    object.put("ORDER_REPORT_SEQ", "");
                    object.put("SET_VALUE", importantFlag);
                } catch (JSONException e) {
                    // A JSON error is recorded as result code "-1" with its message and a
                    // timestamp, and nothing is posted.
                    client.setResultMessage("-1", e.getMessage(), BrieFormUtil.getTimestamp(), true);
                    break;
                }
                if (client.postJson(client.serverConfig.getServerUrl() + "mobile.option", object) == null
                        || "1".equals(client.resultCode)) {
                    break;
                }
                "0".equals(client.resultCode);
                break;
            }
            case 34:
                // Requests 34 and 35 both delete the row at data1 and differ only in the boolean
                // third argument.
                api.deleteReport(preferences.getMemberId(), reportList.get(data1).reportIdx, true);
                break;
            case 35:
                api.deleteReport(preferences.getMemberId(), reportList.get(data1).reportIdx, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 30:
                if (sentList != null) {
                    // A first page replaces the whole list, which also drops any old footer row.
                    reportList.clear();
                    reportList.addAll(sentList);

                    if (reportList.size() > 0) {
                        String last = reportList.get(reportList.size() - 1).sortKey;
                        // The footer is shown only when the last sortKey parses to 20 or more. For
                        // example "20" shows it and "7" hides it. A non-numeric key makes
                        // Integer.parseInt throw NumberFormatException.
                        if (last != null && last.length() != 0 && Integer.parseInt(last) >= 20) {
                            adapter.showFooter();
                        } else {
                            adapter.removeFooter();
                        }
                    } else {
                        adapter.removeFooter();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 31:
                if (sentList != null) {
                    // The new page is appended after the old footer. showFooter then removes every
                    // footer row and adds one at the end. If the page is empty, the last row is
                    // still the old footer, whose copied sortKey keeps the footer shown.
                    reportList.addAll(sentList);

                    if (reportList.size() > 0) {
                        String last = reportList.get(reportList.size() - 1).sortKey;
                        Logger.debug(tag, "onProcResponse REQ_LIST_SENT_ADD LastSeq: " + last);
                        if (last != null && last.length() != 0) {
                            adapter.showFooter();
                        } else {
                            adapter.removeFooter();
                        }
                    } else {
                        adapter.removeFooter();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 33:
                adapter.notifyDataSetChanged();
                break;
            case 32:
                if (reportResult != null) {
                    // The clicked position comes back as msg.arg1 and is used to copy that row's
                    // fields into the ViewReport intent.
                    int pos = msg.arg1;
                    Logger.info(tag, "getReportUrl : " + reportList.get(pos).url);
                    Intent intent = new Intent(ReportListSent.this, ViewReport.class);
                    intent.putExtra("ReportTitle", reportList.get(pos).title);
                    intent.putExtra("ReportSender", reportList.get(pos).senderName);
                    intent.putExtra("ReportDate", reportList.get(pos).date);
                    intent.putExtra("ReportUrl", reportList.get(pos).url);
                    intent.putExtra("ReportIdx", reportList.get(pos).reportIdx);
                    intent.putExtra("IsSignOff", true);
                    intent.putExtra("CUSTOMER_NUMBER", session.getCustomerCode());
                    startActivity(intent);
                }
                break;
            case 34:
            case 35:
                // After either delete, the first page is reloaded so positions match the server
                // list again.
                startRequest(30);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        Logger.debug(tag, "Clicked: " + pos);
        switch (parent.getId()) {
            case R.id.lv_sent:
                if (reportList.get(pos).isFooter) {
                    loadMore();
                } else {
                    startRequestWithArgs(32, pos);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filterType = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        StringUtils.logWithNumber("onItemSelected position : ", position, tag);

        if (!spinnerDefault) {
            Logger.info(tag, "spinnerDefault : false : go Refresh");
            startRequest(30);
        } else {
            Logger.info(tag, "spinnerDefault : true : go false");
            spinnerDefault = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(tag, "onResume");
        if (spinnerDefault) {
            filterSpinner.setSelection(0);
        }

        startRequest(30);
        // The keyword is cleared after the request is queued, so later refreshes use no keyword
        // until a new search.
        searchKeyword = "";
    }

    @Override
    public void initData() {
        filterSpinner.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_sent);
        this.configureTitleBar(true, true);
        session = new PreferenceStore(getApplicationContext());
        spinnerDefault = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * Draws reportList rows, including the synthetic footer, through a recycled ViewHolder.
     */
    public class SentReportAdapter extends BaseAdapter {

        public ArrayList<Report> items;
        public Context context;

        public SentReportAdapter(Context con, ArrayList<Report> item) {
            items = item;
            context = con;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0; callers work with positions instead.
            return 0;
        }

        /**
         * Precondition: items is not empty, because the footer copies the last row's sortKey.
         * Callers check the size first. Any existing footer is removed first, so at most one
         * footer remains, at the end.
         */
        public void showFooter() {
            removeFooter();
            Report footerReport = new Report();
            footerReport.sortKey = items.get(items.size() - 1).sortKey;
            footerReport.isFooter = true;
            items.add(footerReport);
            notifyDataSetChanged();
        }

        public void removeFooter() {
            // Walks from the end so that removing a row does not shift indices still to be
            // visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isFooter) {
                    items.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.report_list_sent_item, null);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.starCheckBox = (CheckBox) convertView.findViewById(R.id.cb_star);
                holder.statusButton = (Button) convertView.findViewById(R.id.btn_status);
                holder.footerIcon = (ImageView) convertView.findViewById(R.id.iv_footer);

                LinearLayout statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_receiver_status);
                LinearLayout titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_report_list_title);
                holder.categoryView = (TextView)convertView.findViewById(R.id.tv_editform_gubun);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (items.get(position).isFooter) {
                holder.dotIcon.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.dateView.setVisibility(View.GONE);
                holder.starCheckBox.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.GONE);
                holder.footerIcon.setVisibility(View.VISIBLE);
                holder.categoryView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                holder.starCheckBox.setVisibility(View.VISIBLE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.footerIcon.setVisibility(View.GONE);
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.categoryView.setBackgroundColor(getResources().getColor(R.color.wallet_holo_blue_light));
                // Shows the first receiver as "name (id)", or an empty string when there are no
                // receivers. With 3 receivers, the others string is formatted with 2.
                String name = (items.get(position).receivers.size() < 1) ? "" : String.format("%s (%s)",
                        items.get(position).receivers.get(0).name, items.get(position).receivers.get(0).id);
                if (items.get(position).receivers.size() > 1) {
                    name = name + String.format(getString(R.string.others), items.get(position).receivers.size() - 1);
                }
                holder.nameView.setText(name);
                holder.dateView.setText(BrieFormUtil.getElapsedTime(items.get(position).date));
                holder.titleView.setText(items.get(position).title);

                // Status "2" is drawn greyed with no dot and no status button. Any other status
                // shows the not-read count on the status button.
                if ("2".equals(items.get(position).status)) {
                    holder.dotIcon.setVisibility(View.GONE);
                    holder.titleView.setTextColor(0xFF8C8C8C);
                    holder.nameView.setTextColor(0xFFA0A0A0);
                    holder.dateView.setTextColor(0xFFA0A0A0);
                    holder.statusButton.setVisibility(View.GONE);
                } else {
                    holder.dotIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(0xFF353535);
                    holder.nameView.setTextColor(0xFF323232);
                    holder.dateView.setTextColor(0xFF0090DB);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    final String btnText = String.format(getString(R.string.not_read), items.get(position).notReadCount);
                    holder.statusButton.setText(btnText);
                }

                if ("Y".equals(items.get(position).importantYn)) {
                    holder.starCheckBox.setChecked(true);
                } else {
                    holder.starCheckBox.setChecked(false);
                }
                // Listeners are replaced on every bind so they capture this row's position. The
                // star click flips importantYn in memory before request 33 sends the new value.
                holder.starCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Report report = items.get(position);
                        if ("Y".equals(report.importantYn)) {
                            report.importantYn = "N";
                        } else {
                            report.importantYn = "Y";
                        }
                        startRequestWithArgs(33, position);
                    }
                });
                final String noConfirm = getString(R.string.not_confirmed_yet);
                final String confirming = getString(R.string.confirming);
                final String confirmed = getString(R.string.confirmed);
                // Opens a dialog listing this row's receivers; its positive button only dismisses
                // it.
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckStatusDialog receiverStatus = new CheckStatusDialog(ReportListSent.this, items.get(position).receivers);
                        receiverStatus.title = getString(R.string.receiver_check_status);
                        receiverStatus.setPositiveButton(null, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                receiverStatus.dismiss();
                            }
                        });
                        receiverStatus.show();
                    }
                });
            }

            // Applied after both branches, so it also runs for the footer row. editFormYn must not
            // be null there, or compareTo throws NullPointerException. Web-form rows are greyed,
            // their dot and status button are hidden, and a green category label is shown.
            if (items.get(position).editFormYn.compareTo("Y") == 0) {
                holder.dotIcon.setVisibility(View.GONE);
                holder.titleView.setTextColor(0xFF8C8C8C);
                holder.nameView.setTextColor(0xFFA0A0A0);
                holder.dateView.setTextColor(0xFFA0A0A0);
                holder.statusButton.setVisibility(View.GONE);

                holder.categoryView.setVisibility(View.VISIBLE);
                holder.categoryView.setBackgroundColor(Color.GREEN);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView dateView;
        public ImageView dotIcon;
        public TextView titleView;
        public TextView nameView;
        public CheckBox starCheckBox;
        public Button statusButton;

        public TextView categoryView;
        public ImageView footerIcon;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_sent:
                if (!reportList.get(position).isFooter) {
                    if (filterType.compareTo("3") == 0) {
                        final MessageDialog rollbackPopup = new MessageDialog(ReportListSent.this);
                        rollbackPopup.title = getString(R.string.rollback);
                        rollbackPopup.message = getString(R.string.rollback_msg);
                        rollbackPopup.setPositiveButton(null, 0, new SentRollbackListener(ReportListSent.this, rollbackPopup, position));
                        rollbackPopup.setNegativeButton(null, 0, new SentDismissListener(ReportListSent.this, rollbackPopup));
                        rollbackPopup.show();
                    } else {
                        Logger.info(tag, "onItemLongClick position : " + position);
                        final MessageDialog deletePopup = new MessageDialog(ReportListSent.this);
                        deletePopup.title = getString(R.string.deletion);
                        deletePopup.message = getString(R.string.delete_msg);
                        deletePopup.setPositiveButton(null, 0, new SentDeletePopupListener(ReportListSent.this, deletePopup, position));
                        deletePopup.setNegativeButton(null, 0, new SentDialogDismissListener(ReportListSent.this, deletePopup));
                        deletePopup.show();
                    }
                }
                return true;
            default:
                break;
        }

        return true;
    }

}
