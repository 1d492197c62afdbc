/*
 * Tests the static input checks of RegularExpressionUtils. Each check gets one accepted value and
 * one or two near misses, all in a single test.
 */
package com.melvebex.ccardpurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;

/** The input rules that the forms rest on. */
public class RulesTest {

	@Test
	public void formRulesAcceptValidInputAndRejectWrongInput() {
		assertTrue(RegularExpressionUtils.regularExpression_Phone("13812345678"));
		// Ten digits fail, and so does a leading 2 on the next line, so both length and first
		// digit are checked.
		assertFalse(RegularExpressionUtils.regularExpression_Phone("1381234567"));
		assertFalse(RegularExpressionUtils.regularExpression_Phone("23812345678"));

		// Eighteen characters ending in X pass; nineteen fail.
		assertTrue(RegularExpressionUtils.regularExpression_Card("11010519491231002X"));
		assertFalse(RegularExpressionUtils.regularExpression_Card("110105194912310021X"));
		// The same length with one digit changed in the middle fails, so more than length and
		// charset is checked.
		assertFalse(RegularExpressionUtils.regularExpression_Card("110105194913310021"));

		assertTrue(RegularExpressionUtils.regularExpression_Chinese_english("张三Tom"));
		// A digit fails the letters-only rule but passes the next rule; a space fails both.
		assertFalse(RegularExpressionUtils.regularExpression_Chinese_english("张三1"));
		assertTrue(RegularExpressionUtils.regularExpression_Chinese_num_english("张三Tom1"));
		assertFalse(RegularExpressionUtils.regularExpression_Chinese_num_english("张 三"));

		// The emoji is the surrogate pair between the two characters, and it is removed entirely.
		assertEquals("好评", RegularExpressionUtils.filterEmoji("好\uD83D\uDE00评"));
	}
}
