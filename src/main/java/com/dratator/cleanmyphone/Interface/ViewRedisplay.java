/*
 * Declares one callback for a view about to be shown again; JunkFragment rescans in it.
 */
package com.dratator.cleanmyphone.Interface;

public interface ViewRedisplay {
	public void viewWillDisplay();
}
