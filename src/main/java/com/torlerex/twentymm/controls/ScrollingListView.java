/*
 * ListView that paints its own vertically repeating background under the list and registers a
 * ScrollLogger as its scroll listener. The layout must give the view a BitmapDrawable background,
 * because the constructor casts it and sets its tile mode. draw() shifts the tiled pattern by
 * scrollOffset before drawing the list.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollingListView extends ListView {
    private int scrollOffset ;
    private BitmapDrawable backgroundDrawable;

    public ScrollingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollOffset = 0;
        setDrawingCacheBackgroundColor(Color.BLACK);
        backgroundDrawable = (BitmapDrawable) getBackground();
        backgroundDrawable.setTileModeY(Shader.TileMode.REPEAT);
        backgroundDrawable.setAntiAlias(false);
        // ScrollLogger is given this list so its scroll callbacks can reach the view.
        setOnScrollListener(new ScrollLogger(this));
    }

    @Override
    public void draw(Canvas canvas) {
        if(backgroundDrawable != null) {
            // Shifting the canvas up by scrollOffset while setting the bounds from scrollOffset
            // down keeps the painted area over the view but moves the tile pattern. Example: with
            // an offset of 30, pattern row 30 appears at the top edge.
            canvas.translate(0f, -scrollOffset);
            int top = scrollOffset;
            int left = 0;
            int right = getWidth();
            int bottom = getHeight() + top;
            backgroundDrawable.setBounds(left, top, right, bottom);
            backgroundDrawable.draw(canvas);
            // The translate is undone before super.draw so the list rows are drawn at their normal
            // positions.
            canvas.translate(0f, scrollOffset);
        }
        super.draw(canvas);
    }


}
