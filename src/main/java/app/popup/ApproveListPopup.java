/*
 * Shows approval entries in a list dialog and keeps one marked as selected. A tap clears every
 * entry's selected flag, sets it on the tapped entry, reports the position and entry to
 * selectListener, and redraws the list. The caller must assign adapter and selectListener before
 * the dialog is created, because onCreate wires the list only when adapter is set.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.form.widget.ApproveAdapter;
import app.model.CallJspInfo;

import com.valmeto.echeckform.mfmc.R;

public class ApproveListPopup extends BaseDialog implements AdapterView.OnItemClickListener {
	public ListView listView;
	public ApproveAdapter adapter;
	
	public interface ItemSelectListener {
		public void onItemSelected(int position, CallJspInfo item);
	}
	public ItemSelectListener selectListener;

	public ApproveListPopup(Context context) {
		super(context, R.layout.popup_approve_list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = (ListView) findViewById(R.id.list);

		if (adapter != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every flag first keeps the selection single, even when the already selected row
		// is tapped again.
		for (int i = 0; adapter.getCount() > i; i++) {
			adapter.getItem(i).selected = false;
		}
		adapter.getItem(position).selected = true;
		selectListener.onItemSelected(position, adapter.getItem(position));
		adapter.notifyDataSetChanged();
	}
}
