package com.misavio.fingerprintlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.misavio.fingerprintlockscreen.json.FullScreenAd;
import com.misavio.fingerprintlockscreen.json.Item;
import com.misavio.fingerprintlockscreen.json.MainActivity2;
import com.misavio.fingerprintlockscreen.json.Moreappsadapter;
import com.misavio.fingerprintlockscreen.json.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private static final String M = "market://details?id=com.exampleapps.";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void reset() {
        Home.appModel = new ArrayList<>();
        Home.top3 = new ArrayList<>();
        Home.isInternetPresent = false;
        Home.checkMoreIntent = true;
        Home.showadcheck = true;
        Home.fullAd1 = null;
        Home.full_pack = null;
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) server.stop(0);
    }

    /** Offline: eight asset pages under their banners, store taps, Facebook menu, back icon. */
    @Test
    public void offlineHubShowsAssetPages() {
        offline();
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        String[] banner = {"home", "top", "new", "tool", "fun", "photo", "chat", "game"};
        assertEquals(Arrays.asList("HOME", "TOP APPS", "NEW RELEASES", "TOOLS", "ENTERTAINMENT", "PHOTOGRAPHY",
                "COMMUNICATION", "GAMES"), tabs(hub));
        for (int i = 0; i < 8; i++) {
            View page = page(hub, i);
            assertEquals(3, ((ListView) page.findViewById(R.id.apps)).getAdapter().getCount());
            assertEquals(M + banner[i] + "banner", click(page.findViewById(R.id.banner)));
            ((ListView) page.findViewById(R.id.apps)).performItemClick(null, 1, 1);
            assertEquals(M + banner[i] + "2", last().getDataString());
        }
        shadowOf(hub).clickMenuItem(R.id.menu_settings);
        assertEquals("https://www.facebook.com/ExampleApps", last().getDataString());
        ViewGroup bar = (ViewGroup) hub.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(hub.isFinishing());
    }

    /** Online, with the exit dialog: catalogue tabs in tablist order, one sorted banner and sorted apps each, top3 tiles. */
    @Test
    public void onlineHubShowsCatalogueTabs() throws Exception {
        download("stubs/catalogue");
        assertEquals(9, Home.appModel.size());
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        assertEquals(new Utils().tablist(), tabs(hub));
        assertEquals(9, Home.appModel.size());
        String[] app = {"home", "top", "new", "tools", "entertainment", "photography", "communication", "games"};
        for (int i = 0; i < 8; i++) {
            View page = page(hub, i);
            assertEquals(M + "banner" + (i + 1), click(page.findViewById(R.id.banner)));
            ((ListView) page.findViewById(R.id.apps)).performItemClick(null, 0, 0);
            assertEquals(M + app[i] + "2", last().getDataString());
        }
        hub.onBackPressed();
        assertEquals(M + "top6", click(ShadowDialog.getLatestDialog().findViewById(R.id.app1)));
    }

    /** A failed download (no catalogue, 404) leaves appModel empty and the hub shows the eight asset tabs. */
    @Test
    public void failedDownloadFallsBackToAssets() throws Exception {
        download("src");
        assertTrue(Home.appModel.isEmpty());
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        assertEquals(8, tabs(hub).size());
        assertTrue(((ViewPager) hub.findViewById(R.id.pager)).getAdapter() instanceof Moreappsadapter);
    }

    /** A catalogue without GAMES gives seven tabs; with under six top apps the tiles open fixed packages. */
    @Test
    public void partialCatalogueSkipsMissingTabAndFixesTiles() throws Exception {
        download("stubs/catalogue");
        Home.appModel.removeIf(m -> m.getName().equals("GAMES"));
        Home.top3.subList(3, Home.top3.size()).clear();
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        assertEquals(new Utils().tablist().subList(0, 7), tabs(hub));
        hub.onBackPressed();
        assertEquals(M + "fingerprintbloodpressureprank", click(ShadowDialog.getLatestDialog().findViewById(R.id.app4)));
    }

    /** Utils.sort orders by order, in place, returning the same list. */
    @Test
    public void sortOrdersInPlace() {
        ArrayList<Item> list = new ArrayList<>();
        for (int o : new int[]{3, 1, 2}) {
            Item it = new Item();
            it.setOrder(o);
            list.add(it);
        }
        assertSame(list, new Utils().sort(list));
        assertEquals(1, list.get(0).getOrder());
        assertEquals(3, list.get(2).getOrder());
    }

    /** Offline: back shows the dialog; tiles open fixed packages; cancel closes; exit goes home. */
    @Test
    public void exitDialogOffline() {
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        hub.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6};
        String[] packs = {"callernameannouncer", "gpsroutefinder", "flowerphotoframes",
                "fingerprintbloodpressureprank", "callerlocation", "fakemoneyscannerprank"};
        for (int i = 0; i < 6; i++) assertEquals(M + packs[i], click(d.findViewById(ids[i])));
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(hub.isFinishing());
        hub.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        Intent home = last();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(hub.isFinishing());
    }

    /** Without checkMoreIntent back just leaves the hub. */
    @Test
    public void backWithoutDialogFinishes() {
        Home.checkMoreIntent = false;
        MainActivity2 hub = Robolectric.setupActivity(MainActivity2.class);
        hub.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(hub.isFinishing());
    }

    /** Home picks the first FULL SCREEN ADS app not installed; the ad opens its store page, close ends it. */
    @Test
    public void fullScreenAdSkipsInstalledApp() throws Exception {
        assertTrue(Robolectric.setupActivity(FullScreenAd.class).isFinishing());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.exampleapps.ad1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        download("stubs/catalogue");
        assertEquals("http://api.developer.example/banner.png", Home.fullAd1);
        assertEquals("com.exampleapps.ad2", Home.full_pack);
        FullScreenAd ad = Robolectric.setupActivity(FullScreenAd.class);
        assertEquals(M + "ad2", click(ad.findViewById(R.id.ad_image)));
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
    }

    /** Push extras open AnotherActivity and end Home; the promo opens the store page. */
    @Test
    public void pushOpensPromo() {
        Intent push = new Intent(app, Home.class).putExtra("AnotherActivity", "True")
                .putExtra("image", "file:///android_asset/banner.png").putExtra("package_name", "com.exampleapps.promo");
        offline();
        Activity home = Robolectric.buildActivity(Home.class, push).setup().get();
        assertTrue(home.isFinishing());
        Intent promo;
        do promo = shadowOf(app).getNextStartedActivity();
        while (!promo.getComponent().getClassName().equals(AnotherActivity.class.getName()));
        assertEquals("file:///android_asset/banner.png", promo.getStringExtra("image"));
        Activity another = Robolectric.buildActivity(AnotherActivity.class, promo).setup().get();
        assertEquals(M + "promo", click(another.findViewById(R.id.promo)));
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
    }

    private void download(String folder) throws Exception {
        server = catalogue.CatalogueServer.start(new File(folder), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        Robolectric.setupActivity(Home.class);
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList<String> tabs(Activity hub) {
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tl = hub.findViewById(R.id.tab_layout);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) out.add(tl.getTabAt(i).getText().toString());
        return out;
    }

    private View page(MainActivity2 hub, int i) {
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return hub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    private String click(View v) {
        v.performClick();
        return last().getDataString();
    }

    private Intent last() {
        Intent last = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return last;
    }
}
