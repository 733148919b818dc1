package com.brivofen.nfc.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * NFC IO类，实现NFC读头的基本操作，包括连接，发送apdu，接收apdu。
 * 
 * 
 */
public final class NfcManager {
    private static NfcManager instance = null;
    private IsoDep isoDep;
    private PendingIntent pendingIntent;
    private NfcAdapter adapter;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private boolean tagLost = false;

    private NfcManager() {
    }

    public static NfcManager getInstance() {
        if (instance == null) {
            instance = new NfcManager();
        }
        return instance;
    }

    public void init(Activity currentActivity) {
        adapter = NfcAdapter.getDefaultAdapter(currentActivity);
        // 为了分发，在intent filter中设置action
        IntentFilter ndefIntentFilter = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndefIntentFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }

        this.intentFilters = new IntentFilter[] { ndefIntentFilter };
        this.techLists = new String[][] { new String[] {
                NfcA.class.getName(), IsoDep.class.getName() } };
    }

    /**
     * 连接NFC读头<br>
     * 
     * @throws IOException
     *             连接异常<br>
     * 
     */
    public void connect(Tag tag) throws IOException {
        tagLost = false;
        isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            throw new IOException("");
        }

        if (!isoDep.isConnected()) {
            try {
                isoDep.connect();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * 写数据到NFC读头<br>
     * 
     * @param data
     *            写入到NFC读头的字节数组数据<br>
     * @return 从NFC读头返回的数据<br>
     * @throws IOException
     *             NFC IO异常<br>
     * 
     */
    public byte[] transceive(byte[] data) throws IOException {
        if (isoDep == null || !isoDep.isConnected()) {
            throw new IOException("未检测到银行卡！");
        }

        try {
            return isoDep.transceive(data);
        } catch (IOException e) {
            e.printStackTrace();
            tagLost = true;
            throw e;
        }
    }
    
    public void release() {
        if (null != isoDep) {
            // 不做任何处理
        }
    }
    
    public void startForegroundDispatch(final Activity acti) {
        if(adapter != null){
            //intent to self
            pendingIntent = PendingIntent.getActivity(acti, 0,
                    new Intent(acti, acti.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            adapter.enableForegroundDispatch(acti, pendingIntent, intentFilters, techLists);
        }
    }
    
    public void stopForegroundDispatch(final Activity acti) {
        if(adapter != null){
            adapter.disableForegroundDispatch(acti);
        }
    }

    public boolean isTagConnected() {
        if(tagLost){
            return false;
        }
        if(isoDep == null){
            return false;
        }
        if(isoDep.isConnected()){
            return true;
        }
        isoDep = null;
        return false;
    }

}
