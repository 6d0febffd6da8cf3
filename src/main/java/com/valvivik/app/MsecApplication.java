/*
 * Holds one application's record: ids, name, version data, package name and a list of product
 * installs. getAppId fills in a missing appId by hashing the name with the current time and then
 * keeps that value. getInstall walks the install list to find the entry for a given product id.
 * Most fields carry MsecFieldName tags, but packageName and the install list do not.
 */
package com.valvivik.app;

import com.valvivik.account.MsecProductInstall;
import com.valvivik.database.MsecFieldName;
import com.valvivik.security.hash.MsecHashGen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsecApplication {

	@MsecFieldName(name = "idApplication")
	private int idApplication;

	public int getIdApplication() {
		return idApplication;
	}

	public void setIdApplication(int idApplication) {
		this.idApplication = idApplication;
	}

	@MsecFieldName(name = "Application.name")
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@MsecFieldName(name = "appId")
	private String appId;
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getAppId() {
		
		// Generates an id from the name and the current time when none is set
		if(appId == null) {
			// The value is stored through setAppId, so later calls return the same id; an unset
			// name is joined in as the text "null".
			setAppId(MsecHashGen.getHashMD5(name + String.valueOf(new Date().getTime())));
		}
		
		return appId;
	}
	
	@MsecFieldName(name = "versionName")
	private String versionName;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@MsecFieldName(name = "versionCode")
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	
	private List<MsecProductInstall> products = new ArrayList<MsecProductInstall>();
	
	public List<MsecProductInstall> getInstalls() {
		return products;
	}

	public void setInstalls(List<MsecProductInstall> products) {
		this.products = products;
	}
	
	/**
	 * Chaining to this() creates the install list first, so an app built from a known appId never
	 * generates one in getAppId.
	 */
	public MsecApplication(String appId) {
		this();
		this.appId = appId;
	}
	
	public MsecApplication() {
		this.products = new ArrayList<MsecProductInstall>();
	}

	/**
	 * Returns the first install whose product id equals productId, or null when nothing matches or
	 * setInstalls left the list null.
	 */
	public MsecProductInstall getInstall(String productId) {
		
		List<MsecProductInstall> installs = getInstalls();
		if(installs != null) {
			for(int i = 0; i < installs.size(); i++) {
				if(installs.get(i).getProduct().getProductId().equals(productId))
					return installs.get(i);
			}
		}
		
		return null;
		
	}
}
