package com.valvivik.security.hash;

import com.welrenex.util.Digest;

import java.nio.charset.StandardCharsets;

/**
 * Lowercase 32-character MD5 hex.
 */
public class MsecHashGen
{
	public static String getHashMD5(String value)
	{
		return Digest.getHash(value.getBytes(StandardCharsets.UTF_8));
	}
	
	public static String getHashMD5(byte[] value)
	{
		return Digest.getHash(value);
	}
}
