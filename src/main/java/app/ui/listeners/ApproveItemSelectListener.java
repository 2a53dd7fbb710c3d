/*
 * Handles a pick in the approve list popup. It copies the entry at position from its own items
 * list into the report's current barcode view, closes the popup and clears the report's current
 * item.
 */
package app.ui.listeners;

import app.model.CallJspInfo;
import app.popup.ApproveListPopup;
import app.form.widget.BarcodeEditView;

import com.valmeto.echeckform.activity.MakeReport;

import java.util.ArrayList;

public class ApproveItemSelectListener
implements ApproveListPopup.ItemSelectListener
{
	public final MakeReport report;
	public final ArrayList items;
	public final ApproveListPopup dialog;
	
	public ApproveItemSelectListener( MakeReport activity, ArrayList items, ApproveListPopup dialog )
	{
		this.report = activity;
		this.items = items;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemSelected( int position, CallJspInfo aiApprove )
	{
		// report.currentItem must hold a BarcodeEditView at this point, or the cast throws.
		final BarcodeEditView currentBarcodeView = (BarcodeEditView) report.currentItem;

		currentBarcodeView.setCallJSPInfo( (CallJspInfo) items.get( position ) );
		dialog.dismiss();
		report.currentItem = null;
	}
}
