/*
 * Exercises ApduSender's handling of ISO 7816 status words against Robolectric's IsoDep shadow. A
 * mock tag is connected through the NfcManager singleton, and before each call the test queues the
 * raw replies the card will give, one per transceive. RecordingIsoDep logs every command in a
 * static list, so assertions can check the follow-up APDU the sender built. The isoDepTag and
 * cardAnswers helpers are public so other tests can drive a card the same way.
 */
package com.brivofen.nfc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.brivofen.nfc.codec.HexUtil;
import com.brivofen.nfc.exception.CardException;
import com.brivofen.nfc.exception.CardStatusException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ApduSenderTest {

    /** A tag that offers IsoDep, as a bank card does. */
    public static Tag isoDepTag() {
        // Tag's factory is reached by reflection. The arrays give id bytes 1 2 3 4, one technology
        // and one empty extras bundle for it, so the technology and extras arrays stay the same
        // length.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] { 1, 2, 3, 4 }),
                ClassParameter.from(int[].class, new int[] { TagTechnology.ISO_DEP }),
                ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
                ClassParameter.from(long.class, 0L));
    }

    /** The card NfcManager is connected to answers these replies (hex), one per APDU. */
    public static Queue<byte[]> cardAnswers(String... replies) {
        Queue<byte[]> queue = new ArrayDeque<byte[]>();
        for (String reply : replies) {
            queue.add(HexUtil.hexToBytes(reply));
        }
        // Reads NfcManager's private isoDep field, so connect must have run first; the replies go
        // to the shadow of that connected object.
        IsoDep isoDep = ReflectionHelpers.getField(NfcManager.getInstance(), "isoDep");
        ((ShadowIsoDep) Shadow.extract(isoDep)).setTransceiveResponseQueue(queue);
        // Returned so callers can check that every reply was consumed.
        return queue;
    }

    /** IsoDep that keeps each command sent (hex). */
    @Implements(IsoDep.class)
    public static class RecordingIsoDep extends ShadowIsoDep {
        /**
         * Static and never cleared, so it grows across calls and tests read only its last entry.
         */
        static final List<String> SENT = new ArrayList<String>();

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) throws IOException {
            SENT.add(HexUtil.toHex(data));
            return super.transceive(data);
        }
    }

    @Test
    @Config(shadows = RecordingIsoDep.class)
    public void statusWordsDecideTheReply() throws Exception {
        NfcManager.getInstance().connect(isoDepTag());
        ApduSender sender = ApduSender.getInstance();
        byte[] aid = HexUtil.hexToBytes("A000000333010101");

        // 9000 is success: the status word is cut off and A1B2 is returned.
        cardAnswers("A1B29000");
        assertEquals("A1B2", HexUtil.toHex(sender.selectFile(aid)));
        // 61xx: the data come with the reply to GET RESPONSE for the xx bytes
        cardAnswers("6110", "C0C19000");
        assertEquals("C0C1", HexUtil.toHex(sender.selectFile(aid)));
        // GET RESPONSE is 00 C0 00 00 with Le 10, the xx taken from 6110.
        assertEquals("00C0000010", RecordingIsoDep.SENT.get(RecordingIsoDep.SENT.size() - 1));
        // 6Cxx: the command is sent again with the length the card gave
        cardAnswers("6C03", "0102039000");
        // readRecord(1, 1) first gets 6C03, so the command is resent with Le 03 and the data
        // 010203 come back.
        assertEquals("010203", HexUtil.toHex(sender.readRecord(1, 1)));

        // An error status on the GET RESPONSE follow-up raises a plain CardException whose message
        // is only the status word.
        cardAnswers("6110", "6A82");
        try {
            sender.selectFile(aid);
            fail();
        } catch (CardException e) {
            assertFalse(e instanceof CardStatusException);
            assertEquals("6A82", e.getMessage());
        }
        cardAnswers("6A83");
        try {
            sender.readRecord(1, 2);
            fail();
        } catch (CardStatusException e) {
            // A direct error raises CardStatusException with the command header plus the status.
            // P2 0C is SFI 1 shifted left three bits, giving 08, with 4 added; 6A83 follows.
            assertEquals("00B2020C6A83", e.getMessage());
        }
    }
}
