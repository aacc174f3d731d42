/*
 * Reacts to the delete-all and delete-selected buttons of the shopping list by comparing the
 * clicked view with the activity's two button fields. Delete-all asks for confirmation in a
 * dialog, while delete-selected is passed to the activity.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.view.View;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.SoundPlayer;

final class DeleteButtonListener implements View.OnClickListener {
	private ShoppingListActivity activity;
	
	DeleteButtonListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
	    if (v == activity.deleteAllButton) {
	    	deleteAll(activity);
	    } else if (v == activity.deleteSelectedButton) {
	    	activity.confirmDeleteSelected();
	    }
	    // The sound plays on every click, even for a view that matches neither button.
	    SoundPlayer.playSound(R.raw.bottlehit);
	}

	/**
	 * Show an alert dialog asking for confirmation to delete all items
	 * from the shopping list.
	 */
	private void deleteAll(ShoppingListActivity activity) {
		// Prepare the dialog box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(activity.getResources().getString(R.string.delete_all));
		alertbox.setMessage(activity.getResources().getString(R.string.delete_all_message));
		// A null listener means Cancel only closes the dialog.
		alertbox.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
		// Only this button starts the deletion, through DeleteAllConfirmListener.
		alertbox.setPositiveButton(activity.getResources().getString(R.string.delete),
				new DeleteAllConfirmListener(activity));
		alertbox.show();
	}
}
