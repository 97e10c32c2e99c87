/*
 * Runs the app's main settings screen. On each create it counts launches to decide whether to ask
 * for a rating, shows a banner ad with a fallback, applies the stored lock state to the system
 * keyguard, starts StartLockScreen, and wires the buttons to the other screens. When online,
 * DownloadJSON fetches a JSON chart list on a background thread and sorts its items into static
 * lists that other classes read. Afterwards it either calls showAd or loads an interstitial, whose
 * error callback falls back to showAd once; offline, BackgroundSplashTask waits three seconds and
 * then calls showAd. The static showadcheck flag gates showAd, and any navigation button clears
 * it.
 */
package com.misavio.fingerprintlockscreen;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.misavio.fingerprintlockscreen.json.AppModelRetroFit;
import com.misavio.fingerprintlockscreen.json.FullScreenAd;
import com.misavio.fingerprintlockscreen.json.Item;
import com.misavio.fingerprintlockscreen.json.JSONfunctions;
import com.misavio.fingerprintlockscreen.json.MainActivity2;
import com.misavio.fingerprintlockscreen.json.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ActionBarActivity implements InterstitialAdListener {
    /**
     * Maps a category name to an item; each put overwrites, so only the last item of each ordinary
     * category is kept.
     */
    public static HashMap<String, Item> allValues;
    /**
     * Holds one entry per ordinary category (any name other than TOP3, FULL SCREEN ADS or FULL),
     * each with that category's items.
     */
    public static ArrayList<AppModelRetroFit> appModel;
    public static ArrayList<Item> top3;
    static ArrayList<HashMap<String, String>> arraylist;
    static Button app_hub;
    static Button lockEnable;
    static Button more;
    static Button preview;
    static Button setColor;
    static Button themes;
    /**
     * Holds items from the "FULL" category; whether it is non-empty decides between showAd and the
     * interstitial after a download.
     */
    static ArrayList<Item> ads;
    /**
     * Gets the category and package of the first listed full-screen app that is not installed;
     * both keep their earlier values when every listed app is installed.
     */
    public static String fullAd1;
    public static String full_pack;
    /**
     * Reset on every onCreate, so onError falls back to showAd at most once per creation.
     */
    public static boolean checkError;
    static RelativeLayout layout;
    public static Boolean isInternetPresent = false;
    /**
     * Mirrors the stored lock value: true for 2, false for 1.
     */
    static Boolean islock = false;
    /**
     * Replaced with a new list for each category in DownloadJSON, so each AppModelRetroFit gets
     * its own list.
     */
    static ArrayList<Item> item;
    /**
     * Set false when the app hub is opened from here and true when back is pressed.
     */
    public static boolean checkMoreIntent = true;
    /**
     * While true, showAd may open FullScreenAd; showAd and every navigation button set it false.
     */
    public static boolean showadcheck = true;
    static ArrayList<Item> full_screen;
    public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    // one lock for every Home, so that lock off re-enables the lock that an earlier Home disabled
    static KeyguardManager.KeyguardLock kl;
    KeyguardManager km;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreference;
    String jsonString;
    JSONArray jsonarray;
    JSONArray jsonarray1;
    JSONObject jsonobject;
    private ShareActionProvider mShareActionProvider;
    Button cancel;
    Button exit;
    Button facebook;
    AdView adView;
    /**
     * Launch count read before it is incremented.
     */
    private int posi;
    private com.facebook.ads.InterstitialAd interstitialAd_fb;
    /**
     * Milliseconds that BackgroundSplashTask sleeps before calling showAd.
     */
    private static final int SPLASH_SHOW_TIME = 3000;
    RelativeLayout rel3;
    AdView adView1;
    ImageView app1, app2, app3, App1, App2, App3, App4, App5, App6, App7, App8, App9;
    com.facebook.ads.AdView fb_adview;
    SharedPreferences app_Preferences1;
    ImageView img;
    Bitmap bmp;
    Intent i3;
    Intent i4;
    Intent i5;
    Intent i6;

    /**
     * Builds a new interstitial on each call with this activity as listener, so onAdLoaded shows
     * it as soon as it arrives and onError may fall back to showAd.
     */
    private void loadInterstitialAdFB() {

        interstitialAd_fb = new com.facebook.ads.InterstitialAd(getApplicationContext(), innerstialIDFB);

        interstitialAd_fb.setAdListener(this);
        interstitialAd_fb.loadAd();
    }

    /**
     * Both ads are created only on some paths (the interstitial only when the download leaves ads
     * empty), hence the null checks before releasing them.
     */
    public void onDestroy() {
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (fb_adview != null) {
            fb_adview.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#127266")));
        getSupportActionBar().setTitle("Fingerprint Lock Screen");
        km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Created once and kept in the static field, so later instances reuse it.
        if (kl == null) kl = km.newKeyguardLock("IN");
        checkError = false;
        // Ensures the FingerprintLock folder exists on external storage, where
        // createImageFromBitmap writes; any failure is ignored.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String projDir = dirPath + "/FingerprintLock/";
        File f = new File(projDir);
        try {
            if (!f.exists())
                f.mkdirs();

        } catch (Exception e) {
        }

        // The static collections are recreated on every create, so a new download does not append
        // to earlier results.
        allValues = new HashMap<>();
        appModel = new ArrayList<>();
        top3 = new ArrayList<>();
        full_screen = new ArrayList<>();
        ads = new ArrayList<>();
        isInternetPresent = Utils.isConnectingToInternet(getApplicationContext());
        try {
            // The "fingerprint" file stores the lock state under key "fingerprint": absent or 0
            // before first run, 1 with the keyguard re-enabled, 2 with it disabled.
            sharedPreference = getSharedPreferences("fingerprint", MODE_PRIVATE);
            lockEnable = (Button) findViewById(R.id.button1);
            preview = (Button) findViewById(R.id.button2);
            app_hub = (Button) findViewById(R.id.button_more);
            themes = (Button) findViewById(R.id.button4);
            setColor = (Button) findViewById(R.id.button5);
            more = (Button) findViewById(R.id.button6);
            layout = (RelativeLayout) findViewById(R.id.relativeLayout);
        } catch (Exception e) {
        }


        try {
            // Launch counter: the first launch reads 0 and stores 1, so posi is 0 and no dialog
            // appears; the second launch reads 1 and the dialog shows.
            app_Preferences1 = PreferenceManager
                    .getDefaultSharedPreferences(this);
            posi = app_Preferences1.getInt("posi", 0);
            SharedPreferences.Editor editor = app_Preferences1.edit();
            editor.putInt("posi", posi + 1);
            editor.commit();
        } catch (Exception e) {

        }

        // Ask for a rating on early launches; agreeing moves the counter past the range
        try {
            app_Preferences1 = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // posi 1 to 25 covers launches two through twenty-six; tapping YES stores 30, which
            // keeps later reads above the range.
            if (posi >= 1 && posi <= 25) {
                showDialog();
            }
        } catch (Exception e) {
        }
        try {
            // Banner is added to the fb_adv container, aligned to the bottom; if it fails, onError
            // loads the Google AdView from the layout instead.
            fb_adview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.fb_adv);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.addView(fb_adview, lp);

            fb_adview.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    try {

                        adView = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            fb_adview.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // First run: the lock is enabled by default
            if (sharedPreference.getInt("fingerprint", 0) == 0) {
                try {
                    editor = sharedPreference.edit();
                    editor.putInt("fingerprint", 2);
                    editor.commit();
                    kl.disableKeyguard();
                } catch (Exception e) {
                }
            }
            // After the first-run write the key exists, so the else branch runs only when that
            // write threw.
            if (sharedPreference.contains("fingerprint")) {
                int lk = sharedPreference.getInt("fingerprint", 0);
                if (lk == 1) {
                    islock = false;
                    lockEnable.setBackgroundResource(R.drawable.unlock);
                }
                if (lk == 2) {
                    // Value 2 disables the keyguard again on every create, keeping the state in
                    // effect after the activity is recreated.
                    kl.disableKeyguard();
                    islock = true;
                    lockEnable.setBackgroundResource(R.drawable.lock);
                }
            } else {
                lockEnable.setBackgroundResource(R.drawable.lock);
            }
        } catch (Exception e) {
        }

        try {
            // StartLockScreen is started on every create, before the button handlers or the
            // download are set up.
            Intent intent = new Intent(this, StartLockScreen.class);
            startActivity(intent);
        } catch (Exception e) {
        }
        // Toggles between the two stored states: the lock icon with value 2 and the keyguard
        // disabled, or the unlock icon with value 1 and the keyguard re-enabled. The next onCreate
        // reads the value back.
        lockEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (islock) {
                        islock = false;
                        lockEnable.setBackgroundResource(R.drawable.unlock);
                        editor = sharedPreference.edit();
                        editor.putInt("fingerprint", 1);
                        editor.commit();
                        kl.reenableKeyguard();
                    } else {
                        islock = true;
                        lockEnable.setBackgroundResource(R.drawable.lock);
                        editor = sharedPreference.edit();
                        editor.putInt("fingerprint", 2);
                        editor.commit();
                        kl.disableKeyguard();

                    }
                } catch (Exception e) {
                }
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Clearing the flag stops a pending ad from the download or splash task from
                // opening after the user navigates away.
                showadcheck = false;
                Intent i = new Intent(Home.this, Preview.class);
                startActivity(i);

            }
        });


        app_hub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    showadcheck = false;
                    // Marks that the hub was entered from the app hub button, not from the back
                    // button.
                    checkMoreIntent = false;
                    Intent i = new Intent(getApplicationContext(), MainActivity2.class);
                    Home.this.startActivity(i);
                } catch (Exception e) {
                }
            }

        });

        themes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showadcheck = false;
                Intent i = new Intent(getApplicationContext(), Themes.class);
                Home.this.startActivity(i);
            }
        });


        setColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showadcheck = false;
                Intent i2 = new Intent(getApplicationContext(), TimeNDate.class);
                Home.this.startActivity(i2);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    showadcheck = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://search?q=pub:Example+Developer")));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // Both branches end in the ad logic: the download picks showAd or the interstitial, and
        // the offline branch calls showAd after the delay.
        if (Utils.isConnectingToInternet(getApplicationContext())) {
            try {
                new DownloadJSON().execute();
            } catch (Exception e) {

            }
        } else {
            try {
                new BackgroundSplashTask().execute();
            } catch (Exception e) {

            }
        }


        // When the launching intent carries AnotherActivity="True", the image and package_name
        // extras are forwarded to AnotherActivity and Home finishes; the lock screen and ad work
        // above have already started by then.
        String pack = null;
        String image = null;
        Boolean isTrue = false;
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equals("package_name"))
                    pack = value;
                if (key.equals("image"))
                    image = value;
                if (key.equals("AnotherActivity") && value.equals("True"))
                    isTrue = true;
            }
            if (isTrue) {
                Intent intent = new Intent(this, AnotherActivity.class);
                intent.putExtra("image", image);
                intent.putExtra("package_name", pack);
                startActivity(intent);
                finish();
            }
        }
        subscribeToPushService();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menushare, menu);

        MenuItem item = menu.findItem(R.id.menu_share);

        // The share menu item's provider gets the fixed share intent from getDefaultIntent.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        mShareActionProvider.setShareIntent(getDefaultIntent());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.aboutus:
                try {

                    Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.developer.example")));
                    startActivity(i6);
                } catch (Exception e) {
                }
                return true;
            case R.id.likeus:
                try {

                    Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/ExampleDeveloper")));
                    startActivity(i6);
                } catch (Exception e) {
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fingerprint Lock Screen App");
        // The store link is built from this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Please Download Fingerprint Lock Screen App from Google Play: https://play.google.com/store/apps/details?id=" + getPackageName());
        return intent;
    }


    /**
     * Compresses to JPEG at quality 40 and saves under FingerprintLock with the current time in
     * milliseconds as the file name, then toasts the full path. A failure while writing shows the
     * external storage toast instead; any other failure is ignored silently.
     */
    public void createImageFromBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

            String folder_main = "FingerprintLock";

            String fpath = Environment.getExternalStorageDirectory() + "/" + folder_main
                    + "/";
            File f = new File(fpath);
            try {
                if (!f.exists())
                    f.mkdirs();

            } catch (Exception e) {
            }
            // The timestamp name makes a clash unlikely; an existing file with the same name is
            // deleted first.
            fpath = fpath + String.valueOf(System.currentTimeMillis()) + ".jpeg";
            File f2 = new File(fpath);
            try {
                if (f2.exists())
                    f2.delete();
                f2.createNewFile();
                FileOutputStream fo = new FileOutputStream(f2);
                fo.write(bytes.toByteArray());
                fo.close();
                Toast.makeText(getApplicationContext(),
                        "Image Saved to " + fpath + ".", Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                Toast.makeText(Home.this,
                        "External Storage not detected", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Does not call super, so back opens MainActivity2 instead of finishing this screen.
     */
    public void onBackPressed() {
        checkMoreIntent = true;
        Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
        startActivity(intent);
    }

    /**
     * Opens FullScreenAd at most once while the flag stays false, because the flag is cleared
     * before the activity starts.
     */
    public void showAd() {
        try {
            if (showadcheck == true) {
                showadcheck = false;
                Intent i = new Intent(Home.this, FullScreenAd.class);
                startActivity(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports whether the package is known to the PackageManager; a NameNotFoundException means it
     * is not installed.
     */
    boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Performs blocking network I/O, so it must run off the main thread; any exception, including
     * a bad URL, returns null.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "src name");
            is.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; onCreate uses
     * Utils.isConnectingToInternet instead.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * YES writes 30 to the launch counter before opening the store page, so the dialog stops even
     * if the store cannot be opened; NO only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("Rate App");
        alertbox.setMessage("Love this App..?\nPlease rate it 5 stars.");
        alertbox.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        {
                            SharedPreferences.Editor editor = app_Preferences1.edit();
                            editor.putInt("posi", 30);
                            editor.commit();

                            try {
                                Intent i4 = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(String
                                                .format("market://details?id=%1$s",
                                                        getPackageName())));
                                startActivity(i4);
                            } catch (Exception e) {
                                Toast.makeText(Home.this,
                                        "Exception occured", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
        alertbox.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int arg1) {
                        dialog1.cancel();
                    }
                });
        alertbox.show();

    }

    public void openStorePage(String pack_name) {
        Intent i5;
        i5 = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", pack_name)));
        // NEW_TASK lets the store activity start even when this is called from a non-activity
        // context.
        i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i5);

    }

    /**
     * Every listed key is required: a missing key or wrong type throws JSONException, which ends
     * the whole parse in doInBackground and keeps only items added so far.
     */
    public Item assignValues(int j, JSONArray jsonarray1) throws JSONException {
        JSONObject obj = jsonarray1.getJSONObject(j);
        Item model = new Item();
        model.setName(obj.getString("name"));
        model.setBanner(obj.getString("banner"));
        model.setCategory(obj.getString("category"));
        model.setApp(obj.getString("app"));
        model.setDesc(obj.getString("desc"));
        model.setDownloads(obj.getString("downloads"));
        model.setId(obj.getString("id"));
        model.setImage(obj.getString("image"));
        model.setIsWeb(obj.getBoolean("is_web"));
        model.setOrder(obj.getInt("order"));
        model.setPackageName(obj.getString("package_name"));
        model.setRating(obj.getString("rating"));
        model.setTrackingUrl(obj.getString("tracking_url"));
        model.setUrl(obj.getString("url"));
        return model;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Falls back to the in-house full-screen ad only on the first interstitial error after
     * onCreate.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        if (!checkError) {
            showAd();
            checkError = true;
        }
    }

    /**
     * The interstitial is shown as soon as it loads, with no further check.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Runs the chart download and parsing on a background thread and picks the ad path on the main
     * thread afterwards.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Blocking call, run only on the background thread; the response must be a JSON array
            // of categories, each with a name and an items array.
            jsonString = JSONfunctions
                    .getJSONfromURL("http://api.developer.example/applinks/charts/all/all");
            try {
                jsonarray = new JSONArray(jsonString);
                for (int i = 0; i < jsonarray.length(); i++) {
                    AppModelRetroFit model1 = new AppModelRetroFit();
                    Home.item = new ArrayList<Item>();
                    jsonobject = jsonarray.getJSONObject(i);
                    jsonarray1 = jsonobject.getJSONArray("items");
                    model1.setName(jsonobject.getString("name"));
                    // Routes each category by exact name: TOP3 to top3, FULL SCREEN ADS to
                    // full_screen, FULL to ads, and any other name to item, allValues and
                    // appModel.
                    if (jsonobject.getString("name").equals("TOP3")) {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            Item model = assignValues(j, jsonarray1);
                            top3.add(model);
                        }
                        // The sorted list returned by Utils.sort replaces top3.
                        top3 = new Utils().sort(top3);
                    } else if (jsonobject.getString("name").equals("FULL SCREEN ADS")) {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            Item model = assignValues(j, jsonarray1);
                            full_screen.add(model);
                        }
                    } else if (jsonobject.getString("name").equals("FULL")) {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            Item model = assignValues(j, jsonarray1);
                            ads.add(model);
                        }
                    } else {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            Item model = assignValues(j, jsonarray1);
                            item.add(model);
                            allValues.put(jsonobject.getString("name"), model);
                        }
                        model1.setItems(item);
                        appModel.add(model1);
                    }
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            new Utils().sort(full_screen);
            // Pick the first advertised app that is not installed yet
            for (int i = 0; i < full_screen.size(); i++) {
                if (!Utils.isPackageInstalled(full_screen.get(i).getPackageName(), getApplicationContext())) {
                    fullAd1 = full_screen.get(i).getCategory();
                    full_pack = full_screen.get(i).getPackageName();
                    break;
                }
            }

            // A non-empty FULL category shows the in-house ad; otherwise the interstitial is
            // loaded, and its onError may still call showAd.
            if (ads.size() > 0) {
                showAd();
            } else {
                loadInterstitialAdFB();
            }

        }
    }

    /**
     * Used only when offline: waits SPLASH_SHOW_TIME on a background thread, then calls showAd on
     * the main thread.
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

    /**
     * Subscribes to the "news" topic for push messages; the returned token is not kept, so the
     * call only makes sure a token is requested.
     */
    private void subscribeToPushService() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseInstanceId.getInstance().getToken();
    }
}
