package com.torlerex.twentymm.controls;

import android.view.View;

public interface LinearLayoutList$OnListItemClickListener
{

    /**
     * view is the clicked row; position is its child index, or -1 if it was not found.
     */
    public abstract void onItemClick(View view, int position);
}
