/*
 * Checks that tapping a boot row reports that root is needed when RootCommand fails, using
 * JobsTest's helpers to set up one enabled receiver.
 */
package com.dratator.cleanmyphone;

import static com.dratator.cleanmyphone.JobsTest.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Run in its own surefire execution, on a PATH where no su is found. */
@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

	@Test
	public void bootManagerSaysRootIsNeeded() {
		bootReceiver("com.alarm", "Alarm", true);
		MainActivity activity = start();
		tap(activity, R.id.bottom_item3);
		tap(activity, R.id.boot_listview, 0);
		assertEquals("Root access is needed", ShadowToast.getTextOfLatestToast());
	}
}
