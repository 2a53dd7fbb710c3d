/*
 * Shows receivers' read status through an inner adapter over a list fixed at construction and read
 * by position whenever a row is drawn. Rows are recycled dialog_check_status_item views, and both
 * text views are rewritten on every bind, so a reused row keeps nothing from the receiver it
 * showed before.
 */
package app.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.response.ReportList;

import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;

/**
 * Read status of a sent report's receivers: one row per receiver with its name and whether it
 * opened the report. The new flow passes ReportList receivers; the old flow passes its own
 * receiver entries, which are shown as they print.
 */
public class CheckStatusDialog extends BaseDialog {

    public ArrayList<?> receivers;
    public ListView listView;

    public CheckStatusDialog(Activity activity, ArrayList<?> receivers) {
        super(activity, R.layout.dialog_check_status);
        // Null becomes an empty list, so getCount returns 0 and the dialog opens with no rows
        // instead of failing.
        this.receivers = receivers != null ? receivers : new ArrayList<Object>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.lv_check_status);
        listView.setAdapter(new StatusAdapter());
    }

    public class StatusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return receivers.size();
        }

        @Override
        public Object getItem(int position) {
            return receivers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is offered; false leaves attaching the row to
            // the ListView.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_status_item, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_status_name);
            TextView openView = (TextView) convertView.findViewById(R.id.tv_status_open);
            Object item = receivers.get(position);
            // Any other element type takes the else branch: its toString() text becomes the name
            // and the read column is blanked.
            if (item instanceof ReportList.ReportItem.ReportReceiver) {
                ReportList.ReportItem.ReportReceiver receiver = (ReportList.ReportItem.ReportReceiver) item;
                nameView.setText(String.format("%s (%s)", receiver.getReceiverName(), receiver.getReceiverId()));
                // Only an exact "Y" counts as read; "y", "N", an empty string or null all show the
                // unread string.
                openView.setText("Y".equals(receiver.getReceiverOpenYn()) ? R.string.dialog_read : R.string.dialog_unread);
            } else {
                nameView.setText(String.valueOf(item));
                openView.setText("");
            }
            return convertView;
        }
    }
}
