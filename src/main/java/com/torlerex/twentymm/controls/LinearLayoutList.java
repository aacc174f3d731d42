/*
 * Shows adapter rows as plain children of a LinearLayout, with no view recycling. setAdapter drops
 * the old children, then either inflates every row at once or, after enableIncrementalLoading,
 * resets nextIndex and posts populateTask, a RowLoader built with this list. batchSize, nextIndex
 * and adapter are package-visible for that loader. A tap or long press on a row is matched to the
 * row's child index and passed to the registered listener.
 */
package com.torlerex.twentymm.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearLayoutList extends LinearLayout implements View.OnClickListener, View.OnLongClickListener
{
	private boolean incremental = false;
	int batchSize = 1;
  int nextIndex = 0;
  ListAdapter adapter;
  
  
	private OnListItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

  Runnable populateTask = new RowLoader(this);

	public LinearLayoutList(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Takes effect only for later setAdapter calls, and nothing switches incremental mode back
	 * off.
	 */
	public final void enableIncrementalLoading()
	{
		this.incremental = true;
		this.batchSize = 7;
	}

	public final void setAdapter(final ListAdapter adapter)
	{
		int childCount = getChildCount();
		View child;

		for (int i = 0; i < childCount; i++)
		{
			child = getChildAt(i);
			// The old rows lose their click listener before removal, so a detached row can no
			// longer reach this list.
			child.setOnClickListener(null);
			child.setFocusable(true);
		}

		removeAllViews();
		setFocusable(false);

		this.adapter = adapter;

		if (incremental)
		{
			nextIndex = 0;

			// The post defers the work to the view's message queue. onDetachedFromWindow removes
			// any pending run.
			post(populateTask);
		}
		else
		{
      int count = adapter.getCount();
      for (int i = 0; i < count; i++)
      {
        // A null convertView makes the adapter build a new view for every row.
        View view = adapter.getView(i, null, this);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        addView(view);
      }
		}
	}

	public final void setOnItemLongClickListener(final OnItemLongClickListener itemLongClickListener)
	{
		this.itemLongClickListener = itemLongClickListener;
	}

	public final void setOnListItemClickListener(final OnListItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public final ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected int getSuggestedMinimumHeight()
	{
		return 0;
	}

	@Override
	protected int getSuggestedMinimumWidth()
	{
		return 0;
	}

	public void onClick(final View view)
	{
		if (itemClickListener != null)
		{
			// Stays -1 if the clicked view is not a current child.
			int position = -1;

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				if (getChildAt(i) == view)
				{
					position = i;
					break;
				}
			}

			adapter.getItemId(position);

			itemClickListener.onListItemClick(view, position);
		}
	}

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();

    // Without this, a queued populateTask could still run after the list leaves the window.
    removeCallbacks(populateTask);
  }

  @Override
  public void onDraw(final Canvas canvas)
  {
    super.onDraw(canvas);
  }

	public boolean onLongClick(final View view)
	{
		if (itemLongClickListener != null)
		{
			int position = -1;

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				if (getChildAt(i) == view)
				{
					position = i;
					break;
				}
			}

			adapter.getItemId(position);

			itemLongClickListener.onItemLongClick(position);

			// The long press is always reported as consumed once a listener exists, whatever the
			// listener returns.
			return true;
		}

		return false;
	}

	public static class LayoutParams extends LinearLayout.LayoutParams
	{

	    public LayoutParams(int width, int height)
	    {
	        super(width, height);
	        // Weight 0, so rows made with these params take no share of spare space.
	        weight = 0.0F;
	    }
	}

	public interface OnItemLongClickListener
	{

	    public abstract boolean onItemLongClick(int position);
	}

	public interface OnListItemClickListener
	{

	    public abstract void onListItemClick(View view, int position);
	}
}
