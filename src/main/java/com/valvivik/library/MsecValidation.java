package com.valvivik.library;

public class MsecValidation
{
	public static boolean isEmpty(String value)
	{
		return isNullOrEmpty(value);
	}
	
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
	
	public static boolean isNullOrWriteSpace(String value)
	{
		return value == null || value.trim().length() == 0;
	}
}
