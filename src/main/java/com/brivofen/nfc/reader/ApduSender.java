package com.brivofen.nfc.reader;

import com.brivofen.nfc.codec.HexUtil;
import com.brivofen.nfc.exception.CardException;
import com.brivofen.nfc.exception.CardStatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Apdu报文发送类，实现apdu命令的发送，以及返回值的校验。
 * 
 */
public final class ApduSender {
    private byte sequence = 0;

    private static ApduSender instance = null;

    private static NfcManager nfcReader = null;

    private ApduSender() {

    }

    public static ApduSender getInstance() {
        if (instance == null) {
            instance = new ApduSender();
        }
        nfcReader = NfcManager.getInstance();
        return instance;
    }

    private static String formatStatusWord(int sw) {
        String hex = "";
        byte[] b = new byte[2];
        b[0] = (byte) (sw >> 8);
        b[1] = (byte) sw;
        hex += HexUtil.toHex(b);
        return hex;
    }

    private byte[] buildCommand(byte cla, byte ins, byte p1, byte p2,
            byte[] data, int le) throws CardException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(cla);
        baos.write(ins);
        baos.write(p1);
        baos.write(p2);
        if (data != null) {
            baos.write(data.length);
            baos.write(data);
        }
        baos.write(0);
        return transmit(baos.toByteArray(), false);
    }

    private byte[] transmit(byte[] in, boolean discontinuedCommand)
            throws CardException, IOException {
        byte[] result = null;
        byte[] getResponseCmd;

        byte[] command = in;
        byte[] out = null;
        byte sw1 = 0;

        for (;;) {
            out = nfcReader.transceive(command);
            if (2 != out.length) {
                break;
            }
            sw1 = out[0];
            if (0x61 == sw1) {
                // GET RESPONSE for the SW2 bytes the card holds
                getResponseCmd = new byte[] {0, (byte) 0xc0, 0, 0, out[1]};
                byte[] response = nfcReader.transceive(getResponseCmd);
                if (response.length < 2) {
                    throw new CardException("");
                }
                int sw = HexUtil.bytesToInt(response, response.length - 2);
                if (0x9000 != sw) {
                    throw new CardException("" + formatStatusWord(sw));
                }
                result = new byte[response.length - 2];
                System.arraycopy(response, 0, result, 0, result.length);
                return result;
            } else if (0x6c == sw1) {
                if (discontinuedCommand) {
                    int sw = (out[1] & 0x03) | 0x63c0;
                    throw new CardStatusException("" + HexUtil.toHex(command)
                            .substring(0, 8)
                            + ""
                            + formatStatusWord(sw));
                } else {
                    // 用卡片返回的长度重发命令
                    if ((4 == command.length) || (5 == command.length)) {
                        byte[] tmpcmd = new byte[5];
                        System.arraycopy(command, 0, tmpcmd, 0, command.length);
                        tmpcmd[4] = out[1];
                        command = tmpcmd;
                    } else {
                        byte le = command[4];
                        byte[] tmpcmd = new byte[(5 + le) + 1];
                        System.arraycopy(command, 0, tmpcmd, 0, (5 + le));
                        tmpcmd[5 + le] = out[1];
                        command = tmpcmd;
                    }
                }
            } else {
                break;
            }
        }

        if (out.length < 2) {
            throw new CardException("");
        }

        int sw = HexUtil.bytesToInt(out, out.length - 2);
        if (0x9000 != sw) {
            throw new CardStatusException("" + HexUtil.toHex(command)
                    .substring(0, 8)
                    + ""
                    + formatStatusWord(sw));
        }

        result = new byte[out.length - 2];
        System.arraycopy(out, 0, result, 0, result.length);
        return result;
    }

    public byte[] generateAC(byte type, byte[] data) throws CardException,
            IOException {
        return buildCommand((byte) 0x80, (byte) 0xae, type, (byte) 0, data, 0);
    }

    public byte[] readRecord(int sfi, int rec) throws CardException,
            IOException {
        return buildCommand((byte) 0, (byte) 0xb2, (byte) rec,
                            (byte) ((sfi << 3) + 4),
                            null, 0);
    }

    public byte[] selectFile(byte[] fid) throws CardException, IOException {
        return buildCommand((byte) 0, (byte) 0xa4, (byte) 0x04, (byte) 0x00, 
        					fid, 0);
    }

    public byte[] getProcessingOptions(byte[] pdol)
            throws CardException, IOException {
        return buildCommand((byte) 0x80, (byte) 0xa8,
                            (byte) 0, (byte) 0,
                            pdol, 0);
    }

    public void reset() {
        sequence = 0;
        nfcReader.release();
    }

    // 始终返回null
    public static byte[] getAdapterOrNull() {
        return null;
    }

}
