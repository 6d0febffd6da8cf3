package com.valvivik.net;

public enum MsecProtocol
{
	HTTPS
}
