/*
 * Posts a password recovery request on a background thread. sendCode starts the task with a user
 * and a code, doInBackground builds the request and sends it by HTTPS POST, and the parsed reply
 * becomes the task's result. The code is either given by the caller or made of four random digits.
 * Being an AsyncTask, one instance can be executed only once.
 */
package com.valvivik.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivik.net.MsecHttpMethod;
import com.valvivik.net.MsecProtocol;
import com.valvivik.net.MsecRestRequest;
import com.valvivik.serialization.JsonSerializer;

import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class MsecPasswordRecovery extends AsyncTask<Object, Void, MsecPassRecoveryResponse>
{
	private Context ctx = null;
	
	public MsecPasswordRecovery(Context context)
	{
		ctx = context;
	}
	
	@Override
	protected MsecPassRecoveryResponse doInBackground(Object... params)
	{
		try
		{
			JsonSerializer jsonSerializer = new JsonSerializer();
			
			// params[0] must be the user and params[1] the code. A wrong type or a missing entry
			// throws, is caught and logged, and gives a null result.
			MsecUser user = (MsecUser) params[0];
			
			// String.valueOf turns a null code into the text "null" rather than failing.
			String recoveryCode = String.valueOf(params[1]);
			
			MsecPassRecoveryRequest passRecoveryRequest = new MsecPassRecoveryRequest(user, recoveryCode);
			
			AbstractHttpEntity request = new StringEntity(jsonSerializer.ConvertToJson(passRecoveryRequest));
			
			request.setContentType("application/json");
			
			MsecRestRequest restRequest = new MsecRestRequest(MsecProtocol.HTTPS,
																MsecHttpMethod.POST, 
																MsecServerManager.getPasswordRecoveryUrl(), 
																MsecServerManager.getServerKeyStore(ctx));
			
			String passRecoveryResult = restRequest.executeResquest(request);
			
			if(passRecoveryResult != null)
			{
				return (MsecPassRecoveryResponse) jsonSerializer.ConvertToObject(passRecoveryResult, MsecPassRecoveryResponse.class);
			}
		}
		catch(Exception e)
		{
			Log.e("passRecoveryResult", "Password recovery failed", e);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(MsecPassRecoveryResponse result)
	{
		super.onPostExecute(result);
	}
	
	//Obtem um codigo aleatorio de numberLength digitos
	public String getCode(int numberLength)
	{
		// The nextInt bound is 10 to the power numberLength, so the value has at most numberLength
		// digits. For 4 the bound is 10000, giving 0 to 9999.
		SecureRandom random = new SecureRandom();
		
		// Padded to numberLength digits, so 42 with 4 becomes "0042".
		String code = String.valueOf(random.nextInt((int) Math.pow(10, numberLength)));
		
		return StringUtils.leftPad(code, numberLength, '0');
	}
	
	/*
	 * Envia um codigo para o usuario indicar um novo
	*/
	public void sendCode(MsecUser user)
	{
		// Generates a four-digit code, so codes run from 0000 to 9999.
		execute(user, getCode(4));
	}
	
	public void sendCode(MsecUser user, String userCode)
	{
		execute(user, userCode);
	}
}
