package com.misavio.fingerprintlockscreen.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.misavio.fingerprintlockscreen.Home;
import com.misavio.fingerprintlockscreen.R;
import com.squareup.picasso.Picasso;

/**
 * The house ad picked by Home: its image, a tap opens its store page, close ends it. With no ad
 * picked it ends at once.
 */
public class FullScreenAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Home.fullAd1 == null) {
            finish();
            return;
        }
        setContentView(R.layout.fullscreenad);
        ImageView image = (ImageView) findViewById(R.id.ad_image);
        Picasso.with(getApplicationContext()).load(Home.fullAd1).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Home.full_pack)));
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
