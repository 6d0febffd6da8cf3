package com.valvivik.account;

import com.valvivik.net.MsecRequest;

/**
 * Request body for registerUser, carrying the new user.
 */
public class MsecRegisterRequest extends MsecRequest
{
	private MsecUser newUser;

	public void setNewUser(MsecUser newUser)
	{
		this.newUser = newUser;
	}
}
