package com.dorvito.protocol;

import static org.junit.Assert.assertEquals;

import com.dorvito.protocol.uhf_cw.TagDataDomain;

import org.junit.Test;

public class TagDataDomainTest {

    private static final String MASK = "E2000000000000000000000A";

    @Test
    public void readWriteAndKillLayouts() {
        // password, mask area, mask start (words * 16 bits), mask length in bits, mask, area, start, length
        assertEquals("12345678" + "01" + "0020" + "0060" + MASK + "03" + "0000" + "0004",
                new TagDataDomain().getReadTagDataDomain("12345678", "01", 2, MASK, "03", 0, 4));
        // the length is in words of the data
        assertEquals("00000000" + "01" + "0020" + "0060" + MASK + "00" + "0002" + "0002" + "11112222",
                new TagDataDomain().getWriteTagDataDomain("00000000", "01", 2, MASK, "00", 2, "11112222"));
        assertEquals("87654321" + "01" + "0020" + "0060" + MASK,
                new TagDataDomain().getKillTagDomain("87654321", "01", 2, MASK));
        // no mask given: the default 32-character mask, 128 bits
        assertEquals("00000000" + "01" + "0020" + "0080" + "00000000000000000000000000000000",
                new TagDataDomain().getKillTagDomain(null, null, 0, null));
    }

    @Test
    public void randomAndLockLayoutsCarryTheirOwnPasswordAndMask() {
        // password, mask area, start, length, mask, area 03, start, data length in words, data
        assertEquals("12345678" + "01" + "0020" + "0060" + MASK + "03" + "0000" + "0000",
                new TagDataDomain().getTagRandomDataDomain("12345678", "01", 2, MASK, 0, ""));
        assertEquals("12345678" + "01" + "0020" + "0060" + MASK + "03" + "0000" + "0001" + "ABCD",
                new TagDataDomain().getTagRandomDataDomain("12345678", "01", 2, MASK, 0, "ABCD"));
        // password, mask area, start, length, mask, lock word
        assertEquals("12345678" + "01" + "0020" + "0060" + MASK + "0C0300",
                new TagDataDomain().getLockTagDomain("12345678", "01", 2, MASK, "0C0300"));
    }
}
