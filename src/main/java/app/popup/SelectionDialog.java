package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.response.FacilitySearchResponse;

import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;

/**
 * Chooser for search results: a text field for typing a value, and a list of found items that
 * replaces it once results are set. selectedIndex is the tapped row, -1 while none is.
 */
public class SelectionDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /** Listener type the screen that opens the dialog declares (no callbacks are left). */
    public interface SelectionListener {
    }

    public ArrayList<FacilitySearchResponse.SearchItem> items = new ArrayList<>();
    public int selectedIndex = -1;
    public EditText inputView;
    public ListView listView;
    public ArrayAdapter<String> adapter;

    public SelectionDialog(Context context) {
        super(context, R.layout.dialog_selection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputView = (EditText) findViewById(R.id.ed_selection_input);
        listView = (ListView) findViewById(R.id.lv_selection);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Shows items set before show(); the adapter is null until this point.
        showItems();
    }

    /**
     * Replaces the found items (null means none) and clears the selection; showList shows the list
     * in place of the text field.
     */
    public void setItems(ArrayList<FacilitySearchResponse.SearchItem> newItems, boolean showList) {
        items = newItems != null ? newItems : new ArrayList<FacilitySearchResponse.SearchItem>();
        selectedIndex = -1;
        // Before onCreate there are no views: only the items are kept, and showList is not
        // applied.
        if (listView != null) {
            showItems();
            listView.setVisibility(showList ? View.VISIBLE : View.GONE);
            // The list and the text field are shown one at a time.
            inputView.setVisibility(showList ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Needs adapter and listView, which exist only after onCreate.
     */
    public void showItems() {
        adapter.clear();
        for (FacilitySearchResponse.SearchItem item : items) {
            // Only the name is shown, not the code.
            adapter.add(item.getSearchName());
        }
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches items because showItems adds rows in the same order.
        selectedIndex = position;
    }
}
