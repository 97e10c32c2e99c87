/*
 * Shows a tabbed catalogue of apps and a six-tile dialog that leads to app store pages. onCreate
 * starts a two-second background wait that then opens FullScreenAd. If the device is online and
 * Home.appModel holds entries, it copies them, takes out the "BANNERS" category and orders the
 * rest by Utils.tablist for MoreAppsAdapter2. Otherwise it parses banners.json from assets into
 * Moreappsadapter's fixed eight pages. Back press shows the tile dialog when Home.checkMoreIntent
 * is set, and the settings menu item opens a Facebook page.
 */
package com.misavio.fingerprintlockscreen.json;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.misavio.fingerprintlockscreen.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Items of the category named "BANNERS", paired with pages by MoreAppsAdapter2; stays null
     * when no such category exists or on the asset path.
     */
    ArrayList<Item> banners;
    Toolbar mActionBarToolbar;
    /**
     * Raw text of banners.json, filled only on the asset path.
     */
    String jsonvalue;
    /**
     * Working copy of Home.appModel with the "BANNERS" entry taken out.
     */
    ArrayList<AppModelRetroFit> appModel1;
    ViewPager viewPager;
    /**
     * Categories in tab-list order; MoreAppsAdapter2 makes one page per entry.
     */
    ArrayList<AppModelRetroFit> appmodel2;
    Button cancel, exit;
    ImageView App1, App2, App3, App4, App5, App6;
    /**
     * Read by getFacebookPageURL for both the web address and the facewebmodal link.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleApps";
    public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
    TabLayout tabLayout;
    /**
     * Filled by loadBanner from the "tools" array; Moreappsadapter reads indices 0 to 7 from it.
     */
    ArrayList<AppModel> formList;
    /**
     * Milliseconds BackgroundSplashTask waits before showAd runs.
     */
    private static final int SPLASH_SHOW_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        appModel1 = new ArrayList<>();
        appmodel2 = new ArrayList<>();
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        viewPager.setOffscreenPageLimit(3);
        formList = new ArrayList<>();
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            // The ad opens about two seconds later from onPostExecute, whichever catalogue path
            // below is taken.
            new BackgroundSplashTask().execute();
        } catch (Exception e) {

        }
        mActionBarToolbar.setNavigationIcon(R.drawable.home);
        // Two sources: the catalogue already held in Home.appModel when online, or the bundled
        // asset otherwise.
        if (Utils.isConnectingToInternet(getApplicationContext())) {
            // An empty Home.appModel falls back to the asset even when online.
            if (com.misavio.fingerprintlockscreen.Home.appModel.size() > 0) {
                appModel1.addAll(com.misavio.fingerprintlockscreen.Home.appModel);
                for (int i = 0; i < appModel1.size(); i++) {
                    // Example: names [BANNERS, TOOLS] set banners from index 0 and leave appModel1
                    // as [TOOLS].
                    if (appModel1.get(i).getName().equals("BANNERS")) {
                        banners = com.misavio.fingerprintlockscreen.Home.appModel.get(i).getItems();
                        appModel1.remove(i);
                    }
                }
                Utils utils = new Utils();
                ArrayList<String> tab = utils.tablist();
                // Order the categories as given by the tab list; a name the catalogue lacks gets no tab
                while (tab.size() != 0) {
                    for (int i = 0; i < appModel1.size(); i++) {
                        if (appModel1.get(i).getName().equals(tab.get(0))) {
                            // Only the first category with the tab's name is taken; break stops
                            // the scan.
                            appmodel2.add(appModel1.get(i));
                            break;
                        }
                    }
                    // The head of the tab list is consumed each pass, so the loop runs once per
                    // tab name. Example: tabs [GAMES, TOOLS, X] with appModel1 [TOOLS, GAMES] give
                    // appmodel2 [GAMES, TOOLS].
                    tab.remove(0);
                }
                // banners goes in as is, and may be null when no "BANNERS" category was found.
                MoreAppsAdapter2 adapter = new MoreAppsAdapter2(appmodel2, getSupportFragmentManager(), banners);
                viewPager.setAdapter(adapter);
                // post defers tab creation to a later pass of the main message queue, after the
                // adapter above is in place, so the tabs take its page titles.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setupWithViewPager(viewPager);

                    }
                });
            } else {
                // Online but no catalogue held yet: use the bundled asset.
                loadBanner();
            }

        } else {
            loadBanner();
        }
    }


    /**
     * Parses each element of the "tools" array into an AppModel, then installs the fixed
     * eight-page adapter. Each of the six keys must be present; a missing one throws
     * JSONException, which ends parsing at that element. The adapter is still set with whatever
     * was added before the error.
     */
    private void loadBanner() {
        jsonvalue = LoadAssests.loadJSONFromAsset(getApplicationContext(), "banners.json");
        try {
            JSONObject m_jsonobject = new JSONObject(jsonvalue);
            JSONArray m_jArry = m_jsonobject.getJSONArray("tools");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                AppModel m_li = new AppModel();
                m_li.setAppName(jo_inside.getString("app_name"));
                m_li.setCategory(jo_inside.getString("category"));
                m_li.setAppDownloads(jo_inside.getString("app_downloads"));
                m_li.setAppPackage(jo_inside.getString("app_package"));
                m_li.setAppRating(jo_inside.getString("app_rating"));
                m_li.setAppIcon(jo_inside.getString("app_icon"));
                formList.add(m_li);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Moreappsadapter always reports eight pages, so "tools" needs at least eight entries for
        // every page to be built.
        viewPager.setAdapter(new Moreappsadapter(getSupportFragmentManager(), formList));
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass directly, skipping this class's onBackPressed, so the
                // toolbar's home icon never shows the tile dialog.
                super.onBackPressed();
                return true;
            case R.id.menu_settings:
                // With no return here, control continues into default, and the superclass result
                // is returned.
                openFacebookPage(getApplicationContext());

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the URI to open: if the package com.facebook.katana is installed, a version code at
     * or above 3002850 gives a facewebmodal link wrapping FACEBOOK_URL, and a lower one gives a
     * page link with FACEBOOK_PAGE_ID. If the package is not found, it returns the plain web URL.
     */
    public String getFacebookPageURL(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Nothing catches startActivity here, so if no activity handles the URI it throws
     * ActivityNotFoundException.
     */
    public void openFacebookPage(Context context) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookPageURL(context);
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);
    }

    @Override
    public void onBackPressed() {
        // This flag from Home decides between the tile dialog and an ordinary back.
        if (com.misavio.fingerprintlockscreen.Home.checkMoreIntent) {
            showAppsDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called from BackgroundSplashTask.onPostExecute; any failure to start FullScreenAd is
     * ignored.
     */
    public void showAd() {
        try {
            Intent i = new Intent(this, FullScreenAd.class);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    public void showAppsDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.moreapps);
        // Back and outside touches do nothing, so the cancel button is the way to close the dialog
        // and exit is the way to leave the app.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        App1 = (ImageView) dialog.findViewById(R.id.app1);
        App2 = (ImageView) dialog.findViewById(R.id.app2);
        App3 = (ImageView) dialog.findViewById(R.id.app3);
        App4 = (ImageView) dialog.findViewById(R.id.app4);
        App5 = (ImageView) dialog.findViewById(R.id.app5);
        App6 = (ImageView) dialog.findViewById(R.id.app6);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        exit = (Button) dialog.findViewById(R.id.exit);
        // Icons load only when online and Home.top3 holds at least six entries, one per tile.
        // Otherwise the tiles keep whatever the layout gives them and open the fixed packages.
        if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6) {
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(0).getDesc())
                    .into(App1);
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(1).getDesc())
                    .into(App2);
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(2).getDesc())
                    .into(App3);
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(3).getDesc())
                    .into(App4);
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(4).getDesc())
                    .into(App5);
            Picasso.with(getApplicationContext())
                    .load(com.misavio.fingerprintlockscreen.Home.top3.get(5).getDesc())
                    .into(App6);
        }
        // One Animation instance is shared by all six tiles.
        Animation zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        App1.setAnimation(zoomin);
        App2.setAnimation(zoomin);
        App3.setAnimation(zoomin);
        App4.setAnimation(zoomin);
        App5.setAnimation(zoomin);
        App6.setAnimation(zoomin);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the home screen first, then ends this app's process.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {
                }
                finish();

            }
        });
        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog returns to the catalogue with the activity still open.
                dialog.dismiss();
            }
        });
        App1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tile n opens the store page for Home.top3 index n-1 when its icon came from there,
                // and for a fixed package name otherwise. The same pattern holds for all six tiles.
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(0).getPackageName());
                else
                    openStorePage("com.exampleapps.callernameannouncer");
            }
        });
        App2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(1).getPackageName());
                else
                    openStorePage("com.exampleapps.gpsroutefinder");
            }
        });
        App3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(2).getPackageName());
                else
                    openStorePage("com.exampleapps.flowerphotoframes");
            }
        });
        App4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(3).getPackageName());
                else
                    openStorePage("com.exampleapps.fingerprintbloodpressureprank");
            }
        });
        App5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(4).getPackageName());
                else
                    openStorePage("com.exampleapps.callerlocation");
            }
        });
        App6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.misavio.fingerprintlockscreen.Home.isInternetPresent && com.misavio.fingerprintlockscreen.Home.top3.size() >= 6)
                    openStorePage(com.misavio.fingerprintlockscreen.Home.top3.get(5).getPackageName());
                else
                    openStorePage("com.exampleapps.fakemoneyscannerprank");
            }
        });
        dialog.show();
    }

    public void openStorePage(String pack_name) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", pack_name)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * doInBackground sleeps SPLASH_SHOW_TIME on a worker thread, and onPostExecute then calls
     * showAd on the main thread. An interrupt only prints the trace and returns, so the ad opens
     * early.
     */
    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(SPLASH_SHOW_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }
}
