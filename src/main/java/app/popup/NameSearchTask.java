/*
 * Runs a name search off the main thread and pushes the results into a NameSearchPopup.
 * doInBackground queries with the popup's searchValue, searchType and the given query, then parses
 * the answer into the popup's allItems. onPostExecute copies allItems into the shown list. When
 * the search gives nothing, it empties the list and shows a toast instead.
 */
package app.popup;

import android.os.AsyncTask;

import app.core.BrieFormUtil;
import app.model.Selection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NameSearchTask extends AsyncTask<Void, Void, String> {

	public final String barcode;
	public final NameSearchPopup popup;

	public NameSearchTask(NameSearchPopup dialog, String barcode) {
		this.popup = dialog;
		this.barcode = barcode;
	}

	@Override
	public String doInBackground(Void... params) {
		// 조회
		String searchJson = popup.dataHelper.getNameSearchList(popup.searchValue,
				                                                               popup.searchType,
				                                                               barcode
		                                                                 );
		ArrayList<Selection> searchList = parseSearchList(searchJson);
		// A null from parseSearchList, meaning no answer or unreadable JSON, is treated by
		// onPostExecute the same as an empty list.
		popup.allItems = searchList;

		return null;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);

		if ( popup.allItems != null && popup.allItems.size() > 0 ) {
			popup.resultItems.clear();
			popup.resultItems.addAll(popup.allItems);
			popup.nameSearchAdapter.notifyDataSetChanged();
		}
		else {
			popup.resultItems.clear();
			popup.nameSearchAdapter.notifyDataSetChanged();
			BrieFormUtil.showToast(popup.context, "조회결과가 없습니다.", true);
		}

	}

	/**
	 * The SEARCH_LIST rows of the search answer as selections (SEARCH_NAME shown, SEARCH_CODE as
	 * the value), or null when there is no answer or it can't be read.
	 */
	public static ArrayList<Selection> parseSearchList(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray rows = new JSONObject(json).getJSONArray("SEARCH_LIST");
			ArrayList<Selection> list = new ArrayList<Selection>();
			// A row without SEARCH_NAME or SEARCH_CODE gets an empty string from optString. A
			// missing SEARCH_LIST array throws, and the method returns null.
			for (int i = 0; i < rows.length(); i++) {
				Selection item = new Selection();
				item.label = rows.getJSONObject(i).optString("SEARCH_NAME");
				item.value = rows.getJSONObject(i).optString("SEARCH_CODE");
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
