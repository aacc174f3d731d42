package com.torlerex.twentymm.controls;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

/**
 * Get the count of items in the background so the action bar can start with
 * something.
 * 
 * 
 */
final class BackgroundTask extends AsyncTask<Object, Object, Object>
{
    /**
     * The action bar to update with the count.
     */
    private ActionBar actionBar;

    /**
     * Builds a background task with an action bar to notify when it has the
     * content.
     * 
     * @param bar
     */
    BackgroundTask(ActionBar bar) {
        actionBar = bar;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the UI thread; the boxed count is passed to onPostExecute.
        return CatalogueDao.countUnstruckItems();
    }

    @Override
    protected final void onPostExecute(Object data) {
        // Cast assumes doInBackground returned an Integer; a null count would throw in intValue.
        Integer count = (Integer) data;
        // A cancelled task leaves the action bar untouched.
        if (!isCancelled()) {
            actionBar.dataLoaded = true;
            actionBar.setCartCount(count.intValue());
        }
    }
}
