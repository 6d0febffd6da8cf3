package com.valvivik.account;

import android.content.Context;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.library.MsecValidation;
import com.valvivik.security.crypto.MsecCipher;
import com.valvivik.serialization.JsonSerializer;

public class MsecAccountManager
{
	
	//Chave usada para encriptar os dados do usuario
	private static final String ENCRIPTY_ID = "DeviceID";
	
	//Identificador do usuario no storage do dispositivo (deve ser criptografado)
	private static final String DATA_ID = "UserProfile";
	
	/**
	 * Returns true also when there is no key and nothing was written; it returns false only if an
	 * exception was thrown.
	 */
	public static Boolean saveUser(Context context, MsecUser user)
	{
		try
		{
			//Instancia um storage manager
			MsecStorageManager storageManager = new MsecStorageManager();
			
			//Pega o identificador do usuario
			String key = storageManager.getValue(ENCRIPTY_ID, context);
			
			// With no key stored yet, the user's device IMEI becomes the key and is stored with it.
			if (MsecValidation.isEmpty(key) && user.getDevice() != null)
				key = user.getDevice().getImei();
			
			// Without a key the profile is neither encrypted nor saved.
			if (!MsecValidation.isEmpty(key))
			{
				String userJson = MsecCipher.Encrypt(key, user.Serialize());
				
				storageManager.edit(context);
				
				storageManager.setValue(ENCRIPTY_ID, key, MsecPreferenceType.STRING);
				
				storageManager.setValue(DATA_ID, userJson, MsecPreferenceType.STRING);
				
				storageManager.commit();
			}
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Returns null when no key is stored, the decrypted text is empty, or any step throws.
	 */
	public static MsecUser getUser(Context context)
	{
		MsecUser user = null;
		
		try
		{
			//Instancia um storage manager
			MsecStorageManager storageManager = new MsecStorageManager();
			
			//Pega o identificador do usuario
			String key = storageManager.getValue(ENCRIPTY_ID, context);
			
			if (!MsecValidation.isEmpty(key))
			{
				//Pega os dados do usuario
				String userProfile = storageManager.getValue(DATA_ID, context);
				
				// Decrypted with the same stored key that saveUser encrypted with.
				String userProfileDecrypted = MsecCipher.Decrypt(key, userProfile);
				
				if (!MsecValidation.isEmpty(userProfileDecrypted))
				{
					new JsonSerializer();
					user = (MsecUser) JsonSerializer.ConvertToObject(userProfileDecrypted, MsecUser.class);
				}
			}
		}
		catch(Exception e)
		{
			return null;
		}
		
		return user;
	}
}
