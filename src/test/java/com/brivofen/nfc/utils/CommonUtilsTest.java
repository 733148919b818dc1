/*
 * Checks the amount, timestamp, padding and digit helpers on typical and empty input.
 */
package com.brivofen.nfc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void amountsInCentsBecomeYuanText() {
        // Cents become yuan with two decimals: 12345 is 123.45 and 5 is 0.05.
        assertEquals("123.45", CommonUtils.formatAmount("12345"));
        assertEquals("0.05", CommonUtils.formatAmount("5"));
        // Empty and null input both give zero rather than failing.
        assertEquals("0.00", CommonUtils.formatAmount(""));
        assertEquals("0.00", CommonUtils.formatAmount(null));
    }

    @Test
    public void timestampsAreSplitIntoDateAndTime() {
        // The fourteen-digit stamp is split into date and minutes, and the seconds are dropped.
        assertEquals("2026-12-12 19:05", CommonUtils.formatTimestamp("20261212190530"));
        assertEquals("", CommonUtils.formatTimestamp(""));
    }

    @Test
    public void amountsArePaddedToTwelveDigits() {
        // Short values are zero-padded to twelve digits; longer ones are returned unchanged.
        assertEquals("000000012345", CommonUtils.padLeadingZeros("12345"));
        assertEquals("1234567890123", CommonUtils.padLeadingZeros("1234567890123"));
    }

    @Test
    public void onlyDigitsPassTheDigitCheck() {
        assertTrue(CommonUtils.isDigits("0123456789"));
        assertFalse(CommonUtils.isDigits("12a4"));
        assertFalse(CommonUtils.isDigits(""));
    }
}
