package com.valvivik.account;

/**
 * Server reply to createNewProductInstall: a status, a message and the product install made.
 */
public class MsecInstallResponse
{
	public int status;
	public String message;
	public MsecProductInstall productInstall;
}
