package com.valvivik.backup;

public abstract class MsecSecureBackup {

	public abstract void doBackup();

	public abstract void doRestore();

	public abstract Boolean BackupAvaiable();

}
