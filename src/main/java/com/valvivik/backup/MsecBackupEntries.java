package com.valvivik.backup;

import java.util.ArrayList;
import java.util.List;

public class MsecBackupEntries {
	private List<MsecBackupEntry> entries = new ArrayList<MsecBackupEntry>();

	public List<MsecBackupEntry> getEntries() {
		return entries;
	}
}
