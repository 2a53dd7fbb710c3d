package app.popup;

import android.os.AsyncTask;

import app.core.BrieFormUtil;
import app.model.Selection;

import java.util.ArrayList;

/**
 * Runs the name search off the UI thread and then refreshes the popup's result list.
 */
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
		ArrayList<Selection> searchList = popup.dataHelper.getNameSearchList(popup.searchValue,
				                                                               popup.searchType,
				                                                               barcode
		                                                                 );
		// allItems is written from the background thread and read in onPostExecute on the UI
		// thread.
		popup.allItems = searchList;

		return null;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null or empty result clears the old rows and shows a "no results" toast.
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
}
