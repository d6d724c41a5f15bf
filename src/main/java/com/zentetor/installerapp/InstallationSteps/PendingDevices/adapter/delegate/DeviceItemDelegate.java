/*
 * Builds and binds the rows for pending cameras. onCreateViewHolder inflates a row layout into a
 * holder that caches its six views, and onBindViewHolder casts the data to PendingDevice and fills
 * the name, comment, status views and checkbox. Row events go to the PendingCameraCallback with
 * the holder's current adapter position; this class never changes the items itself.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraCallback;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice;
import com.zentetor.installerapp.R;

public class DeviceItemDelegate implements ItemDelegate {
    /**
     * Read only when an event fires, so replacing it redirects rows that are already bound.
     */
    public PendingCameraCallback listener;


    public DeviceItemDelegate(PendingCameraCallback listener) {
        this.listener = listener;
    }

    public static class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView commentView;
        ImageView statusIcon;
        CheckBox checkBox;
        ProgressBar progressBar;
        ImageView deleteIcon;

        public DeviceItemViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_camera_name);
            commentView = (TextView) itemView.findViewById(R.id.tv_camera_comment);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_item_status_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_camera_item);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_device_in_process);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_item);
        }
    }

    private void setCheckedState(DeviceItemViewHolder holder, PendingDevice item, boolean checked) {
        holder.checkBox.setChecked(checked);
    }

    /**
     * Every branch sets all three views' visibility, because a recycled holder keeps whatever the
     * previous item left. Only DONE and ERROR set a drawable, since the icon is hidden otherwise,
     * and the delete icon shows only for NONE.
     */
    private void bindStatus(DeviceItemViewHolder holder, PendingDevice item) {
        switch (item.getStatus()) {
            case NONE:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                break;
            case IN_PROCESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                break;
            case DONE:
                holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(InstallerAppBaseApplicationNew.getAppContext(),
                        R.drawable.ic_pending_done));
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                break;
            case ERROR:
                holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(InstallerAppBaseApplicationNew.getAppContext(),
                        R.drawable.ic_warning_icon));
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * viewType is not read, so one layout serves every row; attachToRoot false leaves adding the
     * view to the RecyclerView.
     */
    public DeviceItemViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_devices_item, parent, false);

        return new DeviceItemViewHolder(view);
    }

    /**
     * Key under which MultiTypeAdapter routes PendingDevice items to this delegate.
     */
    @Override
    public Class<PendingDevice> getItemClass() {
        return PendingDevice.class;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        // The casts hold because the adapter pairs this delegate's view type with PendingDevice
        // data, as registerDelegate sets up.
        bindItem((DeviceItemViewHolder) holder, (PendingDevice) data);
    }

    public void bindItem(final DeviceItemViewHolder holder, PendingDevice item) {
        holder.nameView.setText(item.getName());
        // A camera saved without a comment has a null one, shown like an empty comment.
        if(item.getComment() == null || item.getComment().isEmpty()) {
            // Hidden for this camera only: the other branch shows the line again on a recycled row.
            holder.commentView.setVisibility(View.GONE);
        } else {
            holder.commentView.setVisibility(View.VISIBLE);
            holder.commentView.setText(item.getComment());
        }

        bindStatus(holder, item);
        // The checkbox is set before its listener is replaced below, so on a reused holder the
        // listener from the earlier bind, which reads this same holder's position, receives any
        // change this causes.
        setCheckedState(holder, item, item.isSelected());

        // Replaced on each bind; the empty listener makes the whole row clickable without an
        // action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Position is read when the event fires rather than captured at bind, so moves are
                // reflected; it is -1 (RecyclerView.NO_POSITION) while the holder has no adapter
                // position.
                listener.onCameraToggled(holder.getAdapterPosition(), isChecked);
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(holder.getAdapterPosition());
            }
        });
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStatusIconClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getViewType() {
        // The class hash code serves as this delegate's key in MultiTypeAdapter's view-type map,
        // and the same value comes back to onCreateViewHolder.
        return getClass().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }
}
