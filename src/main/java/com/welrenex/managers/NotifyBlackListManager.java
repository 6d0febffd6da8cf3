/*
 * Wraps a NotifyBlackList stored under "NOTIFY_BLACKLIST", reading it from storage on construction
 * and writing it back only when Commit is called. Changes made through getBlacklist, or a list
 * given to setBlacklist, stay in memory until then.
 */
package com.welrenex.managers;

import android.content.Context;

import com.welrenex.models.NotifyBlackList;

public class NotifyBlackListManager {

    private NotifyBlackList blackList;
    private Context context;

    public NotifyBlackListManager(Context context){
        this.context = context;

        blackList = new NotifyBlackList("NOTIFY_BLACKLIST");
        blackList.read(context);
    }

    public NotifyBlackList getBlacklist() {
        return blackList;
    }

    public void setBlacklist(NotifyBlackList blacklist) {
        this.blackList = blacklist;
    }

    public void Commit(){
        blackList.commit(context);
    }
}
