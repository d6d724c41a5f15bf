/*
 * Lets a sticky-header decoration find which header sits above an item and build and bind that
 * header outside the list.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Interface for adapters which support sticky headers
 * */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    boolean isHeader(int itemPosition);

    int getHeaderPosition(int itemPosition);

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);
}
