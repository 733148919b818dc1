/*
 * Checks that Util.md5 gives the digest as 32 lowercase hex digits, with bytes such as 0a and 0f
 * keeping their leading zero.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Util.md5("123456"));
    }
}
