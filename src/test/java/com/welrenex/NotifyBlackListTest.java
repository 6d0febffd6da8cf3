package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenex.managers.NotifyBlackListManager;
import com.welrenex.models.NotifyBlackList;
import com.welrenex.services.NotificationsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotifyBlackListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedContactIsBlacklistedAndListed() {
        Robolectric.setupContentProvider(FriendsProfilesTest.Contacts.class, ContactsContract.AUTHORITY);
        Intent hubIntent = new Intent(app, SettingsActivity.class).putExtra("settings_auth", true);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, hubIntent).setup().get();
        shadowOf(hub).clickMenuItem(R.id.menu_notify_blacklist);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = hub.findViewById(R.id.lstBlackList);
        assertEquals(0, list.getCount());
        assertTrue(list.getEmptyView().isShown());

        hub.findViewById(R.id.fabAddContact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("+15550101", row.getText().toString());

        NotifyBlackList stored = new NotifyBlackListManager(app).getBlacklist();
        assertEquals("Ann", stored.black_list.get(0).name);
        assertFalse(stored.isVisible("+15550101"));
        assertTrue(stored.isVisible("+15550199"));
        assertFalse(stored.drop("+15550199"));
        assertTrue(stored.drop("+15550101"));
        assertTrue(stored.isVisible("+15550101"));
    }

    @Test
    public void notificationsServiceListensAndLogsWhatIsPosted() {
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        assertEquals(NotificationsService.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);

        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
        Notification n = new Notification.Builder(app, "c").build();
        service.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), 0L));
        assertEquals("com.whatsapp", ShadowLog.getLogsForTag("NotificationsService").get(0).msg);
    }
}
