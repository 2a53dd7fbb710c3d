/*
 * Shows a dialog whose list lets the user pick one row with a radio button. onCreate fills the
 * list with five PlaceholderModel entries and binds them through RadioAdapter, which remembers the
 * chosen position and the radio button currently showing it. Because list rows are recycled,
 * getView reapplies the checked state on every bind instead of relying on the button's own state.
 */
package app.form.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.PlaceholderModel;
import app.popup.BaseDialog;

import java.util.ArrayList;
import java.util.Objects;
import util.log.Logger;

/**
 * This class extends the base dialog and shows a single-choice radio list.
 */
public class RadioDialog extends BaseDialog {

    public final String          tag         = RadioDialog.class.getSimpleName();

    public Context               context     = null;
    public RadioAdapter          adapter;
    public ListView              listView;
    public ArrayList<PlaceholderModel> items;

    public RadioDialog(Context context) {
        super(context, R.layout.popup_radio);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        listView = (ListView) findViewById(R.id.lv_radio);

        // Built here rather than in the constructor, so items, adapter and listView are null until
        // the dialog has been created.
        items = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            PlaceholderModel item = new PlaceholderModel();
            items.add(item);
        }

        adapter = new RadioAdapter(context, items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public class RadioAdapter extends BaseAdapter {
        public ArrayList<PlaceholderModel> items;
        public Context                     context;

        /**
         * -1 means nothing is selected yet, so every row starts unchecked.
         */
        public int                         selectedPosition  = -1;
        /**
         * The button currently displaying the selection, kept so the next click can uncheck it
         * directly without rebinding the list.
         */
        public RadioButton                 selectedButton;

        // constructor
        public RadioAdapter(Context context, ArrayList<PlaceholderModel> items) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            RadioViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.popup_radio_list_item, null);

                holder = new RadioViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_select_name);
                holder.separatorView = convertView.findViewById(R.id.v_separator);

                convertView.setTag(holder);
            } else {
                holder = (RadioViewHolder) convertView.getTag();
            }

            // Throws NullPointerException if the list holds null at this position.
            Objects.requireNonNull(items.get(position));
            holder.titleView.setText("");

            // Clicking the already selected row leaves it checked; clicking another row unchecks
            // the remembered button before it is replaced by the clicked one.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // uncheck previously selected radio button and keep current radio button
                    if(position != selectedPosition && selectedButton != null){
                        selectedButton.setChecked(false);
                    }

                    Logger.debug(tag, "position " + position);

                    selectedPosition = position;
                    selectedButton = (RadioButton) v;
                }
            });

            // A recycled view may still show the check of the row it displayed before, so every
            // bind sets the state from selectedPosition.
            if(selectedPosition != position){
                holder.radioButton.setChecked(false);
            }else{
                holder.radioButton.setChecked(true);

                // When the selected row is rebound into a different view, that view becomes the
                // remembered button so a later click unchecks the visible one.
                if(selectedButton != null && holder.radioButton != selectedButton){
                    selectedButton = holder.radioButton;
                }
            }

            // The first row has no separator above it; all others show one.
            if (position == 0) {
                holder.separatorView.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    // class for caching list item display properties
    public class RadioViewHolder {
        public TextView    titleView;
        public RadioButton radioButton;

        public View        separatorView;
    }
}
