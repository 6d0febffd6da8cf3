package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welrenex.adapters.FeaturesAdapter;
import com.welrenex.managers.ConfigManagerOld;
import com.welrenex.models.Feature;
import com.welrenex.services.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {

    @Test
    public void eachButtonOpensItsScreen() {
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        int[] buttons = {R.id.settings, R.id.permission, R.id.password, R.id.pattern, R.id.plan, R.id.chooseplan, R.id.fakewhats, R.id.snap};
        Class<?>[] screens = {SettingsActivity.class, PermissionsActivity.class, PasswordLockActivity.class, LockPatternActivity.class,
                PlanActivity.class, ChooseProfileActivity.class, FakeWhatsActivity.class, SnapActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void assistantListsItsItems() {
        AssistantActivity assistant = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        RecyclerView list = (RecyclerView) assistant.findViewById(R.id.assistantFragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(5, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_number)).getText().toString());
        assertEquals("Item 1", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertTrue(first.performClick());
    }

    @Test
    public void featureInfoOpensTheFullDescription() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Feature feature = new Feature();
        feature.icon = android.R.drawable.ic_lock_lock;
        feature.name = "Lock";
        feature.description = "Locks apps";
        feature.fulldescription = "Locks any app behind a PIN";
        View row = new FeaturesAdapter(activity, Collections.singletonList(feature)).getView(0, null, new FrameLayout(activity));
        assertEquals("Lock", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Locks apps", ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());
        row.findViewById(R.id.btnInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        assertEquals("Locks any app behind a PIN", ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_message)).getText().toString());
    }

    @Test
    public void pushServiceTakesMessagingEventsAndRemoteConfigHasDefaults() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<ResolveInfo> push = ctx.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName()), 0);
        assertEquals(PushService.class.getName(), push.get(0).serviceInfo.name);

        // as FirebaseInitProvider does on a device from the google-services values
        FirebaseApp firebase = FirebaseApp.getApps(ctx).isEmpty() ? FirebaseApp.initializeApp(ctx,
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("welrenex").build()) : null;
        try {
            ConfigManagerOld config = ConfigManagerOld.getInstance();
            assertEquals(3, config.getLong("int_show_frq"));
            assertEquals(0, config.getLong("missing"));
        } finally {
            if (firebase != null) firebase.delete();
        }
    }
}
