package com.brivofen.nfc.tlv;

import java.util.ArrayList;

/**
 * AFL: four bytes per entry (SFI in the top five bits, first record, last record, offline count).
 */
public class RecordList {
	private final ArrayList records = new ArrayList();

	public RecordList(byte[] afl) {
		// A trailing part shorter than four bytes is ignored. Example: 08 01 03 00 gives SFI 1,
		// records 1 to 3.
		for (int i = 0; i + 4 <= afl.length; i += 4) {
			records.add(new AflEntry((afl[i] & 0xFF) >> 3, afl[i + 1] & 0xFF, afl[i + 2] & 0xFF));
		}
	}

	public ArrayList getRecords() {
		return records;
	}
}
