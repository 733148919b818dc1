/*
 * Feeds JSON reply text to the token, order and member parsers and checks the models they fill.
 * Good replies must yield code, msg and the data fields. Any reply that is not JSON must raise
 * ResponseException with message 103, while data that is not an object is handled differently by
 * the member parser.
 */
package com.brivofen.nfc.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.MemberResponse;
import com.brivofen.nfc.model.PaymentInfoDraft;
import com.brivofen.nfc.model.PaymentInfoExtended;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

    @Test
    public void goodRepliesFillTheModels() throws Exception {
        // code arrives as the number 0 and is kept as the string "0". data here is a string
        // holding escaped JSON, which the token parser parses a second time.
        PaymentInfoDraft token = (PaymentInfoDraft) new TokenResponseParser().parse(
                "{\"code\":0,\"msg\":\"ok\",\"data\":\"{\\\"token\\\":\\\"T1\\\",\\\"merchantName\\\":\\\"M\\\"}\"}");
        assertEquals("0", token.code);
        assertEquals("ok", token.msg);
        assertEquals("T1", token.token);
        assertEquals("M", token.merchantName);

        // Here data is a JSON object and totalAmount is a JSON number read into an int field.
        PaymentInfoExtended order = (PaymentInfoExtended) new OrderResponseParser().parse(
                "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"outOrderId\":\"N1\",\"totalAmount\":1234,"
                + "\"transTime\":\"202612121905\",\"merchantCode\":\"MC\"}}");
        assertEquals("0", order.code);
        assertEquals("ok", order.msg);
        assertEquals("N1", order.outOrderId);
        assertEquals(1234, order.totalAmount);
        assertEquals("202612121905", order.transTime);
        assertEquals("MC", order.merchantCode);

        MemberResponse member = (MemberResponse) new MemberResponseParser().parse(
                "{\"code\":\"0\",\"msg\":\"paid\",\"data\":{\"orderId\":\"N1\",\"memberId\":\"7\",\"merchantName\":\"M\"}}");
        assertEquals("paid", member.msg);
        assertEquals("N1", member.orderId);
        assertEquals("7", member.memberId);
        assertEquals("M", member.merchantName);
    }

    @Test
    public void badJsonIsError103() throws Exception {
        // Every parser type is checked against the same non-JSON text.
        ResponseParser[] parsers = { new TokenResponseParser(), new OrderResponseParser(),
                new MemberResponseParser() };
        for (ResponseParser parser : parsers) {
            assertError103(parser, "<html>");
        }
        // data that is not an object: the token and order parsers fail, the member parser skips it
        assertError103(new TokenResponseParser(), "{\"code\":\"0\",\"data\":\"x\"}");
        assertError103(new OrderResponseParser(), "{\"code\":\"0\",\"data\":\"x\"}");
        // With non-object data the member parser still returns a model: code 9 is kept and the
        // data fields stay null.
        MemberResponse member = (MemberResponse) new MemberResponseParser().parse("{\"code\":\"9\",\"data\":\"x\"}");
        assertEquals("9", member.code);
        assertEquals(null, member.orderId);
    }

    /**
     * fail throws AssertionError, not ResponseException, so an accepted input escapes the catch
     * and the failure names the JSON.
     */
    private static void assertError103(ResponseParser parser, String json) {
        try {
            parser.parse(json);
            fail(json);
        } catch (ResponseException e) {
            assertEquals("103", e.getMessage());
        }
    }
}
