/*
 * Registers a user by posting a JSON register request over HTTPS to the account server, then
 * parses the JSON reply into a register response. A null reply gives null. Any exception is logged
 * and also gives null.
 */
package com.valvivik.account;

import android.content.Context;
import android.util.Log;

import com.valvivik.net.MsecHttpMethod;
import com.valvivik.net.MsecProtocol;
import com.valvivik.net.MsecRestRequest;
import com.valvivik.serialization.JsonSerializer;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class MsecAccountRegister
{
	public static MsecRegisterResponse registerUser(MsecUser user, Context context)
	{
		try
		{
			JsonSerializer serializer = new JsonSerializer();
			
			MsecRegisterRequest requestObject = new MsecRegisterRequest();
			
			requestObject.setNewUser(user);
			
			// The request wrapper holding the new user is serialized to JSON, and that text
			// becomes the POST body.
			AbstractHttpEntity request = new StringEntity(serializer.ConvertToJson(requestObject));
			
			request.setContentType("application/json");
			
			// The keystore comes from the app's resources and is null if it failed to load.
			MsecRestRequest restRequest = new MsecRestRequest(MsecProtocol.HTTPS,
																MsecHttpMethod.POST, 
																MsecServerManager.getRegisterUserUrl(), 
																MsecServerManager.getServerKeyStore(context));
			
			String registerResult = restRequest.executeResquest(request);
			
			// The reply is logged before parsing. A parse failure lands in the catch below.
			if(registerResult != null)
			{
				Log.d("registerResult", registerResult);
				return (MsecRegisterResponse) serializer.ConvertToObject(registerResult, MsecRegisterResponse.class);
			}
		}
		catch(Exception e)
		{
			Log.e("registerResult", "Register failed", e);
		}
		
		return null;
	}
}
