package com.torlerex.twentymm.setup;

/**
 * An enumerated type to identify a particular step of the setup.
 *
 */
public enum SetupState {
	/**
	 * PENDING is the start state and the state after a cancel.
	 */
	PENDING,
	DOWNLOADING,
	INSTALLING,
	COMPLETE,
}
