package com.valvivik.account;

public class MsecCountry
{
	public long idCountry;
	
	public String name;
	public String code;
}
