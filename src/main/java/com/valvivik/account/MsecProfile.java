/*
 * Plain bean for a user's profile: its id, the owning user's id, a language and a country, with a
 * getter and setter for each.
 */
package com.valvivik.account;

public class MsecProfile
{
	/**
	 * Primitive ids default to 0 until set.
	 */
	private long idProfile;
	private long idUser;
	
	private String language;
	
	/**
	 * Null until setCountry is called, because no default is created.
	 */
	private MsecCountry	country;

	public MsecCountry getCountry()
	{
		return country;
	}
	
	public long getIdProfile()
	{
		return idProfile;
	}
	
	public long getIdUser()
	{
		return idUser;
	}
	
	public String getLanguage()
	{
		return language;
	}

	public void setCountry(MsecCountry country)
	{
		this.country = country;
	}
	
	public void setIdProfile(long idProfile)
	{
		this.idProfile = idProfile;
	}

	public void setIdUser(long idUser)
	{
		this.idUser = idUser;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

}
