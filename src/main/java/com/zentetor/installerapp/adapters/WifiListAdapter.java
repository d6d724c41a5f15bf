/*
 * Shows a list of WifiItems in a RecyclerView, one row per item, each row inflated from
 * wifi_list_recycler_view_item and labelled with its scan result's SSID. onCreateViewHolder and
 * onBindViewHolder hand off to the public createItemView and bindItem. Each view holder registers
 * itself as its row's click handler and forwards taps, with the row position, to the adapter's
 * listener. The public clickable flag is read on each tap, so setting it to false blocks clicks
 * without rebinding any row.
 */
package com.zentetor.installerapp.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetor.installerapp.R;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for Wifi Items
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiItemViewHolder> {
    private ArrayList<WifiItem> items;
    /**
     * Each adapter calls the listener passed to its own constructor.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Checked when a row is tapped, not when it is bound, so a change takes effect on the very
     * next click.
     */
    public boolean clickable = true;

    public class WifiItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        AppCompatTextView nameView;

        public WifiItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = (AppCompatTextView) itemView.findViewById(R.id.textViewName);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped row view and its layout position, which the listener can use as an
            // index into getItems().
            if (clickable) itemClickListener.onItemClick(v, getLayoutPosition());
        }

    }

    public WifiListAdapter(ArrayList<WifiItem> items, OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WifiItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WifiItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(WifiItemViewHolder holder, int position) {
        TextView textViewName = holder.nameView;
        ImageView imageView = holder.iconView;

        textViewName.setText(items.get(position).getScanResult().SSID);
    }

    public WifiItemViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_list_recycler_view_item, parent, false);
        // Return a new holder instance
        return new WifiItemViewHolder(contactView);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it must notify the
     * adapter before the rows update.
     */
    public ArrayList<WifiItem> getItems() {
        return this.items;
    }

}
