package com.valvivik.account;

public enum MsecTrialState
{
	NONE,
	ACTIVE,
	EXPIRED
}
