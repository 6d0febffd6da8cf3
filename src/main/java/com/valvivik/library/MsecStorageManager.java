package com.valvivik.library;

import android.content.Context;

import com.valvivik.base.MsecPreferenceType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.grandcentrix.tray.AppPreferences;

/**
 * Key-value store on Tray's AppPreferences, which keeps every value as text. setValue only
 * buffers; commit writes the buffer to the preferences opened by edit.
 */
public class MsecStorageManager
{
	private AppPreferences pref;
	private final Map<String, Object> pending = new LinkedHashMap<String, Object>();
	
	/**
	 * Null for a missing key.
	 */
	public String getValue(String key, Context context)
	{
		return new AppPreferences(context).getString(key, null);
	}
	
	/**
	 * BOOL gives a Boolean, false for a missing key; STRING gives the text or null.
	 */
	public Object getValue(String key, MsecPreferenceType type, Context context)
	{
		if (type == MsecPreferenceType.BOOL)
		{
			return getBoolean(key, context);
		}
		
		return getValue(key, context);
	}
	
	public boolean getBoolean(String key, Context context)
	{
		return new AppPreferences(context).getBoolean(key, false);
	}
	
	public void edit(Context context)
	{
		pref = new AppPreferences(context);
		pending.clear();
	}
	
	public void setValue(String key, Object value, MsecPreferenceType type)
	{
		pending.put(key, type == MsecPreferenceType.BOOL ? (Boolean) value : (String) value);
	}
	
	public void commit()
	{
		for (Map.Entry<String, Object> entry : pending.entrySet())
		{
			if (entry.getValue() instanceof Boolean)
			{
				pref.put(entry.getKey(), (Boolean) entry.getValue());
			}
			else
			{
				pref.put(entry.getKey(), (String) entry.getValue());
			}
		}
		
		pending.clear();
	}
}
