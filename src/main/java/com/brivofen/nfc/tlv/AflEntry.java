/*
 * One AFL entry: the short file identifier and the first and last record numbers to read.
 * RecordList builds these from four-byte AFL groups.
 */
package com.brivofen.nfc.tlv;

/**
 * AFL中的一项：短文件标识和记录范围。
 */
public class AflEntry {
	private final int sfi;
	private final int firstRecord;
	private final int lastRecord;

	AflEntry(int sfi, int firstRecord, int lastRecord) {
		this.sfi = sfi;
		this.firstRecord = firstRecord;
		this.lastRecord = lastRecord;
	}

	public int getSfi() {
		return sfi;
	}

	public int getFirstRecord() {
		return firstRecord;
	}

	public int getLastRecord() {
		return lastRecord;
	}
}
