/*
 * Supplies the account server's endpoint URLs and the keystore used for HTTPS requests to it. Each
 * URL is the fixed server base joined with a service path.
 */
package com.valvivik.account;

import android.content.Context;

import com.welrenex.R;

import java.io.InputStream;
import java.security.KeyStore;

public class MsecServerManager
{
	private static final String server = "https://apps.server.example";
	private static final String registerUserMethod = "/MsecAccountService/account/register";
	private static final String PassRecoveryMethod = "/MsecAccountService/account/passwordRecovery";
	private static final String installProductMethod = "/MsecAccountService/account/installProduct";
	
	public static KeyStore getServerKeyStore(Context context)
	{
		KeyStore store = null;
		
		// try-with-resources closes the raw resource stream whether loading succeeds or not.
		try(InputStream inputStream = context.getResources().openRawResource(R.raw.apps_keystore))
		{
			store = KeyStore.getInstance("BKS");
			
			// Any failure, such as a missing BKS provider or a password that does not open the
			// store, is caught and gives null instead of an exception.
			store.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
			
			return store;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Plain string concatenation, so each path must begin with a slash.
	 */
	public static String getRegisterUserUrl()
	{
		return server + registerUserMethod;
	}
	
	public static String getPasswordRecoveryUrl()
	{
		return server + PassRecoveryMethod;
	}
	
	public static String getInstallProductUrl()
	{
		return server + installProductMethod;
	}
}
