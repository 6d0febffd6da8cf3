/*
 * Holds one device's ids, phone number, system version and vendor, and the applications tied to
 * it, as a plain bean with a getter and setter for each.
 */
package com.valvivik.account;

import com.valvivik.app.MsecApplication;

import java.util.ArrayList;
import java.util.List;

public class MsecDevice
{
	private long idDevice;
	private long idUser;
	
	private String phone;
	private String imei;
	private String soVersion;
	private String soVendor;
	
	private List<MsecApplication> apps;
	
	/**
	 * Starts with an empty app list, so getApp and getApps work before any setter is called.
	 */
	public MsecDevice()
	{
		setApps(new ArrayList<MsecApplication>());
	}

	/**
	 * The first app in the list stands for the device's app. Null when the list is empty. If
	 * setApps was given null, size() throws NullPointerException.
	 */
	public MsecApplication getApp()
	{
		if (apps.size() > 0)
		{
			return apps.get(0);
		}
		
		return null;
	}
	
	/**
	 * Returns the list itself, not a copy, so the caller's changes show up in this device.
	 */
	public List<MsecApplication> getApps()
	{
		return apps;
	}

	public long getIdDevice()
	{
		return idDevice;
	}

	public long getIdUser()
	{
		return idUser;
	}
	
	public String getImei()
	{
		return imei;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getSoVendor()
	{
		return soVendor;
	}

	public String getSoVersion()
	{
		return soVersion;
	}

	public void setApps(List<MsecApplication> apps)
	{
		this.apps = apps;
	}

	public void setIdDevice(long idDevice)
	{
		this.idDevice = idDevice;
	}

	public void setIdUser(long idUser)
	{
		this.idUser = idUser;
	}
	
	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public void setSoVendor(String soVendor)
	{
		this.soVendor = soVendor;
	}
	
	public void setSoVersion(String soVersion)
	{
		this.soVersion = soVersion;
	}
	
	
}
