/*
 * Dialog for checking several receivers, with a name filter. The constructor copies the given
 * receivers into three lists holding the same Receiver objects, so a flag flipped through the
 * filtered view is also seen through allReceivers. Typing filters originalReceivers into
 * filteredReceivers and binds a new adapter. Tapping a row flips its checked flag and rebuilds the
 * summary line from allReceivers. The refresh button clears the filter and the search text.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import app.response.ReceiverList;
import util.log.Logger;

import com.valmeto.echeckform.mfmc.R;

import java.util.ArrayList;

public class ReceiverSelectPopup extends BaseDialog
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	public final String TAG = ReceiverSelectPopup.class.getSimpleName();
	public Context context = null;
	public ListView receiverListView;
	public EditText searchInput;
	public ImageButton refreshButton;
	public ReceiverAdapter receiverAdapter;
	/**
	 * Keeps the full list in its first order for the summary text and the first adapter; nothing
	 * changes it after the constructor.
	 */
	public ArrayList<ReceiverList.Receiver> allReceivers;
	public ArrayList<ReceiverList.Receiver> originalReceivers;
	/**
	 * Reused by every filter pass: it is cleared, refilled, then handed to a new adapter.
	 */
	public ArrayList<ReceiverList.Receiver> filteredReceivers;
	public TextView selectedText;

	public ReceiverSelectPopup(Context context, ArrayList<ReceiverList.Receiver> receivers) {
		super(context, R.layout.popup_receiver);
		this.context = context;

		allReceivers = new ArrayList<ReceiverList.Receiver>();
		allReceivers.addAll(receivers);

		originalReceivers = new ArrayList<ReceiverList.Receiver>();
		originalReceivers.addAll(receivers);

		filteredReceivers = new ArrayList<ReceiverList.Receiver>();
		filteredReceivers.addAll(receivers);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_receiver_search);
		LinearLayout selectedLayout = (LinearLayout) findViewById(R.id.ll_selected_receiver_list);
		selectedText = (TextView) findViewById(R.id.txt_selected_receiver_list);

		searchInput = (EditText) findViewById(R.id.et_receiver_search);
		refreshButton = (ImageButton) findViewById(R.id.btn_receiver_refresh);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		refreshButton.setOnClickListener(this);

		receiverAdapter = new ReceiverAdapter(context, allReceivers);
		receiverListView = (ListView) findViewById(R.id.lv_receiver);
		receiverListView.setAdapter(receiverAdapter);
		receiverListView.setOnItemClickListener(this);
		receiverAdapter.notifyDataSetChanged();
		searchInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			// Strips apostrophes and lowercases the text before matching names by substring. For
			// example, typing "O'Ne" searches for "one".
			public void afterTextChanged(Editable s) {
				final String symbol = "'";
				String query = s.toString();
				query = query.replace(symbol, "");
				query = query.toLowerCase();
				filterReceivers(query);
			}
		});
		updateSelectedText();
	}

	public void filterReceivers(String query) {
		filteredReceivers.clear();
		if (query.length() == 0) {
			filteredReceivers.addAll(originalReceivers);
		} else {
			for (int i = 0; i < originalReceivers.size(); i++) {
				if (originalReceivers.get(i).getReceiverName().toLowerCase().contains(query)) {
					filteredReceivers.add(originalReceivers.get(i));
				}
			}
		}

		// A new adapter is bound on each pass, so receiverAdapter always matches the rows on
		// screen and onItemClick indexes the right list.
		receiverAdapter = new ReceiverAdapter(context, filteredReceivers);
		receiverListView.setAdapter(receiverAdapter);
		receiverAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.btn_receiver_refresh:
				Logger.debug(TAG, "btn_receiver_refresh");
				break;
		}

		// Runs after the switch whatever the view id. Clearing the text also fires the text
		// watcher, which filters again with an empty query.
		filterReceivers("");
		searchInput.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the flag on the shared Receiver object, so the check survives later filtering and
		// shows up in updateSelectedText.
		receiverAdapter.items.get(position).checked = !receiverAdapter.items.get(position).checked;
		receiverAdapter.notifyDataSetChanged();
		updateSelectedText();
	}

	/**
	 * Joins each checked receiver in allReceivers order as name(id), separated by ", ". For
	 * example, two checked receivers give "A(7), B(9)"; nothing checked gives an empty string.
	 */
	public void updateSelectedText() {
		String text = "";
		for (int i = 0; i < allReceivers.size(); i++) {
			if (allReceivers.get(i).checked) {
				if (text.length() > 0) {
					text = text + ", ";
				}
				text = text + String.format("%s(%s)", new Object[]{allReceivers.get(i).getReceiverName(), allReceivers.get(i).getReceiverId()});
			}
		}
		selectedText.setText(text);
	}

	public class ReceiverViewHolder {
		public CheckBox checkBox;
		public TextView nameView;
		public View separatorView;
	}

	public class ReceiverAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<ReceiverList.Receiver> items;

		public ReceiverAdapter(Context context, ArrayList<ReceiverList.Receiver> items) {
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
			ReceiverViewHolder cv;

			if ( convertView == null ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.template_receiver_item,null);
				cv = new ReceiverViewHolder();
				cv.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
				cv.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				cv.separatorView = convertView.findViewById(R.id.v_separator);
				convertView.setTag(cv);
			} else {
				cv = (ReceiverViewHolder) convertView.getTag();
			}

			// The checkbox and color are set on both branches because rows are recycled. The
			// separator is hidden on the first row only.
			cv.checkBox.setChecked(items.get(i).checked);
			String labelText = String.format("%s (%s)",
						items.get(i).getReceiverName(),
						items.get(i).getReceiverId()
					);
			cv.nameView.setText(labelText);
			if (items.get(i).checked) {
				cv.nameView.setTextColor(0xFF19A3E2);
				cv.checkBox.setChecked(true);
			} else{
				cv.nameView.setTextColor(0xFF333333);
				cv.checkBox.setChecked(false);
			}
			if (i == 0) {
				cv.separatorView.setVisibility(View.GONE);
			} else {
				cv.separatorView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
}
