package com.brivofen.nfc.utils;

/**
 * Decodes a base-64 string into bytes; fails with IllegalArgumentException when the input is not
 * valid base-64.
 */
public class Base64Decoder {
    private Base64Decoder() { }

    public static byte[] decode(String str, int flags) {
        // Uses the platform default charset; base-64 text is ASCII, so each character becomes one
        // byte.
        byte[] input = str.getBytes();

        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        // The decoder is always created with flags 0; the flags argument is not used.
        DecoderState decoderState = new DecoderState(0, new byte[input.length*3/4]);

        if (!decoderState.process(input, 0, input.length, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoderState.outputLength == decoderState.output.length) {
            return decoderState.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoderState.outputLength];
        // Copies only the decoded bytes, dropping the unused tail left by skipped whitespace or
        // padding.
        System.arraycopy(decoderState.output, 0, temp, 0, decoderState.outputLength);
        return temp;
    }
}
