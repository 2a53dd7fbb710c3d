/*
 * Lists the forms of one template group and routes the user to write, view or browse saved drafts
 * of them. Loading follows request 1 on each resume: onRequestResult keeps the previous forms when
 * the loader returns null, and handleResult copies forms into displayedForms for the adapter. A
 * row tap starts Ed_ViewReport under request code 3 when reportTempYn is exactly "Y", otherwise
 * MakeReport under code 2. onActivityResult reads the returned flags and calls openNextScreen.
 * Title code 32 switches every row between its temp-list button and its favorite checkbox.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.FormListDismissListener;
import app.api.FormListLoader;
import app.model.FormItem;
import app.popup.MessageDialog;
import util.log.Logger;

import java.util.ArrayList;

public class FormList extends BaseActivity implements AdapterView.OnItemClickListener {
	public String templateGroup;
	public String groupTitle;
	public ListView listView;
	public ArrayList<FormItem> forms;
	public ArrayList<FormItem> displayedForms;
	public FormAdapter adapter;
	public FormListLoader formService;
	/**
	 * Built on first need by a row's temp-list button and reused by every row after that.
	 */
	public MessageDialog emptyDialog;
	public final String logTag = getClass().getSimpleName();

	public FormList() {
		super();

		templateGroup = "00"; //$NON-NLS-1$
		groupTitle = ""; //$NON-NLS-1$
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_list);

		configureTitleBar(true, true);
	}

	@Override
	public void onRequestResult(int procId, int param1, int param2) {
		switch (procId) {
		case 1: // 문서 양식 내역 조회
			// A null load is dropped, so a failed reload keeps showing the last good list.
			ArrayList<FormItem> loaded = formService.getFormList(templateGroup);
			if (loaded != null)
				forms = loaded;
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startRequest(1);
	}

	@Override
	public void onButtonClick(int code, String messageId) {
		onSlideMenuAction(code);

		// The icon is chosen from the mode before the switch: with tempVisible true the label
		// becomes favorite_complete and tempVisible turns false, showing checkboxes. Pressing
		// again turns it back. With no items, tempVisible is forced to true.
		if (code == 32
				&& adapter != null) {
			setTitleBarIcons(32,
					adapter.tempVisible ? R.string.favorite_complete
							: R.string.favorite);

			adapter.tempVisible = (adapter.items.size() <= 0) ? true
					: adapter.tempVisible ? false : true;

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the back key is treated as back and reported as unhandled; other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleResult(Message msg) {
		switch (msg.what) {
		case 1:
			if (forms != null) {
				displayedForms.clear();
				displayedForms.addAll(forms);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		// Code 2 marks the MakeReport path; the Ed_ViewReport path overrides it with 3, and
		// onActivityResult tells the two apart by this value.
		int requestCode = 2;

		String strEntryPath = "Report";
		// Rows are looked up in forms, not in the adapter's list; both hold the same items in the
		// same order once handleResult has copied them. reportTempYn must not be null, or
		// compareTo throws.
		if (forms.get(position).reportTempYn.compareTo("Y") == 0) { //$NON-NLS-1$
			requestCode = 3;

			intent = new Intent(this, Ed_ViewReport.class);
			intent.putExtra("EdTemporarilyYn", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
			intent.putExtra("EdReportUrl", forms.get(position).reportUrl); //$NON-NLS-1$
			intent.putExtra("EdTemplateCode", forms.get(position).reportId); //$NON-NLS-1$
			intent.putExtra("EdReportTitle", forms.get(position).reportTitle); //$NON-NLS-1$
		}
		else {
			intent = new Intent(this, MakeReport.class);
			intent.putExtra("TemplateCode", forms.get(position).reportId); //$NON-NLS-1$
			intent.putExtra("ReceiverYn", forms.get(position).receiverYn); //$NON-NLS-1$
			intent.putExtra("EntryPath", strEntryPath); //$NON-NLS-1$
		}

		// 문서 작성
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void initViews() {
		apiClient = formService = new FormListLoader(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Both keys are set by GroupList when it opens this screen; the extras must be present or
		// this line throws.
		templateGroup = extras.getString("TemplateGroup"); //$NON-NLS-1$
		groupTitle = extras.getString("TemplateGroupTitle"); //$NON-NLS-1$

		setTitleText(groupTitle);
		showTitleBarItems(1, R.drawable.btn_menu);

		displayedForms = new ArrayList<FormItem>();
		adapter = new FormAdapter(this, displayedForms);

		listView = (ListView) findViewById(R.id.lv_form);
		listView.setAdapter(adapter);

		getApplicationContext();
		// The favorite toggle icon appears only when the running package name matches this exact
		// string, so other builds never get title code 32 from it.
		if(getPackageName().compareTo("com.valmeto.echeckform.dev") == 0) //$NON-NLS-1$
			setTitleBarIcons(32, R.string.favorite);
	}

	@Override
	public void initData() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Code 11 opens SceneHome, 2 the sent-report list and 5 the temp-report list, the last two
	 * with Refresh set; any other code starts nothing.
	 */
	public void openNextScreen(int nextScreenEvent) {
		Intent intent = null;

		switch (nextScreenEvent) {
		case 11:
			intent = new Intent(this, SceneHome.class);
			break;
		case 2:
			intent = new Intent(this, ReportListSent.class);
			intent.putExtra("Refresh", true);

			break;
		case 5:
			intent = new Intent(this, ReportListTemp.class);
			intent.putExtra("Refresh", true);

			break;
		}

		if(intent != null) {
			// With these flags an instance already in the task is brought to the front instead of
			// a new one being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including backing out of the child screen, changes
		// nothing here.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 2:

			// Both flags are checked independently, so a result with ReportSent and ReportSaved
			// both true opens the sent list and then home, in that order.
			if (data.getBooleanExtra("ReportSent", false) == true) { //$NON-NLS-1$

				data.getIntExtra("ReportTempId", 0); //$NON-NLS-1$
				openNextScreen(2);

			}
			if (data.getBooleanExtra("ReportSaved", false) == true) { //$NON-NLS-1$

				openNextScreen(11);
			}
			data.getBooleanExtra("ReportTemp", false); //$NON-NLS-1$

			break;
		case 3:
			// For a report opened in Ed_ViewReport, saving leads to the sent-report list.
			if (data.getBooleanExtra("ReportSaved", false) == true) { //$NON-NLS-1$
				openNextScreen(2);
			}
			break;
		}

	}

	public class FormHolder {
		public TextView nameView;
		public Button tempListButton;
		public TextView tempSaveView;
		public LinearLayout editYnLayout;
		public CheckBox favoriteBox;
	}

	public class FormAdapter extends BaseAdapter {

		public ArrayList<FormItem> items;
		public Context context;
		/**
		 * True shows the temp-list button on every row; false shows the favorite checkbox instead.
		 */
		public boolean tempVisible = true;
		/**
		 * Both fields are scratch space, overwritten on every getView call.
		 */
		public String tempCount;
		public String strTempCnt;

		public FormAdapter(Context context, ArrayList<FormItem> items) {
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
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			FormHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.form_list_item, null);

				holder = new FormHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_form_name);
				Button b_preview = (Button) convertView.findViewById(R.id.btn_preview);
				holder.tempListButton = (Button) convertView.findViewById(R.id.btn_temp_list);
				holder.tempSaveView = (TextView) convertView.findViewById(R.id.tv_temp_save);
				holder.editYnLayout = (LinearLayout) convertView.findViewById(R.id.li_editform_yn);
				holder.favoriteBox = (CheckBox) convertView.findViewById(R.id.cb_favorite);

				convertView.setBackgroundResource(R.drawable.bg_list_item);
				convertView.setTag(holder);

			} else
				holder = (FormHolder) convertView.getTag();

			tempCount = items.get(position).tempCount;

			// A missing or empty count is shown as "0".
			if(tempCount == null || tempCount.length() <= 0)
				strTempCnt = String.format(getString(R.string.temp_count), "0"); //$NON-NLS-1$
			else
				strTempCnt = String.format(getString(R.string.temp_count), tempCount);

			holder.tempSaveView.setText(strTempCnt);
			holder.nameView.setText(items.get(position).reportTitle);

			holder.tempListButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The row's form is read from forms when the button is pressed, using the
					// position captured at bind time.
					String strTempCount = forms.get(position).tempCount; // 임시저장함 카운트

					// Only null or exactly "0" counts as empty and shows the notice; any other
					// value, including an empty one, opens TempList.
					if(strTempCount != null && strTempCount.compareTo("0") != 0) {
						Intent intent;
						String strTitleKey = "EdReportTitle";
						String strTitle;

						// Both branches open TempList with EdTemplateCode. A "Y" form sends its
						// report title under EdReportTitle; any other form sends its report title
						// under EdReportTitle and the group code under TemplateGroup.
						if (forms.get(position).reportTempYn.compareTo("Y") == 0) { //$NON-NLS-1$
							intent = new Intent(FormList.this, TempList.class);
							intent.putExtra("EdTemplateCode", forms.get(position).reportId); //$NON-NLS-1$
							strTitle = forms.get(position).reportTitle;
						}
						else {
							intent = new Intent(FormList.this, TempList.class);
							intent.putExtra("EdTemplateCode", forms.get(position).reportId); //$NON-NLS-1$
							intent.putExtra("EdReportTitle", forms.get(position).reportTitle); //$NON-NLS-1$
							strTitle = templateGroup;
							strTitleKey = "TemplateGroup";
						}

						intent.putExtra(strTitleKey, strTitle);
						startActivity(intent);
					}
					else {
						if (emptyDialog == null) {
							emptyDialog = new MessageDialog(FormList.this);
							emptyDialog.title = getString(R.string.notice);
							emptyDialog
									.message = getString(R.string.temp_empty);
							emptyDialog
									.setConfirmButton(
											null,
											0,
											new FormListDismissListener(FormList.this));
						}

						// Pressing the button while the notice is open closes it instead of
						// stacking another.
						if (emptyDialog.isShowing()) {
							emptyDialog.dismiss();
						} else {
							emptyDialog.show();
						}
					}
				}
			});

			// The colour of the edit marker tells "Y" forms, green, from all others, which use the
			// light blue colour resource.
			if (items.get(position).reportTempYn.compareTo("Y") == 0) { //$NON-NLS-1$
				holder.editYnLayout.setBackgroundColor(Color.GREEN);
			}
			else {
				holder.editYnLayout.setBackgroundColor(getResources().getColor(R.color.wallet_holo_blue_light));
			}

			// Both views are set on every bind, so a reused row always matches the current mode.
			if (tempVisible == false) {
				Logger.debug(logTag, "tempVisble : false"); //$NON-NLS-1$

				holder.favoriteBox.setVisibility(View.VISIBLE);
				holder.tempListButton.setVisibility(View.GONE);
			} else {
				Logger.debug(logTag, "tempVisble : true"); //$NON-NLS-1$

				holder.favoriteBox.setVisibility(View.GONE);
				holder.tempListButton.setVisibility(View.VISIBLE);
			}


			return convertView;
		}
	}
}
