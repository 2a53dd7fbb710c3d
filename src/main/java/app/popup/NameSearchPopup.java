/*
 * Dialog that yields one text value: either text typed into editText, or a row picked from a
 * server name search. The search button starts a NameSearchTask. That task fills allItems and
 * copies it into resultItems, the same list object the adapter draws, so the popup and adapter
 * share one list. Tapping a row marks it and records selectedIndex, and getSelectedValue reads
 * whichever input is visible. Two toggle listeners switch the visible input and clear the other
 * side's state.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.api.MobileApi;
import app.core.BrieFormUtil;
import app.model.Selection;

import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;

public class NameSearchPopup extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	public Context context;
	public MobileApi dataHelper;
	public String hintText = "";
	public EditText editText;
	public String searchType = "";
	public String searchValue = "";
	/**
	 * Position in resultItems of the picked row, or -1 when nothing is picked; while it is -1 a
	 * search pick returns an empty string.
	 */
	public int selectedIndex = -1;

	public EditText nameSearchInput;
	public ImageButton searchButton;
	public LinearLayout searchLayout;
	public NameSearchAdapter nameSearchAdapter;
	/**
	 * The adapter holds this exact list, so it is cleared and refilled in place; replacing the
	 * field would leave the list view showing the old object.
	 */
	public ArrayList<Selection> resultItems;
	public ArrayList<Selection> allItems;
	public ListView resultListView;

	public NameSearchPopup(Context context) {
		super(context, R.layout.popup_barcode);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resultItems = new ArrayList<Selection>();
		allItems = new ArrayList<Selection>();
		dataHelper = new MobileApi(context);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		editText = (EditText) findViewById(R.id.ed_edit);
		nameSearchInput = (EditText) findViewById(R.id.ed_name_search);
		searchLayout = (LinearLayout) findViewById(R.id.ll_name_search);
		searchButton = (ImageButton) findViewById(R.id.btn_name_search);
		searchButton.setOnClickListener(this);

		resultListView = (ListView) findViewById(R.id.lv_name_search);
		nameSearchAdapter = new NameSearchAdapter(context, resultItems);
		resultListView.setAdapter(nameSearchAdapter);
		resultListView.setOnItemClickListener(this);

		// The toggle buttons and header views are inherited. The dialog starts in free-text mode,
		// with the edit header shown and the search header gone.
		toggleToEditButton.setOnClickListener(toggleToEditListener);
		toggleToSearchButton.setOnClickListener(toggleToSearchListener);

		editText.setHint(hintText);

		searchHeader.setVisibility(View.GONE);
		editHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns an empty string when neither input is visible, or when the search side is visible
	 * but no row has been picked.
	 */
	public String getSelectedValue() {
		String result = "";

		if ( editText.getVisibility() == View.VISIBLE ) {
			result = editText.getText().toString();
		}
		else if ( nameSearchInput.getVisibility() == View.VISIBLE ) {
			if ( selectedIndex >= 0 ) {
				// selectedIndex is reset whenever the results are cleared or a new search starts.
				result = resultItems.get(selectedIndex).value;
			}
		}

		return result;
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
			case R.id.btn_name_search:
				String query = nameSearchInput.getText().toString();
				// An empty query is not sent and a toast is shown instead. Resetting selectedIndex
				// before the search keeps an old index from pointing into the new results.
				if ( query.length() > 0 ) {
					selectedIndex = -1;
					// The task reads searchValue and searchType from this popup when it runs, so
					// those fields must be set before the button is pressed.
					new NameSearchTask(this, query).execute(null,null,null);
				}
				else {
					BrieFormUtil.showToast(context, "입력확인", true);
				}
				break;
		}
	}

	public View.OnClickListener toggleToEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaving search mode empties the query and results and drops the pick, so no old
			// search value can be returned later.
			setSearchMode(true);
			if ( editText.getVisibility() != View.VISIBLE ) {
				searchLayout.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				nameSearchInput.setText("");
				resultItems.clear();
				selectedIndex = -1;
				nameSearchAdapter.notifyDataSetChanged();
			}
		}
	};

	public View.OnClickListener toggleToSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSearchMode(false);
			if ( searchLayout.getVisibility() != View.VISIBLE ) {
				editText.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				editText.setText("");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Afterwards exactly one row is flagged. The flags live on the Selection objects, and
		// getView reads them to draw each row.
		for (int i = 0; nameSearchAdapter.items.size() > i; i++) {
			if (i == position) {
				nameSearchAdapter.items.get(i).selected = true;
			} else {
				nameSearchAdapter.items.get(i).selected = false;
			}
		}

		nameSearchAdapter.notifyDataSetChanged();
		selectedIndex = position;
	}

	public class NameSearchViewHolder {
		public TextView nameView;
		public RadioButton radioButton;
		public View separatorView;
	}

	public class NameSearchAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<Selection> items;
		public NameSearchAdapter(Context context, ArrayList<Selection> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() { return items.size(); }

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			NameSearchViewHolder cv;

			if ( convertView == null ) {
				// Each row is inflated once and then reused through the holder in its tag. The
				// radio button is made unfocusable and unclickable so taps go to the list's item
				// click listener.
				convertView = LayoutInflater.from(context).inflate(R.layout.template_name_search_item,null);
				cv = new NameSearchViewHolder();
				cv.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);
				cv.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				cv.separatorView = convertView.findViewById(R.id.v_separator);
				cv.radioButton.setFocusable(false);
				cv.radioButton.setClickable(false);
				convertView.setTag(cv);
			} else {
				cv = (NameSearchViewHolder) convertView.getTag();
			}

			cv.nameView.setText(items.get(i).label);
			// Both branches set the color and the check state because recycled rows carry the
			// previous row's state.
			cv.radioButton.setChecked(items.get(i).selected);

			if (items.get(i).selected) {
				cv.nameView.setTextColor(0xFF19A3E2);
				cv.radioButton.setChecked(true);
			} else{
				cv.nameView.setTextColor(0xFF333333);
				cv.radioButton.setChecked(false);
			}

			return convertView;
		}
	}
}
