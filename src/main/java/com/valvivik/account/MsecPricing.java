package com.valvivik.account;

public enum MsecPricing
{
	FREE,
	PAID
}
