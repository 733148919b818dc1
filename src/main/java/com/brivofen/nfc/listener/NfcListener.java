package com.brivofen.nfc.listener;

/**
 * The screen an NfcUtils works for, asked whether it still needs it.
 */
public interface NfcListener {

	boolean isGone();

	boolean isStopped();

	boolean isReady();
}
