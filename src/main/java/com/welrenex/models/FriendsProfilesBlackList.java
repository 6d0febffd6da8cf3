/*
 * Keeps a list of blocked phone numbers that is saved as Gson JSON under a storage key and read
 * back into this object. commit writes the whole object and then signals BackupManager, while read
 * replaces only the list. isVisible and drop match numbers by exact string equality. Every method
 * swallows its exceptions, so a failure leaves the state as it was without any report.
 */
package com.welrenex.models;

import android.content.Context;

import com.google.gson.Gson;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.BackupManager;

import java.util.ArrayList;
import java.util.List;

public class FriendsProfilesBlackList {

    /**
     * Default key, which the String constructor overrides; because Gson serializes private fields
     * too, the saved JSON also carries this key.
     */
    private String storageKey = "friends_black_list";
    public List<String> black_list;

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
     * Returns false when the number is listed and true otherwise, including for an empty list. A
     * null list or a null entry throws inside the try and yields false.
     */
    public Boolean isVisible(String phoneNumber) {
        try {
            if (this.black_list.size() > 0) {

                for (int i = 0; i < this.black_list.size(); i++) {
                    if (this.black_list.get(i).equals(phoneNumber))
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
     * Removes only the first matching entry and returns true, so a duplicate number stays listed.
     * Returns false when nothing matches or the list is null.
     */
    public Boolean drop(String phoneNumber) {
        try {
            for (int i = 0; i < this.black_list.size(); i++) {
                if (this.black_list.get(i).equals(phoneNumber)) {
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

    public FriendsProfilesBlackList() {
        this.black_list = new ArrayList<String>();
    }

    public FriendsProfilesBlackList(String key) {
        this.storageKey = key;
        this.black_list = new ArrayList<String>();
    }

    public void read(Context context) {
        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            String json = storageManager.getValue(this.storageKey, context);
            if (json != "null") {
                Gson gson = new Gson();
                FriendsProfilesBlackList bl = gson.fromJson(json, FriendsProfilesBlackList.class);
                this.black_list = bl.black_list;
            }
        } catch (Exception ex) {

        }
    }
}
