package com.zentevel.lxm.atp9101.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void asciiEncodingRoundTripsTheReservedCharacters() {
        String encoded = StringUtils.encodeAscii(" a b=c/d:e,f;[g]{h} ");
        assertEquals("aASCII(20)bASCII(3D)cASCII(2F)dASCII(3A)eASCII(2C)fASCII(3B)ASCII(5B)gASCII(5D)ASCII(7B)hASCII(7D)", encoded);
        assertEquals("a b=c/d:e,f;[g]{h}", StringUtils.decodeAscii(encoded));
    }
}
