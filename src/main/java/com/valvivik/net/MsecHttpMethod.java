package com.valvivik.net;

public enum MsecHttpMethod
{
	POST
}
