package app.form.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.CallJspInfo;

import java.util.List;

/**
 * Rows of a server lookup list (ApproveListPopup): each row shows the entry's name, and the
 * selected entry is drawn checked.
 */
public class ApproveAdapter extends ArrayAdapter<CallJspInfo> {

    public ApproveAdapter(Activity activity, int layoutId, List<CallJspInfo> items) {
        super(activity, layoutId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter has set the item's toString() text; the lines below replace it.
        View view = super.getView(position, convertView, parent);
        CallJspInfo item = getItem(position);
        if (view instanceof TextView) {
            ((TextView) view).setText(item.getText());
        }
        // Set on every bind, because a recycled row would otherwise keep the checked look of the
        // entry it showed before.
        view.setActivated(item.selected);
        return view;
    }
}
