/*
 * Applies the value picked in the scene's selection dialog to the barcode item being edited, then
 * closes the dialog. The free-text input wins when it is visible; otherwise the selected list
 * row's search code is used.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeNativeReport;

import app.form.widget.BarcodeEditView;
import app.popup.SelectionDialog;

public class BarcodeConfirmListener implements View.OnClickListener {

    public final SceneMakeNativeReport scene;
    public final String key;

    public BarcodeConfirmListener(SceneMakeNativeReport scene, String key) {
        this.scene = scene;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        String selectedValue = "";
        SelectionDialog dialog = scene.selectionDialog;
        if (dialog.inputView.getVisibility() == View.VISIBLE) {
            selectedValue = dialog.inputView.getText().toString();
        } else if (dialog.listView.getVisibility() == View.VISIBLE) {
            // A negative index means no row is picked, so the value stays empty.
            if (dialog.selectedIndex >= 0) {
                selectedValue = dialog.items.get(dialog.selectedIndex).getSearchCode();
            }
        }

        // The scene's current item must be a BarcodeEditView or null, or this cast throws.
        BarcodeEditView item = (BarcodeEditView) scene.currentItem;
        // An empty value changes nothing and starts no lookup, but the dialog below still closes.
        if (item != null && selectedValue.length() > 0) {
            item.setBarcode(selectedValue);
            scene.lookupScanCode(key, selectedValue);
        }

        scene.selectionDialog.dismiss();
    }
}
