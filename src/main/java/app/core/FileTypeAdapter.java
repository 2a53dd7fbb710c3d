package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.KeyValuePair;

/**
 * Spinner adapter of key/label pairs: each row shows the pair's value (the label); the key is
 * what the screens send. The row layouts must be a single TextView (e.g.
 * android.R.layout.simple_spinner_item / simple_spinner_dropdown_item).
 */
public class FileTypeAdapter extends ArrayAdapter<KeyValuePair> {

    public FileTypeAdapter(Context context, int resource, List<KeyValuePair> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).value);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).value);
        return view;
    }
}
