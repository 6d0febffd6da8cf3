package com.valvivik.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.AbstractHttpEntity;

public class MsecRestRequest
{
	private MsecHttpMethod method;
	private String url;
	private KeyStore trustStore;
	
	/**
	 * A null trust store leaves the JVM's default trust in place.
	 */
	public MsecRestRequest(MsecProtocol protocol, MsecHttpMethod method, String url, KeyStore trustStore)
	{
		this.method = method;
		this.url = url;
		this.trustStore = trustStore;
	}
	
	/**
	 * Sends the entity as the request body over HTTPS; returns the response body, or null on any
	 * failure, including a non-2xx reply.
	 */
	public String executeResquest(AbstractHttpEntity entity)
	{
		try
		{
			HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
			
			if (trustStore != null)
			{
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(trustStore);
				
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				
				connection.setSSLSocketFactory(sslContext.getSocketFactory());
			}
			
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			
			if (entity.getContentType() != null)
			{
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			
			InputStream in = connection.getInputStream();
			String body = IOUtils.toString(in, "UTF-8");
			in.close();
			
			return body;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
