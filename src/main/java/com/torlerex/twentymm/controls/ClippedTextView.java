/*
 * TextView that paints its background behind each text line instead of across the whole view. The
 * constructor takes the background drawable out of the normal background slot and keeps it. draw()
 * then sets it to each line's box, clips to that box, paints it, and lets super.draw put the text
 * on top. The callback, drawable-state and verifyDrawable hooks keep that detached drawable
 * invalidating and changing state like a normal background.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClippedTextView extends TextView {

  private Drawable background;

  public ClippedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    background = getBackground();

    // Clearing the slot stops super.draw from painting the background at full size under the
    // per-line copies.
    setBackgroundDrawable(null);

    if (background != null) {
      // Setting the callback routes the drawable's invalidations to this view, which
      // verifyDrawable then accepts.
      background.setCallback(this);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (background != null) {
      Rect lineBounds = new Rect();
      int scrollX = getScrollX();
      int scrollY = getScrollY();
      int compoundPaddingTop = getCompoundPaddingTop();
      int compoundPaddingLeft = getCompoundPaddingLeft();
      int compoundPaddingRight = getCompoundPaddingRight();
      int compoundPaddingBottom = getCompoundPaddingBottom();

      Layout layout = getLayout();
      // getLayout() must be non-null here, so this draw path assumes the text has already been
      // laid out.
      int lines = layout.getLineCount();

      for (int i = 0; i < lines; i++) {
        float top = layout.getLineTop(i);
        // Right and bottom are widened by the summed compound paddings, while left and top are raw
        // layout coordinates. Example: line right 120 with paddings 4 and 4 gives 128.
        float right = layout.getLineRight(i) + compoundPaddingLeft + compoundPaddingRight;
        float bottom = layout.getLineBottom(i) + compoundPaddingTop + compoundPaddingBottom;
        float left = layout.getLineLeft(i);

        lineBounds.set((int) left, (int) top, (int) right, (int) bottom);
        background.setBounds(lineBounds);

        canvas.save();
        canvas.clipRect(lineBounds);

        // The OR of the two offsets is 0 only when both are 0, which skips the translate pair.
        if ((scrollX | scrollY) == 0) {
          background.draw(canvas);
        } else {
          canvas.translate(scrollX, scrollY);
          background.draw(canvas);
          canvas.translate(-scrollX, -scrollY);
        }

        // The restore drops this line's clip before the next line sets its own.
        canvas.restore();
      }
    }

    // Called last so the text is drawn over the line backgrounds.
    super.draw(canvas);
  }

  @Override
  protected void drawableStateChanged() {
    if (background != null && background.isStateful()) {
      // Because the drawable is no longer the view background, the view's pressed and focused
      // states must be pushed to it by hand.
      background.setState(getDrawableState());
    }
    super.drawableStateChanged();
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    return super.setFrame(l, t, r, b);
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Returning true for the kept drawable lets its invalidateSelf calls redraw this view.
    return who == background || super.verifyDrawable(who);
  }
}
