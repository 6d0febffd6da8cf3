/*
 * Copies the app's Tray preferences into a JSON file and restores them from it. When external
 * storage is mounted, doBackup gathers every TrayItem into MsecBackupEntries and overwrites the
 * file with one JSON string. doRestore reads the file's first line, rebuilds the entries and puts
 * each Boolean, String or Integer value back under its key. Both methods log failures to
 * Crashlytics instead of throwing; only DeleteBackup passes an exception on.
 */
package com.valvivik.backup;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.valvivik.serialization.JsonSerializer;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.Preferences;
import net.grandcentrix.tray.core.TrayItem;
import net.grandcentrix.tray.provider.ContentProviderStorage;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MsecBackup extends MsecSecureBackup {
	private String backupPath;
	private String backupName;
	private Context ctx;

	public MsecBackup(Context ctx, String backupPath, String backupName) {
		this.ctx = ctx;
		this.backupPath = backupPath;
		this.backupName = backupName;

		try {
			File pathBackup = new File(backupPath);
			// mkdir creates only the last directory of backupPath, so its parent must already
			// exist; a failure shows up as a false return, not an exception.
			pathBackup.mkdir();
		} catch (Exception e) {
			Log.d("Backup", e.getMessage());
		}
	}

	@Override
	public void doBackup() {

		try {

			MsecBackupEntries entries = new MsecBackupEntries();

			// Without mounted external storage nothing is written, and any old file is left as it
			// is.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Preferences<TrayItem, ContentProviderStorage> pref = new AppPreferences(ctx);
				FileWriter fw = null;

				File fileBackup = new File(backupPath, backupName);
				try {
					if (fileBackup.exists())
						fw = new FileWriter(fileBackup, false);
					else {
						fileBackup.createNewFile();
						fw = new FileWriter(fileBackup);
					}

					for (TrayItem t : pref.getAll()) {
						MsecBackupEntry entry = new MsecBackupEntry();
						entry.setKey(t.key());
						entry.setValue(t.value());

						entries.getEntries().add(entry);
					}

					// The JSON goes out in a single write; doRestore parses only the first line,
					// so this string must hold no line breaks.
					fw.write(JsonSerializer.ConvertToJson(entries));
					fw.close();

				} catch (Exception e) {
					Crashlytics.logException(e);
				} finally {
					// Closes the writer on the failure path; after the normal close above, closing
					// again is harmless.
					IOUtils.closeQuietly(fw);
				}

			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	@Override
	public void doRestore() {

		try {

			if (BackupAvaiable()) {

				MsecBackupEntries entries = new MsecBackupEntries();

				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

					Preferences<TrayItem, ContentProviderStorage> pref = new AppPreferences(ctx);

					File fileBackup = new File(backupPath, backupName);
					try {

						List<String> items = FileUtils.readLines(fileBackup);

						if (items != null && items.size() > 0) {

							// The whole backup is stored as JSON on the first line
							entries = (MsecBackupEntries) JsonSerializer.ConvertToObject(items.get(0).toString(), MsecBackupEntries.class);

							if (entries != null) {

								// Entries are only put, never removed, so keys that exist now but
								// are absent from the backup stay untouched.
								for (int i = 0; i < entries.getEntries().size(); i++) {

									try {
										MsecBackupEntry entry = entries.getEntries().get(i);
										// Dispatch is on the runtime class of the deserialized
										// value, and other classes are skipped; a null value
										// throws inside this try, so only that entry is lost.
										if (entry.getValue().getClass() == Boolean.class) {
											pref.put(entry.getKey(), Boolean.parseBoolean(entry.getValue().toString()));
										} else if (entry.getValue().getClass() == String.class) {
											pref.put(entry.getKey(), entry.getValue().toString());
										} else if (entry.getValue().getClass() == Integer.class) {
											pref.put(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
										}
									} catch (Exception ex) {
										Crashlytics.logException(ex);
									}
								}

							}

						}

					} catch (Exception e) {
						Crashlytics.logException(e);
					}

				}

			}

		} catch (Exception e) {
			Crashlytics.logException(e);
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

	public void DeleteBackup() throws Exception {
		try {
			File fileBackup = new File(backupPath, backupName);
			// forceDelete throws when the file is missing or cannot be deleted, and the catch
			// rethrows that exception unchanged.
			FileUtils.forceDelete(fileBackup);
		} catch (Exception e) {
			throw e;
		}
	}

}
