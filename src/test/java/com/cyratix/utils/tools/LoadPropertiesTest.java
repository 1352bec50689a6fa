/*
 * Reads the raw resource updateadpter through LoadProperties and checks one stored integer and the
 * value given for an absent key.
 */
package com.cyratix.utils.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyratix.common.R;

/** LoadProperties reads the raw resource UpdateAdapter sizes its columns from. */
@RunWith(RobolectricTestRunner.class)
public class LoadPropertiesTest {

	@Test
	public void readsIntFromRawResourceAndZeroForMissingKey() {
		LoadProperties lp = new LoadProperties(RuntimeEnvironment.getApplication().getResources(), R.raw.updateadpter);
		assertEquals(80, lp.getIntProperty("left_width_800"));
		// An absent key yields 0 rather than an exception, so a caller cannot tell it from a
		// stored 0.
		assertEquals(0, lp.getIntProperty("no_such_key"));
	}
}
