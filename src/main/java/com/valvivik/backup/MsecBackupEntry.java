/*
 * One key and value pair of a backup; Type is recorded from the value's class each time setValue
 * runs.
 */
package com.valvivik.backup;

public class MsecBackupEntry {
	private String key;
	private Object value;
	
	public MsecBackupEntryType Type;
	
	public String getKey() {
		return key;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setValue(Object value) {
		this.value = value;	
		this.Type = getType(value);
	}
	
	/**
	 * Boolean, String and Integer map to their own types; null and any other class fall back to
	 * STRING.
	 */
	private MsecBackupEntryType getType(Object value) {
		
		if(value != null) {
			
			if(value.getClass() == Boolean.class)
				return MsecBackupEntryType.BOOLEAN;
			else if(value.getClass() == String.class)
				return MsecBackupEntryType.STRING;
			else if(value.getClass() == Integer.class)
				return MsecBackupEntryType.INTEGER;
			
		}
		
		return MsecBackupEntryType.STRING;
	}
}
