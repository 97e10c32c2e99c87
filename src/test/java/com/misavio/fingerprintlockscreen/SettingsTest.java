/*
 * Robolectric tests cover the settings screens reached from Home: theme choice, the TimeNDate
 * toggles, colour dialogs and count menu, the share intent, menu and button targets, and the rate
 * dialog. Home reads and increments the launch count "posi" from the default preferences when it
 * is created. For that reason, home(posi) stores that value before building Home. Results are
 * checked in the "fingerprint" and "background" preference files, in toasts, in the drawable each
 * view was inflated from, and in started intents. started drains the queue of started activities,
 * so any intent it skips is lost to later calls.
 */
package com.misavio.fingerprintlockscreen;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.misavio.fingerprintlockscreen.json.MainActivity2;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String STORE = "market://details?id=com.misavio.fingerprintlockscreen";

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started intent whose class or data is what, skipping others; null if none. */
    private static Intent started(String what) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (what.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString()))
                return i;
        return null;
    }

    private static Home home(int posi) {
        // Written with commit before Home is built, because Home reads posi in onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("posi", posi).commit();
        Home home = Robolectric.setupActivity(Home.class);
        idle();
        return home;
    }

    /**
     * Clicks a Home button and then builds the activity from the intent that click produced, so
     * the extras Home set are kept.
     */
    private static <T extends Activity> T open(Home home, int button, Class<T> c) {
        home.findViewById(button).performClick();
        Intent i = started(c.getName());
        assertNotNull(i);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static LockScreenAppActivity lock() {
        return Robolectric.setupActivity(LockScreenAppActivity.class);
    }

    /** Home's themes button opens Themes; item N stores N+1, toasts, closes; lock screen shows bgN+1. */
    @Test
    public void themesPickIsStoredAndShownOnLockScreen() {
        int[] bg = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
                R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};
        Home home = home(0);
        // Before any pick, no background is stored and the lock screen shows bg1.
        assertEquals(bg[0], resId(lock().findViewById(R.id.framelaymain)));
        for (int n = 0; n < 8; n++) {
            // Only the first pick goes through Home's button. The later ones build Themes
            // directly, since each pick finishes it.
            Themes t = n == 0 ? open(home, R.id.button4, Themes.class) : Robolectric.setupActivity(Themes.class);
            GridView grid = (GridView) t.findViewById(R.id.grid);
            // For example, n = 2 stores 3, toasts "Image3 selected" and leads the lock screen to
            // show bg3, which is bg[2].
            grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, 0);
            assertEquals(n + 1, prefs("background").getInt("background", 0));
            assertEquals("Image" + (n + 1) + " selected", ShadowToast.getTextOfLatestToast());
            assertTrue(t.isFinishing());
            assertEquals(bg[n], resId(lock().findViewById(R.id.framelaymain)));
        }
    }

    /** Each toggle flips its pref and icon off and back on; a reopened screen shows the stored state. */
    @Test
    public void togglesFlipPrefAndIconBothWays() {
        TimeNDate s = open(home(0), R.id.button5, TimeNDate.class);
        // Each row holds the view id, then the off icon, then the on icon.
        int[][] t = {{R.id.sound, R.drawable.soundoff, R.drawable.soundon},
                {R.id.vibration, R.drawable.vibrate, R.drawable.vibratechecked},
                {R.id.showdate, R.drawable.showdate, R.drawable.showdatechecked},
                {R.id.showtime, R.drawable.showtime, R.drawable.showtimechecked}};
        String[] keys = {"soundchecked", "vibratechecked", "datechecked", "timechecked"};
        // Pass 0 expects every toggle on (column 2). A click must store false, and the default
        // true makes an absent key fail. Pass 1 reopens the screen, expects the off icon (column
        // 1), and a click must store true.
        for (int on = 0; on < 2; on++) {
            for (int k = 0; k < 4; k++) {
                View b = s.findViewById(t[k][0]);
                assertEquals(t[k][2 - on], resId(b));
                b.performClick();
                assertEquals(on == 1, prefs("fingerprint").getBoolean(keys[k], on == 0));
                assertEquals(t[k][1 + on], resId(b));
            }
            s = Robolectric.setupActivity(TimeNDate.class);
        }
    }

    private static void pick(TimeNDate s, int button, int which) {
        s.findViewById(button).performClick();
        // Presses the given button of the dialog the click just opened. The looper run lets the
        // button's handler finish before checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Date OK stores dcolor only, time OK tcolor; cancel stores nothing. */
    @Test
    public void colourPickersStoreOnOkOnly() {
        TimeNDate s = Robolectric.setupActivity(TimeNDate.class);
        SharedPreferences p = prefs("fingerprint");
        pick(s, R.id.setdatecolor, BUTTON_NEGATIVE);
        pick(s, R.id.settimecolor, BUTTON_NEGATIVE);
        // Cancel on either dialog leaves both keys absent, not merely unchanged.
        assertFalse(p.contains("dcolor") || p.contains("tcolor"));
        pick(s, R.id.setdatecolor, BUTTON_POSITIVE);
        // With no colour chosen in the dialog, OK stores Color.BLUE, as asserted.
        assertEquals(Color.BLUE, p.getInt("dcolor", 0));
        assertFalse(p.contains("tcolor"));
        pick(s, R.id.settimecolor, BUTTON_POSITIVE);
        assertEquals(Color.BLUE, p.getInt("tcolor", 0));
    }

    /** Count menu item countN stores setcount N+1 and toasts it. */
    @Test
    public void countMenuStoresSetcount() {
        TimeNDate s = Robolectric.setupActivity(TimeNDate.class);
        int[] ids = {R.id.count1, R.id.count2, R.id.count3, R.id.count4, R.id.count5,
                R.id.count6, R.id.count7, R.id.count8, R.id.count9};
        for (int n = 0; n < 9; n++) {
            s.onContextItemSelected(new RoboMenuItem(ids[n]));
            // Item countN stores N+1. For example, count1 stores 2 and toasts "2 selected", and
            // count9 stores 10.
            assertEquals(n + 2, prefs("fingerprint").getInt("setcount", 0));
            assertEquals((n + 2) + " selected", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The share provider's intent carries the store link. */
    @Test
    public void shareIntentCarriesStoreLink() throws Exception {
        // ActivityChooserModel.get returns the model cached for a history file name. That is the
        // model Home's share provider uses with "share_history.xml".
        Method get = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, RuntimeEnvironment.getApplication(), "share_history.xml");
        Method intent = model.getClass().getMethod("getIntent");
        intent.setAccessible(true);
        // The intent is cleared first, so the intent read after Home's setup must come from Home.
        model.getClass().getMethod("setIntent", Intent.class).invoke(model, (Intent) null);
        home(0);
        Intent share = (Intent) intent.invoke(model);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.misavio.fingerprintlockscreen"));
    }

    /** About us, Like us and More open their pages; back opens the app hub. */
    @Test
    public void menuItemsMoreAndBackOpenTheirTargets() {
        Home home = home(0);
        shadowOf(home).clickMenuItem(R.id.aboutus);
        assertNotNull(started("http://www.developer.example"));
        shadowOf(home).clickMenuItem(R.id.likeus);
        assertNotNull(started("https://www.facebook.com/ExampleDeveloper"));
        home.findViewById(R.id.button6).performClick();
        assertNotNull(started("market://search?q=pub:Example+Developer"));
        home.onBackPressed();
        assertNotNull(started(MainActivity2.class.getName()));
    }

    /** The rate dialog shows only when the stored launch count is 1..25; each launch counts. */
    @Test
    public void rateDialogOnlyOnLaunchesTwoToTwentySix() {
        // Stored counts 0 and 26 show no dialog, while 1 and 25 show it. Each launch also stores
        // count plus one.
        int[] posi = {0, 1, 25, 26};
        boolean[] shows = {false, true, true, false};
        for (int k = 0; k < 4; k++) {
            ShadowAlertDialog.reset();
            home(posi[k]);
            assertEquals(shows[k], ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(posi[k] + 1, PreferenceManager.getDefaultSharedPreferences(
                    RuntimeEnvironment.getApplication()).getInt("posi", 0));
        }
    }

    /** YES stores posi=30 and opens the store page. */
    @Test
    public void rateYesStoresPosiAndOpensStore() {
        // A stored count of 1 makes the dialog appear on this launch.
        home(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getInt("posi", 0));
        assertNotNull(started(STORE));
    }
}
