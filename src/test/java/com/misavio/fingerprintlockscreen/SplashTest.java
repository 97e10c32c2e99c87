/*
 * Robolectric tests cover the Splash screen's first-run path, its handling of a refused storage
 * permission, and its timed start on later runs. A first run is detected through the "isFirst"
 * flag in the "moreapps" preferences. Each path ends by starting AppLaunchScreen.
 */
package com.misavio.fingerprintlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.misavio.fingerprintlockscreen.json.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstRunLetsGoStoresFlagAndOpensGate() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Creating Splash asks for write-storage permission at once.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.findViewById(R.id.letsgo).performClick();
        // Tapping letsgo stores isFirst false, so later runs take the timed path.
        assertFalse(splash.getSharedPreferences("moreapps", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertEquals(AppLaunchScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsNotice() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Request code 1 with a denial shows the notice dialog.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry, Permissions Denied.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void laterRunHidesButtonsAndOpensGateAfterThreeSeconds() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("moreapps", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        Splash splash = Robolectric.setupActivity(Splash.class);
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        // After 2.5 s nothing has started and after 4 s AppLaunchScreen has, which brackets the
        // three-second delay.
        Thread.sleep(2500);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Thread.sleep(1500);
        assertEquals(AppLaunchScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
