/*
 * Request body for a product install, carrying a user on top of the fields inherited from
 * MsecRequest.
 */
package com.valvivik.account;

import com.valvivik.net.MsecRequest;

public class MsecInstallRequest extends MsecRequest
{
	private MsecUser User;

	public MsecUser getUser()
	{
		return User;
	}
	
	public void setUser(MsecUser user)
	{
		User = user;
	}

}
