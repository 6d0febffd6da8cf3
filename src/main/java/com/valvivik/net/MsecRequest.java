package com.valvivik.net;

/**
 * Base of the JSON request bodies; it adds no fields of its own.
 */
public class MsecRequest
{
	public MsecRequest()
	{
	}
}
