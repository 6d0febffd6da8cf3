package com.valvivik.security.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC under the SHA-256 of the key text; the output is Base64 of a random 16-byte IV
 * followed by the cipher text.
 */
public class MsecCipher
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	
	public static String Encrypt(String key, String plainText) throws Exception
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		
		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
	
	public static String Decrypt(String key, String cipherText) throws Exception
	{
		byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
		
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(data, 0, 16));
		
		return new String(cipher.doFinal(Arrays.copyOfRange(data, 16, data.length)), StandardCharsets.UTF_8);
	}
	
	private static SecretKeySpec getKey(String key) throws Exception
	{
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
	}
}
