package app.popup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.response.FacilitySearchResponse;

import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;

/**
 * Barcode entry of the web report: a scanned code with its facility info (scan area), or a typed
 * code and the search results for it (search area). mode says where the confirm button takes the
 * code from: 0 the scan, 1 the typed text, 2 the picked search result. The screen shows or hides
 * the areas after show() according to its search type.
 */
public class BarcodeInputDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /** Listener set by the web report screen: the search button searches the typed text, a tap
     * on the scan area scans a code. */
    public interface OnSearchListener {
        void onSearch(String keyword);

        void onScan();
    }

    public OnSearchListener searchListener;
    public String searchType = "";
    public String searchUrl = "";

    public int mode = 0;
    /**
     * inputMode follows only typing (1) and scanning (0); picking a search result changes mode
     * alone.
     */
    public int inputMode = 0;
    public ArrayList<FacilitySearchResponse.SearchItem> items = new ArrayList<>();
    /**
     * Index into items of the tapped result; -1 while none is picked.
     */
    public int selectedIndex = -1;

    public View scanArea;
    public View areaDivider;
    public View searchArea;
    public View inputArea;
    public View inputBox;
    public Button searchButton;
    public TextView scanInput;
    public TextView scanValue;
    public EditText textInput;
    public TextView textValue;
    public TextView resultText;
    public ListView resultList;
    public ArrayAdapter<String> adapter;

    public BarcodeInputDialog(Activity activity) {
        super(activity, R.layout.dialog_barcode_input);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanArea = findViewById(R.id.ll_barcode_scan);
        areaDivider = findViewById(R.id.v_barcode_divider);
        searchArea = findViewById(R.id.ll_barcode_search);
        inputArea = findViewById(R.id.ll_barcode_input);
        scanInput = (TextView) findViewById(R.id.tv_barcode_scan_code);
        scanValue = (TextView) findViewById(R.id.tv_barcode_scan_value);
        textInput = (EditText) findViewById(R.id.ed_barcode_text);
        // inputBox and textInput are one and the same field.
        inputBox = textInput;
        searchButton = (Button) findViewById(R.id.btn_barcode_search);
        // The facility info of a typed code is shown in, and read back from, the same view.
        textValue = (TextView) findViewById(R.id.tv_barcode_text_value);
        resultText = textValue;
        resultList = (ListView) findViewById(R.id.lv_barcode_search);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchListener != null) {
                    // The text is trimmed, so a blank field reaches onSearch as an empty keyword.
                    searchListener.onSearch(textInput.getText().toString().trim());
                }
            }
        });
        scanArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onScan();
                }
            }
        });

        // Typing a code makes the typed text the one the confirm button takes.
        textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Any change, including one made in code, switches to the typed text and overrides a
            // scan or a pick.
            public void afterTextChanged(Editable s) {
                mode = 1;
                inputMode = 1;
            }
        });
    }

    /** A scanned code and its facility info; the confirm button then takes the scan. */
    public void setScanResult(String code, String info) {
        scanInput.setText(code);
        scanValue.setText(info);
        // A scan switches back even if text was typed, until the field changes again.
        mode = 0;
        inputMode = 0;
    }

    /**
     * Replaces the search results (null means none found) and clears the pick; with showList the
     * confirm button takes the picked result.
     */
    public void setSearchResults(ArrayList<FacilitySearchResponse.SearchItem> results, boolean showList) {
        // The caller's list itself is kept, not a copy.
        items = results != null ? results : new ArrayList<FacilitySearchResponse.SearchItem>();
        // The old pick is cleared because its position indexed the previous list.
        selectedIndex = -1;
        adapter.clear();
        for (FacilitySearchResponse.SearchItem item : items) {
            // Rows follow items order, e.g. name Pump and code P01 show as "Pump (P01)".
            adapter.add(String.format("%s (%s)", item.getSearchName(), item.getSearchCode()));
        }
        // Also clears the single-choice check mark left from the old list.
        resultList.clearChoices();
        adapter.notifyDataSetChanged();
        resultList.setVisibility(showList ? View.VISIBLE : View.GONE);
        // Without showList, mode keeps its current value.
        if (showList) {
            mode = 2;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches items because rows were added in the same order.
        selectedIndex = position;
        mode = 2;
    }
}
