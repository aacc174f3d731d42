package com.torlerex.twentymm.controls;

public interface LinearLayoutList$OnItemLongClickListener
{

    /**
     * position is the row's child index, or -1; LinearLayoutList ignores the return value.
     */
    public abstract boolean onItemLongClick(int position);
}
