/*
 * Gallery with an optional horizontally tiled background that moves with the current selection, so
 * the pattern slides as items are swiped. Unselected items are not dimmed and no padding is kept.
 * A fling of any speed moves at most one item, in the swipe's direction.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class StepsGallery extends Gallery {
	private BitmapDrawable background;

	public StepsGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepsGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setBackgroundDrawable(null);
		setDrawingCacheBackgroundColor(Color.BLACK);
		// Alpha 1 keeps unselected items fully opaque.
		setUnselectedAlpha(1f);
    setPadding(0, 0, 0, 0);
	}

	public final void setTiledBackground(BitmapDrawable background) {
		this.background = background;

		// Passing null removes the background. Otherwise the drawable repeats along x without
		// antialiasing.
		if(background != null) {
			this.background.setTileModeX(Shader.TileMode.REPEAT);
			this.background.setAntiAlias(false);
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if(background != null) {
			int position = getSelectedItemPosition();
			View selectedView = getSelectedView();

			// With no selected view, for example an empty adapter, the background is skipped.
			if(selectedView != null) {
				// Pattern offset is the selected index times the view width, adjusted by how far
				// the selected view has moved. Example: width 320, position 2 and left 0 give 640,
				// so the pattern shows its 640 to 960 strip. Dragging the view to left 50 makes
				// the offset 590.
				int left = -selectedView.getLeft() + position * getWidth();
				int top = 0;
				int right = getWidth() + left;
				int bottom = getHeight();

				canvas.translate(-left, 0f);
				background.setBounds(left, top, right, bottom);
				background.draw(canvas);
				canvas.translate(left, 0f);

			}
		}

		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		boolean e2Greater = event2.getX() > event1.getX();

		// A swipe toward the right sends DPAD_LEFT, which moves to the previous item; any other
		// swipe sends DPAD_RIGHT. Velocity is ignored, and the fling is always reported as
		// handled.
		onKeyDown(e2Greater ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);

		return true;
	}
}
