package com.misavio.fingerprintlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image of a push promotion; a tap opens the promoted app's store page.
 */
public class AnotherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.another);
        final String pack = getIntent().getStringExtra("package_name");
        ImageView promo = (ImageView) findViewById(R.id.promo);
        Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("image")).into(promo);
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
            }
        });
    }
}
