/*
 * Supplies the date header rows in two roles. As an ItemDelegate it builds and binds headers
 * inside the list, and as a StickyHeaderAdapter it answers header lookups and binds the floating
 * header by position. Both roles index the given items list, so it must match the adapter's list
 * in order and hold only DateHeader and PendingDevice objects. The select-all link marks devices
 * up to the next header, and empty headers can be found and removed.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraCallback;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.DateHeader;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.decoration.StickyHeaderAdapter;
import com.zentetor.installerapp.R;

import java.util.List;

public class HeaderDelegate implements StickyHeaderAdapter, ItemDelegate {
    private PendingCameraCallback listener;

    private List<Object> items;

    public HeaderDelegate(List<Object> items, PendingCameraCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView selectAllView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            selectAllView = (TextView) itemView.findViewById(R.id.tv_select_all);
        }
    }

    /**
     * Sticky path: no view type is passed, so the header is inflated with this delegate's own
     * type.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public HeaderViewHolder inflateHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_devices_header, parent, false);

        return new HeaderViewHolder(view);
    }

    @Override
    public Class<DateHeader> getItemClass() {
        return DateHeader.class;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder) holder, position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        setHeaderData((HeaderViewHolder) holder, (DateHeader) data);
    }

    /**
     * The position must hold a DateHeader, or the cast fails.
     */
    public void bindHeader(HeaderViewHolder holder, int position) {
        DateHeader dateHeader = (DateHeader) items.get(position);
        setHeaderData(holder, dateHeader);

        // The empty listener makes the header view clickable, so it takes taps itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void setHeaderData(final HeaderViewHolder holder, final DateHeader dateHeader) {
        holder.dateView.setText(dateHeader.date);

        // Rebinding replaces the listener, so it acts on the header last bound to this holder.
        holder.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItemsUnderHeader(holder, dateHeader);
            }
        });
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // The lower bound rejects -1, which the layout manager gives when nothing is visible.
        return itemPosition >= 0 && items.get(itemPosition) instanceof DateHeader;
    }

    @Override
    public int getViewType() {
        return getClass().hashCode();
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Walks back to the nearest header at or above the position: with [H0, D1, D2, H3, D4],
        // position 2 gives 0, 4 gives 3 and 3 gives 3. A position out of range, or one with no
        // header above it, gives -1.
        if (itemPosition >= 0 && itemPosition < items.size()) {
            if (items.get(itemPosition) instanceof DateHeader) {
                return itemPosition;
            } else {
                for (int i = itemPosition - 1; i >= 0; i--) {
                    if (items.get(i) instanceof DateHeader) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHeader(parent, viewType);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return inflateHeader(parent, getViewType());
    }

    private void selectItemsUnderHeader(HeaderViewHolder holder, DateHeader dateHeader) {
        int i;
        // Selection starts just after the header; the sticky header has no adapter position, so
        // its header is looked up in items.
        if (holder.getAdapterPosition() == -1) {
            // DateHeader has no equals override, so indexOf finds this exact instance.
            i = items.indexOf(dateHeader) + 1;
        } else {
            i = holder.getAdapterPosition() + 1;
        }

        // Marks devices until the next header, then sets i to size to end the loop; for [H0, D1,
        // D2, H3] and header 0, items 1 and 2 are selected and each index is reported with true.
        while (i < items.size()) {
            if (!(items.get(i) instanceof DateHeader)) {
                ((PendingDevice) items.get(i)).setSelected(true);
                listener.onCameraStatusChanged(i, true);
            } else {
                i = items.size();
            }

            i++;
        }
    }

    public boolean isEmptyHeader(int position) {
        if (isHeader(position)) {
            // && binds before ||: a header is empty when the next item is also a header or when it
            // is the last item; in [H0, H1, D2], position 0 is empty and position 1 is not.
            if (items.size() > (position + 1) && items.get(position + 1) instanceof DateHeader ||
                    items.size() == (position + 1) && items.get(position) instanceof DateHeader) {
                    return true;
            }
        }
        return false;
    }

    public boolean removeHeader(int position) {
        if (isHeader(position)) {
            // Only the list changes here; the adapter learns of the removal separately, for
            // example through MultiTypeAdapter.removeEmptyHeader with the same position.
            items.remove(position);
            listener.onCameraStatusChanged(position, false);

            return true;
        }

        return false;
    }
}
