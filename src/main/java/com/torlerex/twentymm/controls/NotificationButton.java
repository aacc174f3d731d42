/*
 * Image button that draws an unread-style count badge over the top-right of its image. setCount
 * stores the number and asks for a redraw. onDraw draws the badge only for counts above 0: a 22 dp
 * circle for 1 to 9 and a 30 by 22 dp oval for 10 or more, with the number centred in white bold
 * text.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.Utils;

public class NotificationButton extends ImageButton {
  private BitmapDrawable circleBackground;
  private BitmapDrawable ovalBackground;
  private Paint textPaint;

  public NotificationButton(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public NotificationButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    circleBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.notification_circle);
    ovalBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.notification_oval);

    textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(Utils.dpToPx(12, context));
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setAntiAlias(true);
    textPaint.setSubpixelText(true);
  }

  /**
   * -1 hides the badge until a count is set, and 0 hides it as well.
   */
  private int count = -1;

  public final void setCount(int count) {
    this.count = count;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (count > 0) {
      BitmapDrawable backgroundDrawable;

      // Example: 12 selects the oval, sized 30 by 22 dp, while 5 selects the 22 by 22 dp circle.
      if (count > 9) {
        backgroundDrawable = ovalBackground;
        backgroundDrawable.setBounds(new Rect(0, 0, Utils.dpToPx(30, getContext()), Utils.dpToPx(22, getContext())));
      } else {
        backgroundDrawable = circleBackground;
        backgroundDrawable.setBounds(new Rect(0, 0, Utils.dpToPx(22, getContext()), Utils.dpToPx(22, getContext())));
      }

      Rect backgroundRect = backgroundDrawable.getBounds();
      boolean ldpi = Utils.isLdpi(getContext());
      // Offsets are raw pixels, smaller on ldpi screens.
      int rightPadding = ldpi ? 2 : 8;
      int topPadding = ldpi ? 3 : 6;

      canvas.save();
      // Places the badge's left edge one badge width plus rightPadding in from the right. Example:
      // width 100, badge 22 px and padding 8 put it at x 70, y 6.
      canvas.translate(getWidth() - backgroundRect.right - rightPadding, topPadding);

      backgroundDrawable.draw(canvas);

      // x is the badge's horizontal centre, which works because the paint is centre-aligned. The
      // baseline is half the text size plus 1 above the badge bottom. Example: bottom 22 and size
      // 12 give baseline 15.
      canvas.drawText(String.valueOf(count), backgroundRect.right / 2, backgroundRect.bottom - (textPaint.getTextSize() / 2) - 1, textPaint);

      canvas.restore();
    }
  }
}
