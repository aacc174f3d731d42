/*
 * ScrollView that works out, at construction, a bounce distance of 200 density-independent pixels
 * converted to screen pixels.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BouncingScrollView extends ScrollView {
    private int bounceDistance;
    private Context context;

    public BouncingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        computeBounceDistance();
    }

    public BouncingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        computeBounceDistance();
    }

    private void computeBounceDistance() {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: a density of 1.5 gives 300 px. The int cast truncates any fraction.
        bounceDistance = (int) (density * 200f);
    }
}
