package com.torlerex.twentymm.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.Utils;

/**
 * A row of dots showing the current step out of a total number of steps.
 * 
 * 
 */
public class StepsProgressIndicator extends LinearLayout {
	
	/**
	 * One shared params object for every dot, so the margins apply to all of them.
	 */
	private LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private ImageView[] dots;
	/**
	 * Kept so setProgress may be called before setTotal; the value is reapplied once the dots
	 * exist.
	 */
	private int currentPosition;
	

	public StepsProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Sets the current item to the value passed in by index.
	 * 
	 * @param progress The progress in the range of zero to total.
	 */
	public final void setProgress(int progress)
	{
		currentPosition = progress;
		// Only the upper bound is checked; a negative progress leaves every dot at the dimmer
		// alpha.
		if(dots != null && dots.length > progress)
		{
			for(int i = 0; i < dots.length; i++)
			{
				// the current dot is drawn more opaque than the others
				if(i == progress)
					dots[i].setAlpha(200);
				else
					dots[i].setAlpha(100);
			}
			return;
		}
		Log.e("20MM", "Unable to set progress to " + progress + " please call setTotal() with a suitable amount.");
	}
	
	/**
	 * Creates one dot per step and reapplies the current progress.
	 * 
	 * @param total The number of steps.
	 */
	public final void setTotal(int total)
	{
		Context context = getContext();
		int margin = Utils.dpToPx(5, context);
		dotParams.setMargins(margin, margin, margin, margin);
		
		// Dots from an earlier call are removed first, so the row holds total dots.
		removeAllViews();
		dots = new ImageView[total];
		for(int position = 0; position < total; position++)
		{
			dots[position] = new ImageView(getContext());
			dots[position].setImageDrawable(context.getResources().getDrawable(R.drawable.dot).mutate());
			dots[position].setLayoutParams(dotParams);
			addView(dots[position]);
		}
		// The field starts at 0, not -1, so this check always passes unless -1 was passed to
		// setProgress.
		if(currentPosition != -1)
			setProgress(currentPosition);
	}

}
