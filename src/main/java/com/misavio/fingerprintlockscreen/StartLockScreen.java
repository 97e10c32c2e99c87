package com.misavio.fingerprintlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the lock screen service and closes at once, showing nothing.
 */
public class StartLockScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, MyService.class));
        finish();
    }
}
