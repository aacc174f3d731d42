/*
 * A single action with no arguments and no result, run through execute.
 */
package com.torlerex.twentymm.data;

public interface Callback {
	public void execute ();
}
