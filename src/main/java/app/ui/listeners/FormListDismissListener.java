/*
 * Closes the FormList screen's emptyDialog, read from the activity at click time, without changing
 * the list itself.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.FormList;

public class FormListDismissListener implements View.OnClickListener {
    private final FormList list;

    public FormListDismissListener(FormList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.emptyDialog.dismiss();
    }
}
