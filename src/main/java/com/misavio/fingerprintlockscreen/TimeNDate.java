/*
 * Settings screen that reads four on/off options (date, time, vibration, sound) from the
 * "fingerprint" preferences file, shows each one as a button background, and on every tap flips
 * the option and commits it at once. Two color buttons open a picker that stores a date or time
 * color, and a context menu stores a scan count. Alongside, a Facebook interstitial and banner are
 * loaded in onCreate, and each falls back to an AdMob ad when its error callback fires.
 */
package com.misavio.fingerprintlockscreen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class TimeNDate extends ActionBarActivity implements
		InterstitialAdListener {

	/**
	 * Facebook banner built in onCreate's try block, added to the fb_adv container, and destroyed
	 * in onDestroy.
	 */
	com.facebook.ads.AdView fb_adview;
	private InterstitialAd interstitial;

	public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
	AdView adView;
	/**
	 * Static, so all instances of this class share it; onCreate clears it and onError sets it, so
	 * the AdMob interstitial fallback is requested at most once between onCreate calls.
	 */
	public static boolean checkError;
	private com.facebook.ads.InterstitialAd interstitialAd_fb;

	/**
	 * These four flags mirror preference keys of the same names; the false initial values are
	 * replaced in onCreate, where the stored value is read with a default of true.
	 */
	Boolean datechecked=false;
	Boolean timechecked=false;
	Boolean vibratechecked = false;
	Boolean soundchecked=false;

	SharedPreferences sharedPreference;
	/**
	 * Shared by every write below: each write takes a fresh editor from edit() and commits it
	 * synchronously before returning.
	 */
	SharedPreferences.Editor editor;

	Button datecheck,timecheck,dlay2,tlay2;
	Button vibrate;
	Button scanning_count;
	Button sound;
	/**
	 * Tells colorpicker's onOk which key to write; the date color button sets it true and the time
	 * color button sets it false just before opening the dialog.
	 */
	Boolean isDate=false;

	/**
	 * This activity is the listener, so a successful load reaches onAdLoaded, which shows the ad
	 * at once, and a failure reaches onError, which starts the AdMob fallback.
	 */
	private void loadInterstitialAdFB() {
		interstitialAd_fb = new com.facebook.ads.InterstitialAd(
				getApplicationContext(), innerstialIDFB);
		interstitialAd_fb.setAdListener(this);
		interstitialAd_fb.loadAd();
	}

	@Override
	public void onDestroy() {
		// The Facebook interstitial and banner are created in onCreate, so they are normally present
		// here. They are released before the activity is torn down.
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
		setContentView(R.layout.setcolor);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#127266")));
		getSupportActionBar().setTitle("Settings");

		// With true as the default for all four keys, a fresh install shows every option as
		// enabled until the user turns it off.
		sharedPreference = getSharedPreferences("fingerprint", MODE_PRIVATE);
		datechecked = sharedPreference.getBoolean("datechecked", true);
		timechecked = sharedPreference.getBoolean("timechecked", true);
		vibratechecked = sharedPreference.getBoolean("vibratechecked", true);
		soundchecked = sharedPreference.getBoolean("soundchecked", true);

		// Cleared before the interstitial is requested so that a failure of this load can still
		// trigger the AdMob fallback.
		checkError = false;

		loadInterstitialAdFB();

		// If anything in building the banner throws, the stack trace is printed and onCreate
		// continues, so the buttons below are still wired.
		try {
			// FACEBOOK
			fb_adview = new com.facebook.ads.AdView(this,
					"YOUR_FB_BANNER_PLACEMENT_ID",
					AdSize.BANNER_HEIGHT_50);

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.fb_adv);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Pins the banner to the bottom edge of the fb_adv container at full width.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addView(fb_adview, params);

			fb_adview.setAdListener(new AdListener() {

				@Override
				public void onError(Ad arg0, AdError arg1) {
					// Fall back to the AdMob banner when the Facebook banner fails
					try {
						// The AdMob banner in the layout is only requested here, after the
						// Facebook banner reports an error.
						adView = (AdView) findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad arg0) {

				}

				@Override
				public void onAdClicked(Ad arg0) {

				}
			});
			fb_adview.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sound = (Button)findViewById(R.id.sound);
		if (soundchecked)
		sound.setBackgroundResource(R.drawable.soundon);
		else 
			sound.setBackgroundResource(R.drawable.soundoff);
		
		 // Every toggle below follows the same steps: flip the in-memory flag, swap the
		 // background, then commit the new value. For example, with soundchecked true, a tap sets
		 // it to false, shows soundoff and stores "soundchecked" = false.
		 sound.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
                if(!soundchecked)   {

                	soundchecked = true;
                	sound.setBackgroundResource(R.drawable.soundon);

                	editor = sharedPreference.edit(); 
                	editor.putBoolean("soundchecked", true);
                	editor.commit();
                    
                }
                else {

                	soundchecked = false;
                	sound.setBackgroundResource(R.drawable.soundoff);

                	editor = sharedPreference.edit(); 
                	editor.putBoolean("soundchecked", false);
                	editor.commit();
                } 
                
            }
        });

		vibrate = (Button)findViewById(R.id.vibration);
		// The scan count button opens its menu on a plain tap instead of requiring a long press.
		scanning_count = (Button)findViewById(R.id.button3);
		if (vibratechecked)
			vibrate.setBackgroundResource(R.drawable.vibratechecked);
		else 
			vibrate.setBackgroundResource(R.drawable.vibrate);

		vibrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!vibratechecked)   {

					vibratechecked = true;
					vibrate.setBackgroundResource(R.drawable.vibratechecked);

					editor = sharedPreference.edit(); 
					editor.putBoolean("vibratechecked", true);
					editor.commit();

				}
				else {

					vibratechecked = false;
					vibrate.setBackgroundResource(R.drawable.vibrate);

					editor = sharedPreference.edit(); 
					editor.putBoolean("vibratechecked", false);
					editor.commit();
				}
			}
		});
		
		scanning_count.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            	// openContextMenu shows the same menu a long press would, so both paths go through
            	// onCreateContextMenu and onContextItemSelected.
            	registerForContextMenu(scanning_count);
            	openContextMenu(scanning_count);
                
            }
        });
		
		// Registering here also lets a long press on the button open the count menu.
		registerForContextMenu(scanning_count);

		datecheck = (Button)findViewById(R.id.showdate);
		dlay2 = (Button)findViewById(R.id.setdatecolor);
		if (datechecked)
			datecheck.setBackgroundResource(R.drawable.showdatechecked);
		else 
			datecheck.setBackgroundResource(R.drawable.showdate);
		
		datecheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!datechecked)   {

					datechecked = true;
					datecheck.setBackgroundResource(R.drawable.showdatechecked);

					editor = sharedPreference.edit(); 
					editor.putBoolean("datechecked", true);
					editor.commit();

				}
				else {

					datechecked = false;
					datecheck.setBackgroundResource(R.drawable.showdate);

					editor = sharedPreference.edit(); 
					editor.putBoolean("datechecked", false);
					editor.commit();
				}
			}
		});

		// The date color button sets isDate before opening the picker so that the chosen color is
		// stored under "dcolor".
		dlay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDate=true;
				colorpicker();
			}
		});

		timecheck = (Button)findViewById(R.id.showtime);
		tlay2 = (Button)findViewById(R.id.settimecolor);
		if (timechecked)
			timecheck.setBackgroundResource(R.drawable.showtimechecked);
		else 
			timecheck.setBackgroundResource(R.drawable.showtime);

		timecheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!timechecked)   {

					timechecked = true;
					timecheck.setBackgroundResource(R.drawable.showtimechecked);

					editor = sharedPreference.edit(); 
					editor.putBoolean("timechecked", true);
					editor.commit();

				}
				else {

					timechecked = false;
					timecheck.setBackgroundResource(R.drawable.showtime);

					editor = sharedPreference.edit(); 
					editor.putBoolean("timechecked", false);
					editor.commit();
				}
			}
		});

		// The time color button clears isDate so that the chosen color is stored under "tcolor".
		tlay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDate=false;
				colorpicker();
			}
		});
	}


	public void colorpicker(){
		// The dialog always opens at Color.BLUE rather than at the stored color. Which key gets
		// written is decided by isDate when OK is pressed.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(TimeNDate.this, Color.BLUE, new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				if (isDate){

					editor = sharedPreference.edit(); 
					editor.putInt("dcolor", color);
					editor.commit();
				}else{
					
					editor = sharedPreference.edit(); 
					editor.putInt("tcolor", color);
					editor.commit();
				}

			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});

		dialog.show();
	}
	
	
	/**
	 * Sets the header, then inflates the count menu. scanning_count is the only view this class
	 * registers, so this menu is the only one it builds.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
	        ContextMenuInfo menuInfo)   {
	    
	    menu.setHeaderTitle("Set Finger Scanning Count");
	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.count, menu); 
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	}


	/**
	 * Each item stores under "setcount" a value one greater than its item number: count1 stores 2,
	 * count5 stores 6 and count9 stores 10. A toast then shows the stored number, and ids not
	 * listed store nothing.
	 */
	public boolean onContextItemSelected(MenuItem item)  {
	    
	    switch(item.getItemId())
	       {
	       
	       case R.id.count1:
		{
			
			editor = sharedPreference.edit();
			editor.putInt("setcount", 2);
			editor.commit();
				
			Toast.makeText(getApplicationContext(), "2 selected", Toast.LENGTH_SHORT).show();
			break;
		}

		case R.id.count2:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 3);
			editor.commit();

			Toast.makeText(getApplicationContext(), "3 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count3:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 4);
			editor.commit();

			Toast.makeText(getApplicationContext(), "4 selected", Toast.LENGTH_SHORT).show();
			break;

		}
	

		case R.id.count4:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 5);
			editor.commit();


			Toast.makeText(getApplicationContext(), "5 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count5:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 6);
			editor.commit();

			Toast.makeText(getApplicationContext(), "6 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count6:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 7);
			editor.commit();

			Toast.makeText(getApplicationContext(), "7 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count7:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 8);
			editor.commit();

			Toast.makeText(getApplicationContext(), "8 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count8:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 9);
			editor.commit();

			Toast.makeText(getApplicationContext(), "9 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
		case R.id.count9:
		{

			editor = sharedPreference.edit();
			editor.putInt("setcount", 10);
			editor.commit();

			Toast.makeText(getApplicationContext(), "10 selected", Toast.LENGTH_SHORT).show();
			break;

		}
		
	            
	        }
	       
	       // Every item, handled or not, returns the superclass result.
	       return super.onContextItemSelected(item);
	}  

	@Override
	public void onAdClicked(Ad arg0) {

	}

	@Override
	public void onAdLoaded(Ad arg0) {
		// The interstitial is shown as soon as it finishes loading, which can interrupt the
		// settings screen.
		interstitialAd_fb.show();
	}

	@Override
	public void onError(Ad arg0, AdError arg1) {
		// Facebook interstitial failed: fall back to AdMob, only once per screen
		if (!checkError) {
			try {
				// Each call inside the checkError guard creates a new AdMob interstitial, which
				// replaces any earlier one held in this field.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			} catch (Exception e) {
			}

			try {
				// The listener is attached after loadAd is called; when the ad loads, it routes
				// through displayInterstitial, which checks isLoaded before showing.
				interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
			} catch (Exception e) {
			}
			// Set whether or not the two blocks above threw, so a later Facebook error does not
			// retry AdMob until onCreate clears the flag.
			checkError = true;
		}

	}

	@Override
	public void onInterstitialDismissed(Ad arg0) {

	}

	@Override
	public void onInterstitialDisplayed(Ad arg0) {

	}


	/**
	 * Shows the AdMob interstitial only when isLoaded reports true; otherwise the call does
	 * nothing.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
