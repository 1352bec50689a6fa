/*
 * Checks that Crypt.Hash is deterministic for equal input and gives a different hash when only the
 * case of one letter changes.
 */
package com.cyratix.utils.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crypt.Hash gives the stored password hash. */
@RunWith(RobolectricTestRunner.class)
public class CryptTest {

	@Test
	public void sameInputSameHashDifferentInputDifferentHash() {
		assertEquals(Crypt.Hash("secret"), Crypt.Hash("secret"));
		assertNotEquals(Crypt.Hash("secret"), Crypt.Hash("secreT"));
	}
}
