/*
 * TextView that frames its text between two quote bitmaps, one at the top-left and one at the
 * bottom-right. The constructor sets padding so the text clears each quote plus a margin. draw()
 * paints the quotes after the text so they sit on top. The suggested minimum size is 0 unless
 * setMinimumWidth or setMinimumHeight was called.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.Utils;

public class SpeechTextView extends TextView {
  private Bitmap leftQuote;
  private Bitmap rightQuote;
  private Rect leftQuoteBounds;
  private Rect rightQuoteBounds;
  private int[] quotePadding;
  private int minWidth = -1;
  private int minHeight = -1;

  public SpeechTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    BitmapDrawable leftQuoteDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.left_quote);
    BitmapDrawable rightQuoteDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.right_quote);

    leftQuote = leftQuoteDrawable.getBitmap();
    rightQuote = rightQuoteDrawable.getBitmap();

    leftQuoteBounds = new Rect(0, 0, leftQuote.getWidth(), leftQuote.getHeight());
    rightQuoteBounds = new Rect(0, 0, rightQuote.getWidth(), rightQuote.getHeight());

    // Margins from the view edge to each quote, in left, top, right, bottom order, converted from
    // dp.
    quotePadding = new int[]{Utils.dpToPx(9, context), Utils.dpToPx(13, context), Utils.dpToPx(9, context), Utils.dpToPx(13, context)};

    // Example: at density 1, with a 20 px wide left quote, the left padding is 9 + 20 + 5 = 34 px.
    int left = quotePadding[0] + leftQuoteBounds.width() + Utils.dpToPx(5, context);
    int top = quotePadding[1] + Utils.dpToPx(1, context);
    int right = quotePadding[2] + rightQuoteBounds.width() + Utils.dpToPx(5, context);
    int bottom = quotePadding[3] + Utils.dpToPx(1, context);

    // Replaces any padding given in the layout.
    setPadding(left, top, right, bottom);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    // The quote is drawn at its margin offset, and the translate is undone right after.
    canvas.translate(quotePadding[0], quotePadding[1]);
    canvas.drawBitmap(leftQuote, leftQuoteBounds, leftQuoteBounds, null);
    canvas.translate(-quotePadding[0], -quotePadding[1]);


    int width = getWidth();
    int height = getHeight();

    // Puts the right quote in the bottom-right corner, inset by its margins. Example: a 200x80
    // view with a 20x16 quote draws it at (171, 51).
    canvas.translate(width - rightQuote.getWidth() - quotePadding[2], height - rightQuote.getHeight() - quotePadding[3]);
    canvas.drawBitmap(rightQuote, rightQuoteBounds, rightQuoteBounds, null);
    canvas.translate(-(width - rightQuote.getWidth() - quotePadding[2]), -(height - rightQuote.getHeight() - quotePadding[3]));
  }

    @Override
    protected int getSuggestedMinimumHeight() {
        // -1 means unset, giving 0 in place of the background's minimum.
        return minHeight != -1 ? minHeight : 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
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
