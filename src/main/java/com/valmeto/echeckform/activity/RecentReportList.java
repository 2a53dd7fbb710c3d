/*
 * Fills a vertical RecyclerView with one item per entry of the country_codes string array,
 * skipping the first entry. Each item gets a display name, the raw code and a flag image address.
 * It issues no requests, so the list is built once, entirely in initViews.
 */
package com.valmeto.echeckform.activity;

import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.core.CountryAdapter;
import app.model.ReportItem;
import app.ui.listeners.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RecentReportList extends BaseActivity {
	private final String tag = getClass().getSimpleName();

	public RecyclerView recyclerView;
	public CountryAdapter adapter;
	
	@Override
	public void initViews() {
		setTitleText(R.string.recent_report);
		showTitleBarItems(1, R.drawable.btn_menu); // menu button
		
		recyclerView = findViewById(R.id.rv_recent_report);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new CountryAdapter();
		recyclerView.setAdapter(adapter);

		String[] countryCodes = getResources().getStringArray(R.array.country_codes);
		List<String> list = Arrays.asList(countryCodes);

		// the first entry of the array is skipped
		for(int i = 1; i < list.size(); i++) {
			String country = list.get(i);
			String countryCode = countryCodes[i];

			String url = "https://www.countryflags.io/";

			String flagURL = url + countryCode + "/flat/64.png";

			// A Locale with an empty language and the code as its country gives a country name in
			// the device's default locale. For example, "FR" becomes "France" on an English
			// device. An unknown code comes back unchanged or empty.
			Locale loc = new Locale("", countryCode);

			String country2 = loc.getDisplayCountry();

			// The ReportItem fields are reused for other purposes: title holds the country name,
			// status holds the raw code and note holds the flag image address.
			ReportItem item = new ReportItem();
			item.title = country2;
			item.status = country;
			item.note = flagURL;
			adapter.items.add(item);
		}

		// The whole list is filled before a single notify, so the adapter redraws once.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onRequestResult(int requestId, int arg1, int arg2) {

	}

	@Override
	public void handleResult(Message msg) {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_report_list);
		
		configureTitleBar(true, true);
	}

	@Override
	public void onButtonClick(int buttonId, String extra) {
		onSlideMenuAction(buttonId);
	}
}
