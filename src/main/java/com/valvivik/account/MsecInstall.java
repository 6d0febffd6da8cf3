/*
 * Sends a product install request as JSON by HTTPS POST to the install endpoint and turns the JSON
 * reply into an install response. A null reply gives null. Any exception is logged and also gives
 * null.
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

public class MsecInstall
{
	public static MsecInstallResponse createNewProductInstall(MsecInstallRequest installRequest, Context context)
	{
		try
		{
			JsonSerializer jsonSerializer = new JsonSerializer();
			
			// The whole request object, including its user, is serialized into the body.
			AbstractHttpEntity request = new StringEntity(jsonSerializer.ConvertToJson(installRequest));
			
			request.setContentType("application/json");
			
			MsecRestRequest restRequest = new MsecRestRequest(MsecProtocol.HTTPS,
																MsecHttpMethod.POST, 
																MsecServerManager.getInstallProductUrl(), 
																MsecServerManager.getServerKeyStore(context));
			
			String installResult = restRequest.executeResquest(request);
			
			// Parsing happens inside the try, so malformed JSON is logged and yields null.
			if(installResult != null)
			{
				return (MsecInstallResponse) jsonSerializer.ConvertToObject(installResult, MsecInstallResponse.class);
			}
		}
		catch(Exception e)
		{
			Log.e("installResult", "Install failed", e);
		}
		
		return null;
	}
}
