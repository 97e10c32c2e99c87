/*
 * Lets the user pick one of eight bundled backgrounds from a grid. Tapping cell p stores p+1 under
 * "background" in the "background" preferences, which is the key Preview reads to choose bg1 to
 * bg8, and then the screen closes. A Facebook banner is added at the bottom of the fb_adv
 * container. If the banner reports an error, the Google AdView already in the layout loads a
 * request instead.
 */
package com.misavio.fingerprintlockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Themes extends ActionBarActivity{

	GridView grid;
	SharedPreferences sharedPreference;
	SharedPreferences.Editor editor;
	/**
	 * The order matters: index p must hold bg(p+1), because the click handler stores position plus
	 * one and Preview maps that number back to bgN.
	 */
	int[] images = new int[] { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,R.drawable.bg4, R.drawable.bg5
			, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8 };
	com.facebook.ads.AdView fb_adview;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themes);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#127266")));
		getSupportActionBar().setTitle("Default Backgrounds");

		sharedPreference=getSharedPreferences("background",Context.MODE_PRIVATE);

		grid = (GridView) findViewById(R.id.grid);
		// Here images is the inner adapter type. Inside the adapter, images.length and images[...]
		// resolve to the array field.
		images i = new images();
		grid.setAdapter(i);

		try {
			// Any exception while building, attaching or loading the banner is caught and printed,
			// and the page then shows no Facebook ad.
			fb_adview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

			// Find the Ad Container
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.fb_adv);

			// Add the ad view to your activity layout
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(fb_adview, layoutParams);

			// Set an ad listener to notify on error (including 'no fill')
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

				public void onAdClicked(Ad arg0) {
				}
			});

			// Request an ad
			fb_adview.loadAd();

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Each branch saves with commit, which writes before finish() runs, so Preview sees the
		// new value the next time it is created. For example, tapping the third cell (position 2)
		// stores 3, and Preview then shows bg3.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {

				if (position == 0) {
					editor = sharedPreference.edit();
					editor.putInt("background", 1);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image1 selected",
							Toast.LENGTH_SHORT).show();
					finish();

				}
				if (position == 1) {

					editor = sharedPreference.edit();
					editor.putInt("background", 2);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image2 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 2) {

					editor = sharedPreference.edit();
					editor.putInt("background", 3);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image3 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 3) {

					editor = sharedPreference.edit();
					editor.putInt("background", 4);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image4 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 4) {

					editor = sharedPreference.edit();
					editor.putInt("background", 5);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image5 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 5) {

					editor = sharedPreference.edit();
					editor.putInt("background", 6);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image6 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 6) {

					editor = sharedPreference.edit();
					editor.putInt("background", 7);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image7 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				if (position == 7) {

					editor = sharedPreference.edit();
					editor.putInt("background", 8);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Image8 selected",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}
		});



	}

	@Override
	protected void onDestroy() {
		// fb_adview is null when its construction threw, so the guard skips destroy in that case.
		if (fb_adview != null) {
			fb_adview.destroy();
		}
		super.onDestroy();
	}


	/**
	 * getItem and getItemId return placeholders; the click listener uses only the position.
	 */
	public class images extends BaseAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {


			// Inflates a new item view on every call, with no parent, and sets its background to
			// the image at this position.
			View view = getLayoutInflater().inflate(R.layout.image, null);

			ImageView img = (ImageView)view.findViewById(R.id.bgimages);
			img.setBackgroundResource(images[arg0]);

			return view;

		}

	}
}
