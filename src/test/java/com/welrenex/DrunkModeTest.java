package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.DrunkModeManager;
import com.welrenex.managers.DrunkQuestionManager;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.models.SessionState;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.DialPadControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DrunkModeTest {

    private static final String APP = "com.example.locked";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    /** A PIN of 1234, drunk mode on, LockService reachable, no session. */
    @Before
    public void setUp() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                Robolectric.buildService(LockService.class).create().get().onBind(null));
        Profile profile = new Profile();
        profile.password = MsecHashGen.getHashMD5("1234");
        profile.isPremium = true;
        ProfileManager.INSTANCE.saveProfile(app, profile);
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("drunkMode", true, MsecPreferenceType.BOOL);
        storage.commit();
        LockManager.setAuthenticated(false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** DrunkModeManager reads the local hour: a zone is chosen in which it is now hour:30. */
    private static void setHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int diff = hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        int offset = ((diff % 1440) + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    /** The PIN screen LockManager would start for APP, with the given wrong PINs typed and cleared, then 1234. */
    private PasswordLockActivity unlock(int wrongPins) {
        Intent intent = ActivityManager.StartLockWindow(app, APP, true, true).action;
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        PasswordLockActivity lock = Robolectric.buildActivity(PasswordLockActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialPadControl pad = lock.findViewById(R.id.dialPad);
        for (int i = 0; i < wrongPins; i++) {
            for (String key : new String[]{"9", "9", "9", "9"}) pad.findViewWithTag(key).performClick();
            pad.findViewWithTag("Back").performLongClick();
        }
        for (String key : new String[]{"1", "2", "3", "4"}) pad.findViewWithTag(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void rightPinOnceAtNightGoesStraightThrough() {
        setHour(2);
        PasswordLockActivity lock = unlock(0);
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertTrue(lock.isFinishing());
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);
    }

    @Test
    public void byDayWrongPinsBringNoQuiz() {
        setHour(13);
        PasswordLockActivity lock = unlock(4);
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPinsAtNightBringQuizWhoseRightAnswerLetsAppThrough() throws Exception {
        setHour(2);
        Intent quiz = shadowOf(unlock(4)).getNextStartedActivity();
        assertEquals(DrunkModeActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(APP, quiz.getStringExtra("RunningApp"));

        File marker = new File(app.getFilesDir(), "authenticated");
        assertTrue(marker.exists() || marker.createNewFile());
        DrunkModeActivity drunk = Robolectric.buildActivity(DrunkModeActivity.class, quiz).setup().get();
        assertEquals(SessionState.NOT_AUTHENTICATED, LockManager.session_state);
        assertFalse(marker.exists());
        answer(drunk, true);
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);
        assertEquals(DrunkModeManager.DRUNK_RESULT_OK, shadowOf(drunk).getResultCode());
        assertTrue(drunk.isFinishing());
    }

    @Test
    public void wrongAnswerIsRefusedWithTheNextQuestion() {
        DrunkModeActivity drunk = Robolectric.buildActivity(DrunkModeActivity.class,
                new DrunkModeManager(app).startDrunk()).setup().get();
        String first = ((TextView) drunk.findViewById(R.id.txtQuestion)).getText().toString();
        answer(drunk, false);
        assertEquals(SessionState.NOT_AUTHENTICATED, LockManager.session_state);
        assertFalse(drunk.isFinishing());
        assertNotEquals(DrunkModeManager.DRUNK_RESULT_OK, shadowOf(drunk).getResultCode());
        assertNotEquals(first, ((TextView) drunk.findViewById(R.id.txtQuestion)).getText().toString());
    }

    @Test
    public void fakeWhatsCoverWaitsForQuizResultAtNight() {
        setHour(2);
        FakeWhatsActivity cover = Robolectric.buildActivity(FakeWhatsActivity.class).setup().get();
        cover.onActivityResult(ActivityManager.REQ_ENTER_PATTERN, Activity.RESULT_OK, new Intent().putExtra("tries", 4));
        Intent quiz = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(DrunkModeActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, quiz.getFlags());
        assertFalse(cover.isFinishing());

        cover.onActivityResult(0, DrunkModeManager.DRUNK_RESULT_OK, null);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void eachSquareRootOf16QuestionTakesItsRightAnswer() {
        Map<String, String> sums = new HashMap<>();
        sums.put("√16 + 15", "19");
        sums.put("(2√16 + 16)/4", "6");
        sums.put("((2√16 + 16)/4)/1000", "0,006");
        for (int run = 0; run < 100 && !sums.isEmpty(); run++) {
            DrunkModeActivity drunk = Robolectric.buildActivity(DrunkModeActivity.class,
                    new DrunkModeManager(app).startDrunk()).setup().get();
            TextView question = drunk.findViewById(R.id.txtQuestion);
            for (int i = 0; i < 20 && !sums.containsKey(question.getText().toString()); i++) answer(drunk, false);
            String sum = sums.remove(question.getText().toString());
            if (sum == null) continue;
            RadioGroup group = drunk.findViewById(R.id.rdGroup);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (((RadioButton) group.getChildAt(i)).getText().toString().equals(sum)) group.getChildAt(i).performClick();
            }
            drunk.findViewById(R.id.btnCheckAnswer).performClick();
            assertEquals(sum, SessionState.AUTHENTICATED, LockManager.session_state);
        }
        assertTrue(sums.toString(), sums.isEmpty());
    }

    @Test
    public void aTapWhereTheLastAnswerWasIsTaken() {
        DrunkModeActivity drunk = Robolectric.buildActivity(DrunkModeActivity.class,
                new DrunkModeManager(app).startDrunk()).setup().get();
        int last = answer(drunk, false);
        RadioButton option = (RadioButton) ((RadioGroup) drunk.findViewById(R.id.rdGroup)).getChildAt(last);
        option.performClick();
        assertTrue(option.isChecked());
    }

    /** Taps the option that is (or is not) the answer of the question shown, then the check button; answers the option's index. */
    private static int answer(DrunkModeActivity drunk, boolean right) {
        String question = ((TextView) drunk.findViewById(R.id.txtQuestion)).getText().toString();
        String expected = null;
        for (String[] row : new DrunkQuestionManager().core_questions) {
            if (row[0].equals(question)) expected = row[1];
        }
        RadioGroup group = drunk.findViewById(R.id.rdGroup);
        int tapped = 0;
        while (((RadioButton) group.getChildAt(tapped)).getText().toString().equals(expected) != right) tapped++;
        group.getChildAt(tapped).performClick();
        drunk.findViewById(R.id.btnCheckAnswer).performClick();
        return tapped;
    }
}
