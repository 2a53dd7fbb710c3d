/*
 * Dialog that lists contacts, each row with a spinner for picking a rank from 1 to n, where n is
 * the number of contacts. onCreate hands the copied list to PreferenceAdapter, which fills each
 * row's spinner. When a rank is picked, the adapter writes the rank string into the phone field of
 * every contact whose email == the picked key. The ContactInfo objects are the caller's own, so
 * these writes reach the caller.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.FileTypeAdapter;
import app.model.ContactInfo;
import app.model.KeyValuePair;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;

import java.util.ArrayList;

public class PreferencePopUp extends BaseDialog implements AdapterView.OnItemClickListener {

    public final String TAG = PreferencePopUp.class.getSimpleName();

    public Context context = null;
    public ArrayList<ContactInfo> items;
    public PreferenceAdapter adapter;
    public ListView preferenceList;

    public PreferencePopUp(Context context, ArrayList<ContactInfo> items) {
        super(context, R.layout.popup_preference);
        this.context = context;
        // The new list keeps later adds or removals on the caller's list from changing the row
        // count; the elements are still the same ContactInfo objects.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PreferenceAdapter(context, items);
        preferenceList = (ListView) findViewById(R.id.lv_preference);
        preferenceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringUtils.logInt("position : ", position, TAG);
    }

    public class PreferenceAdapter extends BaseAdapter {

        public Context context = null;
        public ArrayList<ContactInfo> items;
        /**
         * Replaced in the constructor by the items list itself, so rank writes land on the
         * displayed contacts.
         */
        public ArrayList<ContactInfo> selections = new ArrayList<>();
        /**
         * Holds the last key and rank picked in any row; each selection overwrites it, whatever
         * the row.
         */
        public String selectedCode = "";
        public String selectedRank = "";
        /**
         * Maps a row position to the spinner index last picked in that row, so a redrawn row gets
         * its rank back instead of the default.
         */
        private final SparseIntArray chosenRanks = new SparseIntArray();

        public PreferenceAdapter(Context context, ArrayList<ContactInfo> items) {
            this.items = items;
            this.context = context;
            selections = items;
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

            PreferenceHolder holder = new PreferenceHolder();
            ArrayList<KeyValuePair> spinnerItems = new ArrayList<>();
            final FileTypeAdapter adapter = new FileTypeAdapter(PreferencePopUp.this.context, android.R.layout.simple_spinner_item, spinnerItems);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Only a newly inflated view looks up its children; a recycled view reuses the holder
            // kept in its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.template_preference_items, null);
                holder.divider = convertView.findViewById(R.id.v_separator);
                holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                holder.spinner = (Spinner) convertView.findViewById(R.id.spinner_preference);
                convertView.setTag(holder);
            } else {
                holder = (PreferenceHolder) convertView.getTag();
            }

            ContactInfo item = items.get(position);
            holder.label.setText(item.name);
            holder.spinner.setAdapter(adapter);

            // one rank entry (1..n) per list item
            for (int i = 0; i < items.size(); i++) {
                // Every entry's key is this row's email, so any picked entry identifies the row's
                // contact. Example: with 3 contacts, row 0 gets (email0, "1"), (email0, "2") and
                // (email0, "3").
                adapter.add(new KeyValuePair(items.get(position).email, String.valueOf(i + 1)));
            }
            adapter.notifyDataSetChanged();
            // The default rank is the row position. Row 0 preselects "1", row 1 preselects "2",
            // and so on. A rank picked earlier for the row is kept when the row is redrawn.
            holder.spinner.setSelection(chosenRanks.get(position, position));
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {

                    // position is the row, captured as final, and p is the spinner index; storing
                    // p is what setSelection reads back on a redraw.
                    chosenRanks.put(position, p);
                    String strCode = adapter.getItem(p).key;
                    String strRank = adapter.getItem(p).value;

                    selectedCode = strCode;
                    selectedRank = strRank;

                    StringUtils.logString(StringUtils.startMessage("strCode : "), selectedCode, TAG);
                    StringUtils.logString(StringUtils.startMessage("strRank : "), selectedRank, TAG);

                    // The comparison is by reference (==), and phone receives the rank string for
                    // each match.
                    for (int i = 0; i < selections.size(); i++) {

                        if (selections.get(i).email == selectedCode) {
                            selections.get(i).phone = selectedRank;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Row 0 hides its divider so no separator sits above the first item; because views are
            // recycled, the other rows must set VISIBLE to undo a GONE left over from row 0.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Keeps one row's child views in that row's tag so a recycled row skips findViewById.
     */
    public class PreferenceHolder {
        public TextView label;
        public Spinner spinner;
        public View divider;
    }
}
