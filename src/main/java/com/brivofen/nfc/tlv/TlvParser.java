package com.brivofen.nfc.tlv;

import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.exception.NfcException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * BER-TLV解析器：多字节标签、多字节长度，构造型标签的值再解析为子TLV。
 */
public class TlvParser {
	private final InputStream stream;

	public TlvParser(InputStream stream) {
		this.stream = stream;
	}

	/** Every TLV up to the end of the data. */
	public Vector parseAll() throws IOException, NfcException {
		Vector list = new Vector();
		// The list ends when available() reaches zero, which works for in-memory streams such as
		// the one used for children.
		while (stream.available() > 0) {
			list.add(parseSingle());
		}
		return list;
	}

	/** A data object list: tags and lengths only, no values. */
	public Vector parseTagList() throws IOException, NfcException {
		Vector list = new Vector();
		while (stream.available() > 0) {
			list.add(new Tlv(NfcUtils.toHex(readTag()), readLength(), null, null));
		}
		return list;
	}

	public Tlv parseSingle() throws IOException, NfcException {
		byte[] tag = readTag();
		int length = readLength();
		byte[] value = new byte[length];
		// readFully throws EOFException when fewer than length bytes remain.
		new DataInputStream(stream).readFully(value);
		Vector children = null;
		// A constructed tag, tested on its first byte, has its value parsed again as nested TLVs.
		if (NfcUtils.isBit5Set(tag[0])) {
			children = new TlvParser(new ByteArrayInputStream(value)).parseAll();
		}
		return new Tlv(NfcUtils.toHex(tag), length, value, children);
	}

	// Low five bits all set: more tag bytes follow, each with the high bit set but the last.
	private byte[] readTag() throws IOException {
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		byte b = NfcUtils.readByte(stream);
		tag.write(b);
		if (NfcUtils.hasLowBitsSet(b)) {
			do {
				b = NfcUtils.readByte(stream);
				tag.write(b);
			} while (NfcUtils.isHighBitSet(b));
		}
		return tag.toByteArray();
	}

	// High bit set: the low seven bits give the number of length bytes that follow.
	private int readLength() throws IOException, NfcException {
		byte b = NfcUtils.readByte(stream);
		if (!NfcUtils.isHighBitSet(b)) {
			// Short form covers 0 to 127, so the signed byte is never negative here.
			return b;
		}
		// Example: 82 01 00 means two length bytes follow, giving length 256.
		byte[] count = new byte[b & 0x7F];
		new DataInputStream(stream).readFully(count);
		return (int) NfcUtils.parseTlvLength(count);
	}
}
