/*
 * Shows a checkable list of temporary reports with a filter spinner and a delete button, and opens
 * the report editor when a row is tapped. tempList backs TempReportAdapter directly. Each checkbox
 * click writes the row's FlagHolder.enabled flag and recounts the checked rows, so the delete
 * button is enabled only while at least one row is checked. When the editor returns with
 * ReportSent, navigate brings the sent-report list or the received-order list to the front,
 * depending on EntryPath.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import util.log.Logger;
import app.core.BrieFormUtil;
import app.core.FileTypeAdapter;
import app.model.FlagHolder;
import app.model.KeyValuePair;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportListTemp extends BaseActivity implements android.widget.AdapterView.OnItemClickListener,
        android.widget.AdapterView.OnItemSelectedListener, View.OnClickListener {

    public final String tag = getClass().getSimpleName();
    public static final int DEFAULT_INDEX = 0;
    /**
     * Rows the adapter draws; enabled on each FlagHolder records whether its checkbox is checked.
     */
    public ArrayList<FlagHolder> tempList;
    public TempReportAdapter tempAdapter;
    public FileTypeAdapter spinnerAdapter;
    public ArrayList<KeyValuePair> filterItems;
    public Button deleteButton;
    public Spinner filterSpinner;
    public ListView listView;
    /**
     * True from onCreate until the first onItemSelected, which then only clears it.
     */
    public Boolean spinnerDefault = false;

    @Override
    public void initViews() {
        setTitleText(R.string.temp_report);
        setTitleButton(1);
        setTitleButton(8);

        deleteButton = (Button) findViewById(R.id.btn_delete);

        filterSpinner = (Spinner) findViewById(R.id.sp_filter);
        filterItems = new ArrayList<KeyValuePair>();
        spinnerAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);

        String[] filterCodes = getResources().getStringArray(R.array.filter_temp);
        if (filterCodes != null) {
            for (String filterCode : filterCodes) {
                String[] filters = filterCode.split(",");
                KeyValuePair kv = new KeyValuePair(filters[0], filters[1]);
                filterItems.add(kv);
            }
        }
        spinnerAdapter.notifyDataSetChanged();

        tempList = new ArrayList<FlagHolder>();
        tempAdapter = new TempReportAdapter(this, tempList);
        listView = (ListView) findViewById(R.id.lv_temp);
        listView.setAdapter(tempAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        String filterType = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
        StringUtils.logWithNumber("onItemSelected position : ", pos, tag);

        if (!this.spinnerDefault) {
            Logger.info(tag, "spinnerDefault : false : go Refresh");
        } else {
            Logger.info(tag, "spinnerDefault : true : go false");
            this.spinnerDefault = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onButtonClick(int type, String searchString) {
        onSlideMenuAction(type);
    }

    @Override
    public void initData() {
        deleteButton.setOnClickListener(this);
        filterSpinner.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRequestResult(int reqId, int data1, int data2) {

    }

    @Override
    public void handleResult(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        // 2: result of the report editor started from onItemClick
        switch (requestCode) {
            case 2:
                boolean isSent = data.getBooleanExtra("ReportSent", false);
                if (isSent) {
                    Logger.info(tag, "Report Sent");
                    String entryPath = data.getStringExtra("EntryPath");
                    // EntryPath "Report" opens tab 2 and "Order" opens tab 4; any other value
                    // leaves this screen in place.
                    if ("Report".equals(entryPath)) {
                        navigate(2);
                    } else if ("Order".equals(entryPath)) {
                        navigate(4);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_temp);
        this.configureTitleBar(true, true);
        this.spinnerDefault = true;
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

    @Override
    public void onResume() {
        super.onResume();
        filterSpinner.setSelection(0);
    }

    /**
     * Only tabs 2 and 4 start an activity; any other value returns. SINGLE_TOP with
     * REORDER_TO_FRONT brings an existing instance forward, so it receives the intent through
     * onNewIntent instead of being created again.
     */
    public void navigate(int tab) {
        Intent intent;
        switch (tab) {
            case 2:
                intent = new Intent(ReportListTemp.this, ReportListSent.class);
                break;
            case 4:
                intent = new Intent(ReportListTemp.this, OrderListReceived.class);
                break;
            default:
                return;
        }

        intent.putExtra("Refresh", true);
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        Logger.debug(tag, "Clicked: " + pos);
        switch (parent.getId()) {
            case R.id.lv_temp:
                Intent intent = new Intent(ReportListTemp.this, MakeReport.class);
                intent.putExtra("TemplateCode", "");
                intent.putExtra("ReportTempId", 0);
                intent.putExtra("EntryPath", "");
                intent.putExtra("Sequence", "");
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                final MessageDialog deletePopup = new MessageDialog(ReportListTemp.this);
                deletePopup.title = getString(R.string.deletion);
                deletePopup.message = getString(R.string.are_you_sure_to_delete_temp_reports);
                deletePopup.setNegativeButton(getString(R.string.no), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        deletePopup.dismiss();
                    }
                });
                deletePopup.setPositiveButton(getString(R.string.yes), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        deletePopup.dismiss();
                    }
                });
                deletePopup.show();
                break;
            default:
                break;
        }
    }

    /**
     * Draws tempList rows through a recycled ViewHolder and keeps the delete button's enabled
     * state in step with the checkboxes.
     */
    public class TempReportAdapter extends BaseAdapter {

        public ArrayList<FlagHolder> items;
        public Context context;

        public TempReportAdapter(Context con, ArrayList<FlagHolder> item) {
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
            // Every row reports id 0; callers work with positions.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.report_list_temp_item, null);
                holder = new ViewHolder();

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Starts empty, so if parsing throws, the exception is logged and the name line stays
            // blank.
            String receiverInfo = "";
            holder.dateView.setText(BrieFormUtil.getElapsedTime(""));
            holder.titleView.setText("");
            try {
                JSONArray receivers = new JSONArray("");
                // Formats the first receiver as "name (id)". With 3 receivers, the others string
                // is formatted with 2.
                receiverInfo = String.format("%s (%s)", receivers.getJSONObject(0).getString("RECEIVER_NAME"),
                        receivers.getJSONObject(0).getString("RECEIVER_ID"));
                if (receivers.length() > 1) {
                    receiverInfo = receiverInfo + String.format(getString(R.string.others),
                            Integer.valueOf(receivers.length() - 1));
                }
            } catch (JSONException e) {
                StringUtils.logWithException("JSONException : ", e, tag);
            }
            holder.nameView.setText(receiverInfo);

            // The checkbox is set from enabled on every bind because recycled views keep their
            // previous state.
            if (items.get(position).enabled){
                holder.checkBox.setChecked(true);
            } else{
                holder.checkBox.setChecked(false);
            }

            //report mark area
            holder.iconView.setImageResource(R.drawable.ic_write);
            holder.categoryView.setText(getString(R.string.write_report));


            //check box event
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlagHolder item = items.get(position);
                    item.enabled = ((CheckBox) v).isChecked();

                    int count = 0;
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).enabled) {
                            count++;
                        }
                    }

                    if (count > 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public CheckBox checkBox;
        public TextView dateView;
        public ImageView iconView;
        public TextView categoryView;
        public TextView titleView;
        public TextView nameView;
    }
}
