/*
 * Password recovery request body carrying the user and the recovery code alongside the fields of
 * MsecRequest.
 */
package com.valvivik.account;

import com.valvivik.net.MsecRequest;

public class MsecPassRecoveryRequest extends MsecRequest
{
	private MsecUser user;
	private String recoveryCode;
	
	/**
	 * Both values go through the setters unchecked, so either may be null.
	 */
	public MsecPassRecoveryRequest(MsecUser user, String code)
	{
		super();
		setUser(user);
		setRecoveryCode(code);
	}

	public String getRecoveryCode()
	{
		return recoveryCode;
	}
	
	public MsecUser getUser()
	{
		return user;
	}

	public void setRecoveryCode(String recoveryCode)
	{
		this.recoveryCode = recoveryCode;
	}
	
	public void setUser(MsecUser user)
	{
		this.user = user;
	}

}
