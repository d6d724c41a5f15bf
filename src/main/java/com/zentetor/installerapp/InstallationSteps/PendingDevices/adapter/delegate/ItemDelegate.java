/*
 * Contract for one row kind: the view type and item class it registers under, plus creating and
 * binding its holders.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ItemDelegate<VH extends RecyclerView.ViewHolder, T> {

    VH onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(VH holder, T data);

    int getViewType();

    Class<T> getItemClass();
}
