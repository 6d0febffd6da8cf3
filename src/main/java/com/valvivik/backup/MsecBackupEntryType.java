package com.valvivik.backup;

public enum MsecBackupEntryType {
	BOOLEAN,
	STRING,
	INTEGER
}
