/*
 * User account bean holding an id, uuid, email, password, a profile and a list of devices,
 * extending MsecObject.
 */
package com.valvivik.account;

import com.valvivik.base.MsecObject;
import com.valvivik.database.MsecFieldComplex;

import java.util.ArrayList;
import java.util.List;

public class MsecUser extends MsecObject
{
	private long idUser;
	
	private String uuid;
	
	private String email;
	private String password;
	
	private @MsecFieldComplex("true") MsecProfile profile;
	
	private List<MsecDevice> devices;
	
	/**
	 * Starts with an empty profile and an empty device list, so getProfile and getDevice work on a
	 * fresh user.
	 */
	public MsecUser()
	{
		setProfile(new MsecProfile());
		devices = new ArrayList<MsecDevice>();
	}
	
	/**
	 * The first device in the list counts as the user's device. Null when there are none.
	 */
	public MsecDevice getDevice()
	{
		if (devices.size() > 0)
		{
			return devices.get(0);
		}
		
		return null;
	}
	
	/**
	 * Returns the list itself, so adding to it changes this user.
	 */
	public List<MsecDevice> getDevices()
	{
		return devices;
	}
	
	public String getEmail()
	{
		return email;
	}

	public long getIdUser()
	{
		return idUser;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public MsecProfile getProfile()
	{
		return profile;
	}
	
	public String getUuid()
	{
		return uuid;
	}

	public void setDevices(List<MsecDevice> device)
	{
		this.devices = device;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setIdUser(long idUser)
	{
		this.idUser = idUser;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setProfile(MsecProfile profile)
	{
		this.profile = profile;
	}
	
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

}
