package com.valvivik.account;

/**
 * Server reply to a password recovery request: a status and a message.
 */
public class MsecPassRecoveryResponse
{
	public int status;
	public String message;
}
