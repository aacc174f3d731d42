package com.torlerex.twentymm.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlerex.twentymm.R;

/**
 * A list view that draws a tiled background behind its rows, offset so the
 * background scrolls together with the list content.
 *
 */
public class StepsListView extends ListView
{
    /**
     * Tiled once in configure and drawn behind the rows on every dispatchDraw; null skips the
     * background.
     */
    private BitmapDrawable background;
    /**
     * Cumulative bottom offsets: entry i is the total height of rows 0..i, each plus one divider.
     * A value of zero or less means not yet measured. Sized by setAdapter, and sized again by
     * dispatchDraw when the row count has changed since.
     */
    private int[] rowHeights;

	public StepsListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure();
	}
	
	public StepsListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configure();
	}
	
	/**
	 * Ensure we optimise the list view drawing.
	 */
	private void configure()
	{
		// The list draws its own tiled background in dispatchDraw, so the default view background
		// is cleared.
		setBackgroundDrawable(null);
		Resources resources = getResources();
		// load tiled in drawable for list background
		background = (BitmapDrawable)resources.getDrawable(R.drawable.background_repeat);
		background.setTileModeY(Shader.TileMode.REPEAT);
		background.setAntiAlias(false);
	
		// A transparent hint stops the list filling the rows with a solid colour while scrolling,
		// which would hide the tiled background.
		setCacheColorHint(Color.TRANSPARENT); // transparent cache colour hint
		setDrawingCacheBackgroundColor(Color.BLACK);
	}

	/**
	 * Override this default method in a list to move the background to the list
	 * instead of the rows.
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		if(background != null)
		{
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			int dividerHeight = getDividerHeight();

			// Rows added or removed since the heights were cached move every later row, so the
			// cache starts again.
			if (rowHeights == null || rowHeights.length != getCount())
				rowHeights = new int[getCount()];

			// Loop through the visible rows and cache the heights
			for(int i = first; i <= last; i++)
			{
				// only get heights if they are not already known
				if(rowHeights[i] <= 0)
				{
					View row = getChildAt(i-first);
					if(row != null)
					{
						if(i == 0)
						{
							rowHeights[i] = row.getHeight() + dividerHeight;
						}
						else
						{
							// Depends on entry i-1 already being filled. Rows are visited in
							// order, so this holds when the previous row was visible too;
							// otherwise the running total uses a zero.
							rowHeights[i] = rowHeights[i-1] + row.getHeight() + dividerHeight;
						}
					}
				}
			}

			// Offset of the first visible row's top from the list's top. Example: rows of 40px
			// with a 2px divider give rowHeights[2] = 126, so with first = 3 and a child top of
			// -10, top = 136.
			int topHeight = (first == 0) ? 0 : rowHeights[first-1];
			View firstVisibleChild = getChildAt(0);
			if(firstVisibleChild != null)
			{
				int top = topHeight - firstVisibleChild.getTop();
				// Shift the canvas so the background tiles move with the content, then undo the
				// shift so the rows are drawn unshifted.
				canvas.translate(0, -top);

				background.setBounds(0, top, getWidth(), getHeight() + top);
				background.draw(canvas);

				canvas.translate(0, top);
			}

		}

		// always call the super
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);

		// reset the row heights
		rowHeights = new int[getCount()];
	}
	
}
