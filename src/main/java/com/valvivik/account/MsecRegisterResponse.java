package com.valvivik.account;

/**
 * Server reply to registerUser: a status, a message and the registered user.
 */
public class MsecRegisterResponse
{
	public int status;
	public String message;
	public MsecUser user;
}
