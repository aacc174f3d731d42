/*
 * LinearLayout whose suggested minimum size ignores any background drawable. It reports 0, or the
 * last width or height given to setMinimumWidth or setMinimumHeight.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CollapsableLinearLayout extends LinearLayout {
    /**
     * -1 stands for a minimum that was never set.
     */
    private int minWidth = -1;
    private int minHeight = -1;

    public CollapsableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return minHeight != -1 ? minHeight : 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Passing -1 to setMinimumWidth is treated the same as never calling it, which gives 0.
        return minWidth != -1 ? minWidth : 0;
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);
        this.minWidth = minWidth;
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        this.minHeight = minHeight;
    }
}
