/*
 * Checks BER-TLV decoding as used in EMV card data: nested constructed tags, multi-byte tags and
 * lengths, tag-length lists, AFL records and the length overflow limit. Each parser gets its own
 * stream over hex-decoded bytes. The first test also walks the parsed tree through NfcUtils and
 * TagStore.
 */
package com.brivofen.nfc.tlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivofen.nfc.codec.HexUtil;
import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.exception.NfcException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvParserTest {

    private static TlvParser parser(String hex) {
        return new TlvParser(new ByteArrayInputStream(HexUtil.hexToBytes(hex)));
    }

    /**
     * Two hex digits per zero byte, so zeros(128) is 256 characters.
     */
    private static String zeros(int bytes) {
        return HexUtil.toHex(new byte[bytes]);
    }

    @Test
    public void constructedTagsHoldTheirChildren() throws Exception {
        // 6F { 84 (8 bytes), A5 { 88 01 01, 5F2D 02 7A68 } }
        Tlv fci = parser("6F14" + "8408A000000333010101" + "A508" + "880101" + "5F2D027A68").parseSingle();
        // 0x14 is 20. The 84 element takes 2 + 8 bytes and the A5 element 2 + 8, its 8 being
        // 880101 (3) plus 5F2D027A68 (5).
        assertEquals("6F", fci.getTag());
        assertEquals(20, fci.getLength());
        assertEquals(2, fci.getChildren().size());
        Tlv a5 = (Tlv) fci.getChildren().get(1);
        assertEquals("A5", a5.getTag());
        Tlv language = (Tlv) a5.getChildren().get(1);
        assertEquals("5F2D", language.getTag());
        assertEquals("7A68", HexUtil.toHex(language.getValue()));
        // A primitive element has null children rather than an empty list.
        assertEquals(null, ((Tlv) fci.getChildren().get(0)).getChildren());

        // One listed tag found anywhere in the tree is enough, and 88 sits two levels down.
        assertTrue(NfcUtils.hasMatchInTree(fci, new ArrayList(Arrays.asList("9F38", "88"))));
        assertFalse(NfcUtils.hasMatchInTree(fci, new ArrayList(Arrays.asList("9F38", ""))));
        // After the tree is stored, the nested 88 value can be fetched by tag alone.
        TagStore.storeTlv(fci);
        assertEquals("01", HexUtil.toHex(TagStore.getTagValue("88")));
    }

    @Test
    public void multiByteTagsAndLengths() throws Exception {
        // 81 80 is a long-form length: one length byte follows, and 0x80 is 128. DF8101 is a
        // three-byte tag because 81 has its high bit set and 01 does not. 82 0100 is two length
        // bytes giving 256.
        Vector all = parser("9F108180" + zeros(128) + "DF8101820100" + zeros(256)).parseAll();
        assertEquals(2, all.size());
        assertEquals("9F10", ((Tlv) all.get(0)).getTag());
        assertEquals(128, ((Tlv) all.get(0)).getValue().length);
        assertEquals("DF8101", ((Tlv) all.get(1)).getTag());
        assertEquals(256, ((Tlv) all.get(1)).getLength());

        // A tag list holds tags and lengths with no values: 9F66 has length 4, 9F02 length 6 and
        // 9A length 3.
        List dol = parser("9F66049F02069A03").parseTagList();
        assertEquals(3, dol.size());
        assertEquals("9F02", ((Tlv) dol.get(1)).getTag());
        assertEquals(6, ((Tlv) dol.get(1)).getLength());
        assertEquals(3, ((Tlv) dol.get(2)).getLength());
        assertEquals("0156", HexUtil.toHex(TagDefaults.defaultValue("5F2A", 2)));

        // Each AFL entry is four bytes, and the SFI is the first byte shifted right three bits. 08
        // gives SFI 1, records 1 to 1; 10 gives SFI 2, records 2 to 4.
        List afl = new RecordList(HexUtil.hexToBytes("0801010010020400")).getRecords();
        AflEntry second = (AflEntry) afl.get(1);
        assertEquals(2, afl.size());
        assertEquals(2, second.getSfi());
        assertEquals(2, second.getFirstRecord());
        assertEquals(4, second.getLastRecord());
    }

    @Test
    public void lengthsPastEightBytesOrNegativeOverflow() throws Exception {
        // Length bytes are read big-endian, so 01 00 is 256.
        assertEquals(256, NfcUtils.parseTlvLength(new byte[] { 1, 0 }));
        // More than eight length bytes overflow. So does an eight-byte value with the top bit set,
        // which would be negative in a long.
        assertOverflow(new byte[9]);
        assertOverflow(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0 });
        try {
            // 0x89 announces nine length bytes, so the parser rejects it with the same message.
            parser("5A89" + zeros(9)).parseSingle();
            fail();
        } catch (NfcException e) {
            assertEquals("TLV Length is overflow", e.getMessage());
        }
    }

    private static void assertOverflow(byte[] length) {
        try {
            NfcUtils.parseTlvLength(length);
            fail();
        } catch (NfcException e) {
            assertEquals("TLV Length is overflow", e.getMessage());
        }
    }
}
