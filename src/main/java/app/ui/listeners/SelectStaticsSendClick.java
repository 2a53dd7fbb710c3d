/*
 * Closes the download popup. When its selection index is 1 or more, looks up a report name in
 * ReportConstants.reportNames and builds a title from the activity's title.
 */
package app.ui.listeners;

import android.view.View;

import app.core.ReportConstants;
import app.popup.PopUpDownload;
import com.valmeto.echeckform.activity.SelectStatics;

public class SelectStaticsSendClick implements View.OnClickListener {
    public final SelectStatics activity;
    public final PopUpDownload dialog;

    public SelectStaticsSendClick(SelectStatics selectStatics, PopUpDownload dialog) {
        activity = selectStatics;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // The selection is read after dismiss; index 0 or below ends the click with only the popup
        // closed.
        int selectIndex = dialog.selection;
        if (selectIndex >= 1) {
            // The index must be below the length of reportNames, or the array access throws.
            String title = ReportConstants.reportNames[selectIndex];
            title = activity.title + "_" + null +
                    "_";
            // the value needed past this point is always null
            throw null;
        }
    }
}
