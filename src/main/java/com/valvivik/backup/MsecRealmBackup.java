/*
 * Keeps a backup directory and file name and creates that directory on construction. doBackup and
 * doRestore have empty bodies, so only BackupAvaiable acts: it reports whether the named file
 * exists and reads any exception as false.
 */
package com.valvivik.backup;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class MsecRealmBackup extends MsecSecureBackup {
	private String backupPath;
	private String backupName;
	private Context ctx;

	public MsecRealmBackup(Context ctx, String backupPath, String backupName) {
		this.ctx = ctx;
		this.backupPath = backupPath;
		this.backupName = backupName;

		try {
			File pathBackup = new File(backupPath);
			pathBackup.mkdir();
		} catch (Exception e) {
			Log.d("Backup", e.getMessage());
		}
	}

	@Override
	public void doBackup() {

	}

	@Override
	public void doRestore() {

	}

	@Override
	public Boolean BackupAvaiable() {
		try {
			File fileBackup = new File(backupPath, backupName);
			if (fileBackup.exists())
				return true;
		} catch (Exception e) {
		}

		return false;
	}

}
