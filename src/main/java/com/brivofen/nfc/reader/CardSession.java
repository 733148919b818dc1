package com.brivofen.nfc.reader;

import android.text.TextUtils;

import com.brivofen.nfc.codec.HexUtil;
import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.exception.CardException;
import com.brivofen.nfc.exception.NfcException;
import com.brivofen.nfc.tlv.AflEntry;
import com.brivofen.nfc.tlv.RecordList;
import com.brivofen.nfc.tlv.TagDefaults;
import com.brivofen.nfc.tlv.TagStore;
import com.brivofen.nfc.tlv.Tlv;
import com.brivofen.nfc.tlv.TlvParser;
import com.brivofen.nfc.utils.RandomUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 卡通讯类，实现读取卡信息的apdu指令。
 * 
 * 
 */
public final class CardSession {
    private static final byte[] emptyBytes = {};
    private static final byte[] fileCandidateB = (new byte[] { });
    private static final byte[] fileCandidateC = (new byte[] { });
    private static final byte[] fileCandidateD = (new byte[] { });
    private static final byte[] emptyRecord = "".getBytes();
    // GENERATE AC 命令数据模板
    private static final byte[] defaultTemplate = { 
        0x00,0x00,0x00,0x00, 0x00,0x00,0x00,0x00,
        0x00,0x00,0x00,0x00, 0x01,0x56,0x00,0x00,
        0x00,0x08,0x00,0x01, 0x56,0x00,0x00,0x00,
        0x60,0x00,0x00,0x00, 0x00,0x00,0x00,0x00,
        0x00,0x00,0x00,0x00, 0x00,0x00,0x00,0x00,
        0x00,0x00,0x00,0x00, 0x00,0x00,0x00,0x00,
        0x00,0x00,0x00,0x00
    };
    private static final byte[] templateBuffer = {};
    private static ApduSender apduSender;
    private static CardSession instance = new CardSession();
    private byte[] cardData;
    private byte[] commandData = null;
    private Lock lock = new ReentrantLock();

    private CardSession() {

    }

    public static CardSession getInstance() {
        apduSender = ApduSender.getInstance();
        return instance;
    }

