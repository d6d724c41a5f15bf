/*
 * Shows a mixed list in a RecyclerView by handing each row to a delegate chosen by the item's
 * runtime class. registerDelegate fills two maps, getItemViewType turns an item's class into that
 * delegate's view type, and view creation and binding look the type back up. Delegates must be
 * registered before the list is laid out.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate.ItemDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    private Map<Integer, ItemDelegate> delegatesByViewType;
    private Map<Class, ItemDelegate> delegatesByClass;

    public MultiTypeAdapter(List<T> items) {
        this.items = items;

        delegatesByViewType = new HashMap<>(2);
        delegatesByClass = new HashMap<>(2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Lookup uses the item's exact class, so a subclass needs its own delegate; for an
        // unregistered class the map gives null.
        return delegatesByClass.get(items.get(position).getClass()).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesByViewType.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesByViewType.get(getItemViewType(position)).onBindViewHolder(holder, items.get(position));
    }

    public void registerDelegate(ItemDelegate delegate) {
        delegatesByViewType.put(delegate.getViewType(), delegate);
        delegatesByClass.put(delegate.getItemClass(), delegate);
    }

    public List<T> getItems() {
        return items;
    }
    /**
     * Only notifies the RecyclerView; the header must already be gone from the list, as
     * HeaderDelegate.removeHeader does.
     */
    public void removeEmptyHeader(int position) {notifyItemRemoved(position); }

}
