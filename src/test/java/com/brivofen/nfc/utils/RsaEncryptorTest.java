/*
 * Round-trips data through RsaEncryptor with a freshly generated key pair and decrypts the result
 * block by block. The key helpers and decrypt are public so the PIN dialog test can check what the
 * dialog submits.
 */
package com.brivofen.nfc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key makes every ciphertext block 128 bytes, which decrypt relies on.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static String publicKey(KeyPair keys) {
        // The public key is passed as base-64 of its X.509 encoding.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Decrypts RsaEncryptor's text: 128-byte RSA blocks back to back, in base-64. */
    public static byte[] decrypt(KeyPair keys, String text) throws Exception {
        byte[] data = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each 128-byte block is a separate PKCS#1 ciphertext, and the plaintexts are joined in
        // order.
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, 128));
        }
        return out.toByteArray();
    }

    @Test
    public void encryptsInBlocksThatDecryptBack() throws Exception {
        KeyPair keys = keyPair();
        byte[] data = new byte[250];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        String text = RsaEncryptor.encrypt(publicKey(keys), data);
        // A 1024-bit PKCS#1 block carries at most 117 plaintext bytes. 250 bytes therefore need
        // three blocks, giving 384 bytes of output.
        assertEquals(3 * 128, Base64.getDecoder().decode(text).length);
        assertArrayEquals(data, decrypt(keys, text));
        try {
            // A key that is not base-64 is rejected with IllegalArgumentException.
            RsaEncryptor.encrypt("not*base64", data);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad base-64", e.getMessage());
        }
    }
}
