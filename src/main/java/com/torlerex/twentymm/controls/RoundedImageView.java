/*
 * ImageView that shows bitmaps with rounded corners. setImageBitmap keeps the source and draws the
 * rounded outline opaquely on a new transparent ARGB_8888 bitmap. It then draws the source over
 * that outline with SRC_IN, so only pixels inside the outline survive, and shows that copy.
 * setTopBottomRadius changes the radii and re-renders the kept source.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    /**
     * Eight values, as x and y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners. All start at 8 px.
     */
    private float[] cornerRadii = new float[]{8,8,8,8,8,8,8,8};
    private Bitmap sourceBitmap;
    private RectF bounds = new RectF();
    private Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setTopBottomRadius(float top, float bottom) {
        // Only the two left-hand corners are rounded: top-left by top and bottom-left by bottom,
        // while both right corners stay square.
        cornerRadii = new float[]{top,top,0,0,0,0,bottom,bottom};

        // Re-renders the stored source with the new radii. If no bitmap has been set, nothing is
        // drawn.
        setImageBitmap(sourceBitmap);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap src) {
        sourceBitmap = src;

        // A null bitmap is stored, but the current drawable is left unchanged.
        if (src != null) {
            Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            bounds.set(0, 0, src.getWidth(), src.getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);

            // Only this mask's opaque alpha matters, because SRC_IN keeps the source pixels
            // wherever the mask alpha is set.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            
            paint.setColor(color);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, rect, rect, paint);

            setImageDrawable(new BitmapDrawable(output));
        }
    }
}
