/*
 * Shows the forms of one template code, chosen on the previous screen and passed in the launching
 * extras. Each resume starts request 1: onRequestResult loads the list through FormListLoader, and
 * handleResult copies it into displayedForms, the same list object the adapter reads, then
 * refreshes the view. Rows show the title and a temp-save count; row taps and each row's search
 * button reach selection and search hooks whose bodies are empty.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.api.FormListLoader;
import app.model.FormItem;
import util.log.Logger;

import java.util.ArrayList;

public class Ed_FormList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public String templateCode;
	public String groupTitle;
	public ListView listView;
	public ArrayList<FormItem> forms;
	public ArrayList<FormItem> displayedForms;
	public EdFormAdapter adapter;
	public FormListLoader formService;
	public final String logTag = getClass().getSimpleName();
	public static final int defaultPosition = 0;

	public Ed_FormList() {
		super();

		// These defaults last only until onCreate, which overwrites both from the extras.
		templateCode = "00";
		groupTitle = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(logTag, "Ed_FormList"); //$NON-NLS-1$
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Bundle.getString returns null for a missing key, replacing the "00" default; the extras
		// themselves must be present or this line throws.
		templateCode = extras.getString("TemplateCode"); //$NON-NLS-1$
		groupTitle = extras.getString("EdGroupTitle"); //$NON-NLS-1$

		getApplicationContext();
		setContentView(R.layout.ed_form_list);
		configureTitleBar(true, true);
	}

	@Override
	public void onClick(View v) {
	}

	public final void onSearchClick() {

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(logTag, "onResume");  //$NON-NLS-1$
		// Requesting on every resume reloads the list whenever the screen returns to the front.
		startRequest(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestResult(int procId, int param1, int param2) {
		switch (procId) {
		case 1:
			// Whatever the loader returns is stored as is; a null result is skipped later in
			// handleResult.
			forms = formService.getFormList(templateCode);
			break;
		}
	}

	@Override
	public void handleResult(Message msg) {
		switch (msg.what) {
		case 1:
			// A null load keeps the rows already shown rather than clearing them.
			if (forms != null) {
				// The list is refilled in place because the adapter holds this same list object;
				// assigning a new list here would leave the adapter showing the old one.
				displayedForms.clear();
				displayedForms.addAll(forms);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Only the back key is treated as back; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void onFormSelected() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onFormSelected();
	}

	@Override
	public void initViews() {

		// The loader is kept both in the base apiClient field and in formService, so the base
		// activity and onRequestResult work with the same instance.
		apiClient = formService = new FormListLoader(getApplicationContext());

		// A missing or empty group title leaves the title bar blank.
		if (groupTitle != null && !groupTitle.isEmpty())
			setTitleText(groupTitle);
		else
			setTitleText("");

		showTitleBarItems(1, R.drawable.btn_menu);

		displayedForms = new ArrayList<FormItem>();
		adapter = new EdFormAdapter(this, displayedForms);

		listView = (ListView) findViewById(R.id.lv_ed_form);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Renders the activity's displayedForms; it adds and removes no items itself.
	 */
	public class EdFormAdapter extends BaseAdapter {

		public ArrayList<FormItem> items;
		public Context context;

		public EdFormAdapter(Context context, ArrayList<FormItem> items) {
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
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			EdFormHolder holder;

			// A new row view is inflated only when none is offered for reuse; reused views carry
			// their holder in the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.ed_form_list_item, null);

				holder = new EdFormHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_ed_form_name);
				holder.tempSaveView = (TextView) convertView.findViewById(R.id.tv_ed_temp_save);
				holder.searchButton = (Button) convertView
						.findViewById(R.id.btn_ed_search);

				convertView.setBackgroundResource(R.drawable.bg_list_item);
				convertView.setTag(holder);

			} else {
				holder = (EdFormHolder) convertView.getTag();
			}

			// A missing or empty temp count shows as "0", as on the form list.
			String tempCount = items.get(position).tempCount;
			holder.tempSaveView.setText(String.format(getString(R.string.temp_count),
					tempCount == null || tempCount.length() <= 0 ? "0" : tempCount));
			holder.nameView.setText(items.get(position).reportTitle);

			// The listener is set again on every bind so that a reused row never keeps a listener
			// from its earlier position.
			holder.searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSearchClick();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	public class EdFormHolder {
		public TextView nameView;
		public TextView tempSaveView;
		public Button searchButton;
	}
}
