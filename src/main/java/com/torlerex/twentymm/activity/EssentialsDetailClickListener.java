/*
 * Forwards a click on the item-addition dialog to the activity's static startAddItem with the
 * ContentItem captured at construction. The which argument is ignored, so any button using this
 * listener starts the add.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

import com.torlerex.twentymm.model.ContentItem;

/**
 * Listener for the dialog to confirm item addition. 
 */
final class EssentialsDetailClickListener implements DialogInterface.OnClickListener {
    private final ContentItem item;
    private EssentialsDetailActivity activity;
    
    EssentialsDetailClickListener(EssentialsDetailActivity activity, final ContentItem item) {
    	this.activity = activity;
    	this.item = item;
	}
    
	@Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	EssentialsDetailActivity.startAddItem(activity, item);
	}
}
