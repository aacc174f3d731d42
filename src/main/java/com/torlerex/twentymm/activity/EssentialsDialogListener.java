package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class EssentialsDialogListener implements DialogInterface.OnClickListener {
	private EssentialsSubActivity activity;
	
	EssentialsDialogListener(EssentialsSubActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	    // Ignores which button was pressed and refreshes the catalogue.
	    activity.catalogue.refresh();
	}
}
