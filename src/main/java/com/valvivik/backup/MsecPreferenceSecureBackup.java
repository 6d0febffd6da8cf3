/*
 * Backs up one named SharedPreferences file to a JSON file and restores it. With external storage
 * mounted, doBackup turns every stored key and value into an MsecBackupEntry and overwrites the
 * backup file with the serialized list. doRestore reads the first line back, writes Boolean,
 * String and integer entries through one Editor and commits them together. Failures are logged
 * under the "Backup" tag and never thrown.
 */
package com.valvivik.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.valvivik.serialization.JsonSerializer;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MsecPreferenceSecureBackup extends MsecSecureBackup {
	private String preference;
	private String backupPath;
	private String backupName;
	private Context ctx;

	public MsecPreferenceSecureBackup(Context ctx, String preference, String backupPath, String backupName) {
		this.ctx = ctx;
		this.preference = preference;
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

		try {

			FileWriter fw = null;
			MsecBackupEntries entries = new MsecBackupEntries();

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				SharedPreferences pf = ctx.getSharedPreferences(preference, Context.MODE_PRIVATE);

				if (pf != null) {

					File fileBackup = new File(backupPath, backupName);
					try {
						// FileWriter creates a missing file and, with append false, truncates an
						// existing one, so both branches start from an empty file.
						if (fileBackup.exists())
							fw = new FileWriter(fileBackup, false);
						else
							fw = new FileWriter(fileBackup);

						for (Map.Entry<String, ?> t : pf.getAll().entrySet()) {
							MsecBackupEntry entry = new MsecBackupEntry();
							entry.setKey(t.getKey());
							// Preferences of other classes, such as float, long or string-set
							// values, are labelled STRING by MsecBackupEntry.
							entry.setValue(t.getValue());

							entries.getEntries().add(entry);
						}

						fw.write(JsonSerializer.ConvertToJson(entries));
						fw.close();

					} catch (Exception e) {
						Log.d("Backup", e.getMessage());
					} finally {
						IOUtils.closeQuietly(fw);
					}

				}
			}

		} catch (Exception e) {
			Log.d("Backup", e.getMessage());
		}

	}

	@Override
	public void doRestore() {

		try {

			if (BackupAvaiable()) {

				MsecBackupEntries entries = new MsecBackupEntries();

				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					SharedPreferences pf = ctx.getSharedPreferences(preference, Context.MODE_PRIVATE);

					if (pf != null) {

						File fileBackup = new File(backupPath, backupName);

						// A read failure here escapes to the outer catch and is logged as a failed
						// restore.
						List<String> items = FileUtils.readLines(fileBackup);

						if (items != null && items.size() > 0) {

							// The whole backup is stored as JSON on the first line
							entries = (MsecBackupEntries) JsonSerializer.ConvertToObject(items.get(0).toString(), MsecBackupEntries.class);

							if (entries != null) {

								SharedPreferences.Editor edt = pf.edit();

								for (int i = 0; i < entries.getEntries().size(); i++) {
									// Each entry has its own try, so one that fails, such as an
									// entry with a null value, is dropped without a log while the
									// rest still restore.
									try {
										MsecBackupEntry entry = entries.getEntries().get(i);

										// Booleans and Strings are matched by runtime class and
										// integers by the recorded Type; the cast to Number
										// accepts any numeric class and intValue truncates it to
										// an int.
										if (entry.getValue().getClass() == Boolean.class) {
											edt.putBoolean(entry.getKey(), (Boolean) entry.getValue());
										} else if (entry.getValue().getClass() == String.class) {
											edt.putString(entry.getKey(), entry.getValue().toString());
										} else if (entry.Type == MsecBackupEntryType.INTEGER) {
											edt.putInt(entry.getKey(), ((Number) entry.getValue()).intValue());
										}

									} catch (Exception ex) {

									}
								}

								// Nothing reaches the preferences until this commit, which writes
								// every restored key in one synchronous step; keys missing from
								// the backup keep their current values.
								edt.commit();

							}

						}

					}
				}

			}

		} catch (Exception e) {
			Log.d("Backup", "Restore failed", e);
		}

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
