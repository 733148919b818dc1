package com.brivofen.nfc.tlv;

import java.util.List;

/**
 * One BER-TLV: the tag in hex, the length, the value and, for a constructed tag, its children.
 */
public class Tlv {
	private final String tag;
	private final int length;
	private final byte[] value;
	private final List children;

	/**
	 * Package-private. For a parseTagList entry, value and children are null.
	 */
	Tlv(String tag, int length, byte[] value, List children) {
		this.tag = tag;
		this.length = length;
		this.value = value;
		this.children = children;
	}

	public String getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public byte[] getValue() {
		return value;
	}

	public List getChildren() {
		return children;
	}
}