    private static byte[] findPaymentFile() throws CardException {
        try {
            byte[] fileName = null;
            byte[] dirData = apduSender.selectFile("".getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(dirData);
            Vector v = new TlvParser(bais).parseAll();
            for (int i = 0; i < v.size(); i++) {
                TagStore.storeTlv((Tlv) v.elementAt(i));
            }
            byte[] sfi = TagStore.getTagValue("");
            if (sfi != null) {
                // 逐条读取记录，直到取得目标值
                for (int rec = 1; rec < 10; rec++) {
                    try {
                        byte[] out = apduSender.readRecord(sfi[0], rec);
                        ByteArrayInputStream recordStream = new ByteArrayInputStream(out);
                        Vector records = new TlvParser(recordStream).parseAll();
                        for (int j = 0; j < records.size(); j++) {
                            TagStore.storeTlv((Tlv) records.elementAt(j));
                        }
                        fileName = TagStore.getTagValue("");
                        if (fileName != null) {
                            return fileName;
                        }
                    } catch (CardException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NfcException e) {
                        e.printStackTrace();
                    }
                }
            }
            return fileName;
        } catch (IOException e) {
            e.printStackTrace();
            throw new CardException("");
        } catch (NfcException e) {
            e.printStackTrace();
            throw new CardException("");
        }
    }

    private boolean loadFileData() throws IOException {
        byte[] tmpcard = null;
        try {
            tmpcard = apduSender.selectFile(emptyBytes);
        } catch (CardException e1) {
            try {
                tmpcard = apduSender.selectFile(fileCandidateB);
            } catch (CardException e2) {
                try {
                    tmpcard = apduSender.selectFile(fileCandidateC);
                } catch (CardException e3) {
                    try {
                        tmpcard = apduSender.selectFile(fileCandidateD);
                    } catch (CardException e4) {
                        try {
                            byte[] fileName = findPaymentFile();
                            if (fileName == null) {
                                return false;
                            }
                            tmpcard = apduSender.selectFile(fileName);
                        } catch (CardException e5) {
                            e5.printStackTrace();
                            return false;
                        }
                    }
                }
            }
        }
        cardData = tmpcard;



        return true;
    }

    public String generateCryptogram(String amount) throws CardException, IOException {
        apduSender.reset();

        byte[] adapter = ApduSender.getAdapterOrNull();

        boolean loadAdapterData = false;
            loadAdapterData = loadFileData();

        if (!loadAdapterData) {
            throw new CardException("");
        }

        if (commandData == null) {
            throw new CardException("");
        }

        apduSender.getProcessingOptions(commandData);

        byte[] acData = new byte[defaultTemplate.length];
        System.arraycopy(defaultTemplate, 0, acData, 0, acData.length);

        byte[] icData = new byte[templateBuffer.length];
        System.arraycopy(templateBuffer, 0, icData, 0, icData.length);
        
        if(!TextUtils.isEmpty(amount)){
            byte[] amountBytes = HexUtil.hexToBytes(amount);
            System.arraycopy(amountBytes, 0, acData, 0, amountBytes.length);
            byte[] kk = {0x60};
        	System.arraycopy(kk, 0, acData, 24, kk.length);
        	System.arraycopy(kk, 0, icData, 63, kk.length);
        }else{
        	byte[] kk = {0x31};
        	System.arraycopy(kk, 0, acData, 24, kk.length);
        	System.arraycopy(kk, 0, icData, 63, kk.length);
        }

        Date dateNow = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        String nowDate = dateFormat.format(dateNow);
        byte[] dateBytes = HexUtil.hexToBytes(nowDate);
        Date timeNow = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("");
        String nowTime = timeFormat.format(timeNow);
        byte[] timeBytes = HexUtil.hexToBytes(nowTime);

        System.arraycopy(dateBytes, 0, acData, 0 + 21, dateBytes.length);
        System.arraycopy(dateBytes, 0, icData, 41 + 17, dateBytes.length);
        System.arraycopy(timeBytes, 0, acData, 4 + 25, timeBytes.length);

        String un_pred_num = RandomUtil.randomHex(8);
        byte[] pred_num = HexUtil.hexToBytes(un_pred_num);
        System.arraycopy(pred_num, 0, acData, 0 + 25, pred_num.length);

        System.arraycopy(pred_num, 0, icData, 45 + 0, pred_num.length);

        TagStore.skipBytes(dateBytes);
		byte ac = (byte)0x80;

        byte[] out = apduSender.generateAC(ac, acData);

        TagStore.discardBytes(acData);

        if (out.length < 2 + 11 || out[0 + 1] < 11
                || out[0 + 1] - 11 > out.length - (2 + 11)
                || out[0 + 1] - 11 > icData.length - (15 + 3)) {
            throw new CardException("");
        }

        System.arraycopy(out, 0 + 2, icData, 0 + 11 + 3, 1);
        System.arraycopy(out, 0 + 2 + 3, icData, 0 + 3 + 0, 8);
        System.arraycopy(out, 0 + 2 + 11, icData, 0 + 15 + 3, out[0 + 1] - 11);
        System.arraycopy(out, 0 + 2 + 1, icData, 0 + 37 + 3, 2);
        System.arraycopy(acData, 0, icData, 0 + 66 + 1, 6);

        return HexUtil.toHex(icData);
    }

    public String readCardInfo() throws CardException, IOException {
        try {
            lock.lock();
            apduSender.reset();
            byte[] adapter = ApduSender.getAdapterOrNull();
            boolean adapterLoaded = loadFileData();

            if (!adapterLoaded) {
                throw new CardException("");
            }

            try {

                Vector v = new TlvParser(new ByteArrayInputStream(cardData)).parseAll();

                for (int i = 0; i < v.size(); i++) {
                    TagStore.storeTlv((Tlv) v.elementAt(i));
                }

                byte[] dolv1 = TagStore.getTagValue("");
                if (dolv1 != null) {
                    Vector tagDolV1 = new TlvParser(new ByteArrayInputStream(dolv1)).parseTagList();
                    ByteArrayOutputStream dolData = new ByteArrayOutputStream();

                    for (int i = 0; i < tagDolV1.size(); i++) {
                        Tlv dolTag = (Tlv) tagDolV1.elementAt(i);
                        dolData.write(TagDefaults.defaultValue(dolTag.getTag(), dolTag.getLength()));

                    }           
                    byte[] dolDataBytes = dolData.toByteArray();
                    ByteArrayOutputStream tlvBytes = new ByteArrayOutputStream();
                    tlvBytes.write(0x83);
                    tlvBytes.write(dolDataBytes.length);
                    tlvBytes.write(dolDataBytes);
                    commandData = tlvBytes.toByteArray();

                } else {
                    commandData = emptyRecord;
                }

                byte[] gpoResponse = apduSender.getProcessingOptions(commandData);

                Tlv gpoTlv = new TlvParser(new ByteArrayInputStream(gpoResponse)).parseSingle();
                byte[] result = gpoTlv.getValue();
                byte[] afls = new byte[result.length - 2];
                System.arraycopy(result, 2, afls, 0, afls.length);
                RecordList list = new RecordList(afls);
                ArrayList records = list.getRecords();
                ArrayList tagsToFetch = new ArrayList();
                tagsToFetch.add("");
                tagsToFetch.add("");
                tagsToFetch.add("");
                tagsToFetch.add("");
                tagsToFetch.add("");
                for (int j = 0; j < records.size(); j++) {
                    AflEntry entry = (AflEntry) records.get(j);
                    for (int rec = entry.getFirstRecord(); rec <= entry
                            .getLastRecord(); rec++) {
                        byte[] out = apduSender.readRecord(entry.getSfi(), rec);
                        Tlv tlv = new TlvParser(new ByteArrayInputStream(out)).parseSingle();
                        if (NfcUtils.hasMatchInTree(tlv, tagsToFetch)) {
                            TagStore.storeTlv(tlv);
                        }
                    }
                }
            } catch (NfcException e) {
                e.printStackTrace();
                throw new CardException("");
            } finally {
                apduSender.reset();
            }

            byte[] trk = TagStore.getTagValue("");
            if (trk == null) {
                throw new CardException("");
            }

            String trkString = HexUtil.toHex(trk);
            if (trkString.endsWith("")) {
                trkString = trkString.substring(0, trkString.length() - 1);
            }

            return trkString;
        } finally {
            apduSender.reset();

            lock.unlock();
        }

    }
}
