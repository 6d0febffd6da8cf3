/*
 * Keeps FriendProfile entries to hide, saved as Gson JSON under a storage key and read back by
 * replacing only the list. commit writes the whole object and then signals BackupManager. Lookups
 * compare each entry's phoneNumber with the argument by exact string equality. Every method except
 * add swallows its exceptions, leaving the state unchanged without any report.
 */
package com.welrenex.models;

import android.content.Context;

import com.google.gson.Gson;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.BackupManager;

import java.util.ArrayList;
import java.util.List;

public class NotifyBlackList {

    /**
     * Default key, which the String constructor replaces; this field is serialized along with the
     * list.
     */
    private String storageKey = "friends_black_list";
    public List<FriendProfile> black_list;

    public void commit(Context context) {
        try {
            BackupManager bm = new BackupManager(context);
            Gson gson = new Gson();
            String json = gson.toJson(this);
            MsecStorageManager storageManager = new MsecStorageManager();
            storageManager.edit(context);
            storageManager.setValue(this.storageKey, json, MsecPreferenceType.STRING);
            storageManager.commit();
            bm.dataChanged();
            bm.sendBackupIntent();
        } catch (Exception ex) {

        }
    }

    /**
     * Appends without checking for an existing number, so duplicates can build up; returns false
     * only when the list is null.
     */
    public Boolean add(FriendProfile friend){
        if(this.black_list!=null){
            return this.black_list.add(friend);
        }
        return false;
    }

    /**
     * Returns false when any entry's phoneNumber equals the argument, and true otherwise or for an
     * empty list. A null list, a null entry or a null entry phoneNumber throws and yields false.
     */
    public Boolean isVisible(String phoneNumber) {
        try {
            if (this.black_list.size() > 0) {

                for (int i = 0; i < this.black_list.size(); i++) {
                    if (this.black_list.get(i).phoneNumber.equals(phoneNumber))
                        return false;
                }

                return true;
            } else {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Removes the first entry whose phoneNumber matches and returns true, leaving any later
     * duplicates in place. Returns false when none match or when the list, or an entry checked
     * before a match, is null.
     */
    public Boolean drop(String phoneNumber) {
        try {
            for (int i = 0; i < this.black_list.size(); i++) {
                if (this.black_list.get(i).phoneNumber.equals(phoneNumber)) {
                    this.black_list.remove(i);
                    return true;
                }

            }
        } catch (Exception ex) {

        }
        return false;
    }

    public void clear() {
        try {
            if (this.black_list != null)
                this.black_list.clear();
        } catch (Exception ex) {

        }
    }

    public NotifyBlackList() {
        this.black_list = new ArrayList<FriendProfile>();
    }

    public NotifyBlackList(String key) {
        this.storageKey = key;
        this.black_list = new ArrayList<FriendProfile>();
    }

    public void read(Context context) {
        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            String json = storageManager.getValue(this.storageKey, context);
            if (json != "null") {
                Gson gson = new Gson();
                NotifyBlackList bl = gson.fromJson(json, NotifyBlackList.class);
                this.black_list = bl.black_list;
            }
        } catch (Exception ex) {

        }
    }
}
