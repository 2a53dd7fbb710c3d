/*
 * Click handler that closes the approval list popup and then sets the report screen's currentItem
 * to null.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.MakeReport;

import app.popup.ApproveListPopup;

public class ReportDismissListener2 implements View.OnClickListener {


	public final MakeReport report;
	public final ApproveListPopup dialog;

	public ReportDismissListener2(final MakeReport report, final ApproveListPopup dialog) {
		this.report = report;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		this.dialog.dismiss();
		this.report.currentItem = null;
	}

}
