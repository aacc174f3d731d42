package com.torlerex.twentymm.controls;

import android.view.View;

/**
 * A runnable for the linear layout list. Adds the adapter's rows in batches
 * and posts the next batch until all rows have been added.
 * 
 * @see LinearLayoutList
 *
 */
final class RowLoader implements Runnable {
	
	private LinearLayoutList list;
	
	/**
	 * The default constructor passes a reference to the list that this runnable
	 * will work with.
	 * 
	 * @param list
	 */
	RowLoader(LinearLayoutList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		// Rows still to add, capped at batchSize, so each run adds at most one batch. Example: 25
		// rows with a batch of 10 take three runs (10, 10, 5).
		int rowsToAdd = list.adapter.getCount() - list.nextIndex;
		if (list.batchSize < rowsToAdd)
			rowsToAdd = list.batchSize;
		for (int loop = 0; loop < rowsToAdd; loop++) {
			// Rows are always built without a recycled view and advance nextIndex one at a
			// time.
			View view = list.adapter.getView(list.nextIndex++, null, list);

			view.setOnClickListener(list);
			view.setOnLongClickListener(list);
			list.addView(view);
		}
		if (list.nextIndex < list.adapter.getCount()) {
			// The next batch is posted, not run inline, so the UI thread can draw and handle input
			// between batches.
			list.post(list.populateTask);
		}
	}
}
