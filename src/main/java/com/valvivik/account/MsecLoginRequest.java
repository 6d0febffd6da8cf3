/*
 * Login request body that adds a user to the fields inherited from MsecRequest.
 */
package com.valvivik.account;

import com.valvivik.net.MsecRequest;

public class MsecLoginRequest extends MsecRequest
{
	private MsecUser user;

	public MsecUser getUser()
	{
		return user;
	}

	public void setUser(MsecUser user)
	{
		this.user = user;
	}

}
