package com.zentetor.installerapp.adapters;

import android.view.View;

/**
 * Callback for clicking on list items
 */
public interface OnItemClickListener {
    /**
     * The position is the adapter position of the clicked row.
     */
    public void onItemClick(View view, int position);
}
