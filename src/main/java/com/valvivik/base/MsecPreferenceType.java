package com.valvivik.base;

public enum MsecPreferenceType
{
	BOOL,
	STRING
}
