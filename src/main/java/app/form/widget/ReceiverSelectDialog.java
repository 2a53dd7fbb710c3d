/*
 * Lets the user tick receivers in a searchable list and shows the ticked ones as a comma-separated
 * summary. The constructor copies the given items into three lists, and onCreate binds the first
 * adapter and attaches a ReceiverSearchWatcher to the search field. filterReceivers rebuilds the
 * list for a keyword, item clicks toggle an item's checked flag and refresh the summary, and the
 * refresh button clears the search and restores the full list. onCreate must run before filtering
 * or toggling, since it finds the views and creates the first adapter.
 */
package app.form.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.ChecklistItem;
import app.popup.BaseDialog;

import java.util.ArrayList;
import util.log.Logger;

public class ReceiverSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    public final String           tag = ReceiverSelectDialog.class.getSimpleName();

    public Context                context = null;
    public TextView               selectedText;
    public EditText               searchEdit;
    public ImageButton            refreshButton;
    public ListView               listView;

    public ReceiverAdapter        adapter;

    public ArrayList<ChecklistItem> receivers;
    public ArrayList<ChecklistItem> allReceivers;
    public ArrayList<ChecklistItem> filteredReceivers;

    public ReceiverSelectDialog(Context context, ArrayList<ChecklistItem> receivers) {
        super(context, R.layout.popup_receiver);
        this.context = context;

        // Each list is a separate ArrayList but holds the same item references, so the checked
        // flag is shared across them while filtering only changes which items are listed.
        this.receivers = new ArrayList<>();
        this.receivers.addAll(receivers);

        this.allReceivers = new ArrayList<>();
        this.allReceivers.addAll(receivers);

        this.filteredReceivers = new ArrayList<>();
        this.filteredReceivers.addAll(receivers);
    }

    public class ReceiverAdapter extends BaseAdapter {
        public Context                     context;
        public ArrayList<ChecklistItem>    items;

        public ReceiverAdapter(Context context, ArrayList<ChecklistItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReceiverViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.template_receiver_item, null);

                holder = new ReceiverViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.separatorView = convertView.findViewById(R.id.v_separator);

                convertView.setTag(holder);
            } else {
                holder = (ReceiverViewHolder) convertView.getTag();
            }

            // Checked state and text colour are set on every bind because convertView may be a
            // recycled row that showed another receiver.
            holder.checkBox.setChecked(items.get(position).checked);

            // Rows show note then label in parentheses with a space, while the summary in
            // updateSelectedText omits the space.
            String showStr = String.format("%s (%s)", items.get(position).note, items.get(position).label);
            holder.nameView.setText(showStr);

            if (items.get(position).checked) {
                holder.nameView.setTextColor(0xFF19A3E2);
                holder.checkBox.setChecked(true);
            } else {
                holder.nameView.setTextColor(0xFF333333);
                holder.checkBox.setChecked(false);
            }

            if( position == 0 ) {
                holder.separatorView.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    public class ReceiverViewHolder {
        public CheckBox    checkBox;
        public TextView    nameView;
        public View        separatorView;
    }

    public void updateSelectedText() {
        String str = "";

        // Reads from receivers, not the filtered list, so the summary keeps receivers hidden by
        // the current search; two checked items with notes A and B and labels x and y give A(x),
        // B(y).
        for (int i = 0; i < receivers.size(); i++) {
            if (receivers.get(i).checked) {
                if (str.length() > 0) {
                    str = str + ", ";
                }

                str = str + String.format("%s(%s)", //
                                receivers.get(i).note, //
                                receivers.get(i).label);
            }
        }

        selectedText.setText(str);
    }

    public void filterReceivers(String keyword) {
        filteredReceivers.clear();

        // An empty keyword restores every receiver; otherwise the note is lowercased before the
        // contains test, so matching ignores case only when the keyword is already lowercase.
        if (keyword.length() == 0) {
            filteredReceivers.addAll(allReceivers);
        } else {
            for (int i = 0; i < allReceivers.size(); i++) {
                if ( allReceivers.get(i).note.toLowerCase().contains(keyword )) {
                    filteredReceivers.add(allReceivers.get(i));
                }
            }
        }

        // A new adapter over filteredReceivers replaces the previous one, so onItemClick positions
        // refer to the filtered rows afterwards. listView is set in onCreate, so calling this
        // earlier throws NullPointerException.
        adapter = new ReceiverAdapter(context, filteredReceivers);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_receiver_search);
        LinearLayout selectedLayout = (LinearLayout) findViewById(R.id.ll_selected_receiver_list);
        selectedText = (TextView) findViewById(R.id.txt_selected_receiver_list);
        searchEdit = (EditText) findViewById(R.id.et_receiver_search);
        refreshButton = (ImageButton) findViewById(R.id.btn_receiver_refresh);

        // ADJUST_PAN shifts the window when the keyboard opens so the focused search field stays
        // visible instead of the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        refreshButton.setOnClickListener(this);

        adapter = new ReceiverAdapter(context, receivers);
        listView = (ListView) findViewById(R.id.lv_receiver);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();

        searchEdit.addTextChangedListener(new ReceiverSearchWatcher(this));

        // Runs after selectedText is found, so items checked before the dialog opened appear in
        // the summary at once.
        updateSelectedText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receiver_refresh:
                Logger.debug(tag, "btn_receiver_refresh");
                break;
        }

        // Runs for every click delivered here, not only inside the switch; the filter is reset
        // before the search text is cleared.
        filterReceivers("");
        searchEdit.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Toggles the item in the adapter's current list; since it shares objects with receivers,
        // the summary rebuilt next reflects the change.
        adapter.items.get(position).checked = !adapter.items.get(position).checked;

        adapter.notifyDataSetChanged();

        updateSelectedText();
    }
}
