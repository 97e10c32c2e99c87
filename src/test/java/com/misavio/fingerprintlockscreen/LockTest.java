/*
 * Robolectric tests drive the fingerprint gate (AppLaunchScreen), the lock screen, the preview,
 * Home, MyService and the screen-off and boot broadcasts. They use simulated touches, broadcasts
 * and call-state changes, then check texts, started intents, keyguard and lock-task state, and
 * values in the "fingerprint" preferences. The hold helper presses the finger view, waits real
 * time, runs the main looper and lifts the finger. Static counters and
 * LockScreenReceiver.wasScreenOn outlive a single test, so they are zeroed before each one.
 * Broadcast results reach the app only after the main looper runs, which is why nextActivity idles
 * first.
 */
package com.misavio.fingerprintlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static fields keep their values from one test to the next in the same run, so each test
     * starts from zero counts and from wasScreenOn false.
     */
    @Before
    public void reset() {
        AppLaunchScreen.count = 0;
        LockScreenAppActivity.count = 0;
        Preview.count = 0;
        LockScreenReceiver.wasScreenOn = false;
    }

    private SharedPreferences.Editor prefs() {
        // Mode 0 is MODE_PRIVATE. Callers commit, not apply, so the value is stored before an
        // activity built later reads it.
        return app.getSharedPreferences("fingerprint", 0).edit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Simulates a press of ms milliseconds on the finger view. The looper is run before the
     * release, so callbacks queued during the press have fired when ACTION_UP arrives.
     */
    private static void hold(Activity a, long ms) throws Exception {
        View f = a.findViewById(R.id.finger);
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(ms);
        idle();
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh lock tagged "t" and reads its shadow state. The assertions treat this as
     * whether the keyguard the app manages is enabled.
     */
    private boolean keyguardOn() {
        ShadowKeyguardManager.ShadowKeyguardLock l =
                Shadow.extract(app.getSystemService(KeyguardManager.class).newKeyguardLock("t"));
        return l.isEnabled();
    }

    private Intent nextActivity() {
        // Broadcast receivers run on the main looper, so the queue is drained before reading the
        // started-activity list. The call consumes the intent it returns.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> type, Intent i) {
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    private static int lockTask(Activity a) {
        return a.getSystemService(ActivityManager.class).getLockTaskModeState();
    }

    /** Holding for exactly the default 3 ticks grants access and opens Home; hint shown without setcount. */
    @Test
    public void gateGrantsDefaultThreeTicksAndOpensHome() throws Exception {
        // setupActivity takes the activity through create, start and resume. No setcount is
        // stored, so the default count and the hint apply.
        AppLaunchScreen a = Robolectric.setupActivity(AppLaunchScreen.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hinttext).getVisibility());
        // Per this test's description, 4400 ms equals the default three ticks. Holding 0 or 2300
        // ms with setcount 1 is denied in the next test.
        hold(a, 4400);
        assertEquals("Access Granted", text(a, R.id.textView));
        assertTrue(a.isFinishing());
        assertStarted(Home.class, shadowOf(a).getNextStartedActivity());
    }

    /** Fewer or more ticks than setcount deny, vibrate, and reset the text after 600 ms; hint hidden; back keeps the process. */
    @Test
    public void gateDeniesOtherCountsVibratesAndResetsText() throws Exception {
        // With setcount 1, a 0 ms hold gives too few ticks and a 2300 ms hold gives too many, so
        // both must be denied.
        prefs().putInt("setcount", 1).commit();
        AppLaunchScreen a = Robolectric.setupActivity(AppLaunchScreen.class);
        assertEquals(View.GONE, a.findViewById(R.id.hinttext).getVisibility());
        hold(a, 0);
        assertEquals("Access Denied", text(a, R.id.textView));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        hold(a, 2300);
        assertEquals("Access Denied", text(a, R.id.textView));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Only after 600 ms of looper time does the delayed step put back the prompt text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Press Finger to Scan", text(a, R.id.textView));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Back finishes the gate activity but must not end the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** First run turns the lock on; button1 flips 2/1, icon and keyguard; a later run keeps 1; service started. */
    @Test
    public void homeButtonFlipsLockAndStartsService() {
        Home h = Robolectric.setupActivity(Home.class);
        SharedPreferences p = app.getSharedPreferences("fingerprint", 0);
        View b = h.findViewById(R.id.button1);
        // The first Home launch stores 2, meaning the lock is on, and shows the lock icon while
        // the keyguard stays off.
        assertEquals(2, p.getInt("fingerprint", 0));
        assertEquals(R.drawable.lock, shadowOf(b.getBackground()).getCreatedFromResId());
        assertFalse(keyguardOn());
        b.performClick();
        assertEquals(1, p.getInt("fingerprint", 0));
        assertEquals(R.drawable.unlock, shadowOf(b.getBackground()).getCreatedFromResId());
        assertTrue(keyguardOn());
        // A second Home instance reads the stored 1 instead of forcing 2, which shows that the
        // first-run value is written only once.
        View b2 = Robolectric.setupActivity(Home.class).findViewById(R.id.button1);
        assertEquals(1, p.getInt("fingerprint", 0));
        assertEquals(R.drawable.unlock, shadowOf(b2.getBackground()).getCreatedFromResId());
        b2.performClick();
        assertEquals(2, p.getInt("fingerprint", 0));
        assertEquals(R.drawable.lock, shadowOf(b2.getBackground()).getCreatedFromResId());
        assertFalse(keyguardOn());

        // Home starts several activities. The loop skips ahead to the StartLockScreen intent and
        // throws if it is absent.
        Intent start = shadowOf(h).getNextStartedActivity();
        while (!start.getComponent().getClassName().equals(StartLockScreen.class.getName())) {
            start = shadowOf(h).getNextStartedActivity();
        }
        // Only create is run: StartLockScreen is expected to start MyService and finish inside
        // onCreate.
        StartLockScreen s = Robolectric.buildActivity(StartLockScreen.class, start).create().get();
        assertTrue(s.isFinishing());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** SCREEN_OFF with the lock on opens the lock screen once; a granted hold closes it and re-arms it. */
    @Test
    public void screenOffOpensLockScreenOnceUntilUnlocked() throws Exception {
        // The lock is on (2) and one tick unlocks. Creating the service is what makes SCREEN_OFF
        // reach the app.
        prefs().putInt("fingerprint", 2).putInt("setcount", 1).commit();
        Robolectric.buildService(MyService.class).create();
        screenOff();
        Intent open = nextActivity();
        assertStarted(LockScreenAppActivity.class, open);
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(keyguardOn());
        // While the lock screen is already pending, a second SCREEN_OFF must open nothing.
        screenOff();
        assertNull(nextActivity());

        ActivityController<LockScreenAppActivity> c =
                Robolectric.buildActivity(LockScreenAppActivity.class, open).setup();
        LockScreenAppActivity a = c.get();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTask(a));
        View f = a.findViewById(R.id.finger);
        // A press ended by ACTION_CANCEL must not count as an attempt. The later one-second hold
        // still grants access.
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        hold(a, 1000);
        assertEquals("Access Granted", text(a, R.id.textView));
        assertTrue(a.isFinishing());
        // The lock task mode entered on setup must end when the activity is destroyed.
        c.destroy();
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTask(a));
        screenOff();
        assertStarted(LockScreenAppActivity.class, nextActivity());
        // The value of kl is saved here. After the lock is turned off, SCREEN_OFF must keep that
        // same instance and enable the keyguard again.
        KeyguardManager.KeyguardLock disabled = LockScreenReceiver.kl;
        prefs().putInt("fingerprint", 1).commit();
        screenOff();
        assertNull(nextActivity());
        assertSame(disabled, LockScreenReceiver.kl);
        assertTrue(keyguardOn());
    }

    /** A closed gate, lock screen or preview re-enables its keyguard lock and hears no more calls. */
    @Test
    public void closedScreensReleaseKeyguardAndCalls() {
        // Each of the three screen types is built, checked and destroyed in turn with the same
        // steps.
        for (Class<? extends Activity> type : Arrays.asList(AppLaunchScreen.class, LockScreenAppActivity.class, Preview.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
            TelephonyManager phone = c.get().getSystemService(TelephonyManager.class);
            assertFalse(keyguardOn());
            c.destroy();
            assertTrue(keyguardOn());
            // The flag is set first, so a listener still hearing the ringing call would clear it.
            // It staying true shows the listener was removed.
            LockScreenReceiver.wasScreenOn = true;
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
            idle();
            assertTrue(LockScreenReceiver.wasScreenOn);
        }
    }

    /** Lock off re-enables the keyguard and opens nothing; no SCREEN_OFF after the service dies; boot opens it. */
    @Test
    public void lockOffOrNoServiceOpensNothingButBootDoes() {
        prefs().putInt("fingerprint", 1).commit();
        ServiceController<MyService> s = Robolectric.buildService(MyService.class).create();
        // The keyguard is disabled by hand, so the receiver turning it back on is visible.
        app.getSystemService(KeyguardManager.class).newKeyguardLock("t").disableKeyguard();
        screenOff();
        assertNull(nextActivity());
        assertTrue(keyguardOn());
        prefs().putInt("fingerprint", 2).commit();
        // Once the service is destroyed, SCREEN_OFF has no receiver even with the lock on.
        s.destroy();
        screenOff();
        assertNull(nextActivity());
        // BOOT_COMPLETED opens the lock screen with no service running.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertStarted(LockScreenAppActivity.class, nextActivity());
        assertFalse(keyguardOn());
    }

    /** Look from settings; back ignored; ringing or answered calls close it. */
    @Test
    public void lockScreenShowsSettingsIgnoresBackAndClosesOnCalls() {
        // Time is hidden, the date colour is red and background 3 is chosen. The assertions below
        // check that each one is applied.
        prefs().putBoolean("timechecked", false).putInt("dcolor", Color.RED).commit();
        app.getSharedPreferences("background", 0).edit().putInt("background", 3).commit();
        LockScreenAppActivity a = Robolectric.setupActivity(LockScreenAppActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.time).getVisibility());
        TextView date = a.findViewById(R.id.date);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertEquals(R.drawable.bg3,
                shadowOf(a.findViewById(R.id.framelaymain).getBackground()).getCreatedFromResId());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // On a live lock screen a ringing call both finishes it and clears wasScreenOn. An
        // answered call (OFFHOOK) also finishes a second screen.
        LockScreenReceiver.wasScreenOn = true;
        shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(a.isFinishing());
        assertFalse(LockScreenReceiver.wasScreenOn);
        LockScreenAppActivity b = Robolectric.setupActivity(LockScreenAppActivity.class);
        shadowOf(b.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(b.isFinishing());
    }

    /** The preview closes on a granted hold; back returns to Home. */
    @Test
    public void previewUnlocksAndBackReturnsHome() throws Exception {
        // One tick unlocks, so a one-second hold grants access on the preview.
        prefs().putInt("setcount", 1).commit();
        Preview p = Robolectric.setupActivity(Preview.class);
        hold(p, 1000);
        assertEquals("Access Granted", text(p, R.id.textView));
        assertTrue(p.isFinishing());
        Preview q = Robolectric.setupActivity(Preview.class);
        q.onBackPressed();
        assertTrue(q.isFinishing());
        assertStarted(Home.class, shadowOf(q).getNextStartedActivity());
    }
}
