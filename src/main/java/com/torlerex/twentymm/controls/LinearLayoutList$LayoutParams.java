package com.torlerex.twentymm.controls;

import android.widget.LinearLayout;

public class LinearLayoutList$LayoutParams extends LinearLayout.LayoutParams
{

    public LinearLayoutList$LayoutParams(int width, int height)
    {
        super(width, height);
        // Weight 0 keeps each row at its own size instead of sharing leftover space.
        weight = 0.0F;
    }
}
