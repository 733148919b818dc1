package com.brivofen.nfc.tlv;

import java.util.HashMap;
import java.util.List;

/**
 * 卡片数据存储：按标签保存读到的值，构造型标签的子标签一并保存。
 */
public final class TagStore {
	/**
	 * Static, so it is shared by every session. A later tag with the same name replaces the
	 * earlier value.
	 */
	private static final HashMap values = new HashMap();

	public static void storeTlv(Tlv tlv) {
		values.put(tlv.getTag(), tlv.getValue());
		List children = tlv.getChildren();
		// Children are stored after the parent, so the constructed value and each child are all
		// kept.
		for (int i = 0; children != null && i < children.size(); i++) {
			storeTlv((Tlv) children.get(i));
		}
	}

	public static byte[] getTagValue(String tag) {
		return (byte[]) values.get(tag);
	}

	// The store keeps none of the transaction buffers, so there is nothing to drop for these two.
	public static void skipBytes(byte[] data) {
	}

	public static void discardBytes(byte[] data) {
	}
}
