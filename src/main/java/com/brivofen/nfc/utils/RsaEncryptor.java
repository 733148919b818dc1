/*
 * Encrypts bytes with an RSA public key given as a base-64 X.509 string. encrypt decodes the key,
 * rsaEncryptBlocks encrypts the data chunk by chunk with PKCS#1 padding, and RandomUtil.encode
 * turns the joined ciphertext into the returned string.
 */
package com.brivofen.nfc.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密器
 */
public final class RsaEncryptor {

	static{
		try {
			// Checks only once, at class load, that an RSA KeyFactory exists; a failure is
			// printed, not thrown.
			KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static String encrypt(String publicKey, byte[] dataByte) throws Exception {
		byte [] publicKeyBytes = Base64Decoder.decode(publicKey, 0);

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

		dataByte = rsaEncryptBlocks(rsaPublicKey, dataByte);

		return RandomUtil.encode(dataByte);
	}

	/**
	 * RSA加密
	 */
	private static byte[] rsaEncryptBlocks(Key key, byte[] data) throws Exception{
		int  BUFFER_SIZE;
		try{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			BUFFER_SIZE = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(data.length);
			// Ceiling division, e.g. 250 bytes with block size 117 gives 3 chunks of 117, 117 and
			// 16.
			int	block =  data.length % BUFFER_SIZE == 0 ? (data.length / BUFFER_SIZE)
					: (data.length / BUFFER_SIZE + 1);
			// Each chunk's ciphertext is written at offset i*outputSize; empty data gives zero
			// chunks and an empty array.
			byte[] raw = new byte[outputSize * block];
			for (int i = 0; data.length - i * BUFFER_SIZE > 0; i++) {
				if (data.length - i * BUFFER_SIZE > BUFFER_SIZE) {
					cipher.doFinal(data, i * BUFFER_SIZE, BUFFER_SIZE, raw,
							i * outputSize);
				} else {
					cipher.doFinal(data, i * BUFFER_SIZE,
							data.length - i * BUFFER_SIZE, raw, i
									* outputSize);
				}
			}  // end of for (int i = 0; data.length - i * BUFFER_SIZE > 0; i++)
			return raw;
		}catch (Exception e){
			// Rewraps any failure as a plain Exception carrying only the original message.
			throw new Exception(e.getMessage());
		}
	}
}
