package com.torlerex.twentymm.activity;

/**
 * Posting this defers showNextScreen to a later pass of the thread that runs it.
 */
final class DeferredLoadRunnable implements Runnable {
	
	private EssentialsCategoryTypesActivity activity;
	
	DeferredLoadRunnable(EssentialsCategoryTypesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showNextScreen();
	}	

}
