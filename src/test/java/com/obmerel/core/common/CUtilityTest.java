/*
 * Checks fromHex on a short JSON text, and getMD5 on a digest whose first byte has a leading zero
 * digit.
 */
package com.obmerel.core.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CUtilityTest {

	@Test
	public void fromHexAndMD5() {
		assertEquals("{\"a\":1}", CUtility.fromHex("7b2261223a317d"));
		// The digest begins with a 0x0c byte: each byte keeps its two digits.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", CUtility.getMD5("a"));
	}
}
