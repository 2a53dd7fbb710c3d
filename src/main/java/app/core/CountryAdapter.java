package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.ReportItem;

/**
 * List of the recent report screen: one two-line row per item, the title above the status.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ItemHolder> {
    public ArrayList<ReportItem> items = new ArrayList<>();

    public CountryAdapter() {
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ReportItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.statusView.setText(item.status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView statusView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            statusView = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
