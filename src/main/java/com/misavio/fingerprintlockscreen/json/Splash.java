/*
 * First-run consent screen and launch gate, driven by the isFirst flag stored in the "moreapps"
 * preferences. On the first run the letsgo, privacy and terms controls stay visible and the
 * storage permission is requested; tapping letsgo stores false and opens AppLaunchScreen. On later
 * runs the controls are hidden, and a thread opens AppLaunchScreen after three seconds unless
 * onDestroy interrupts it first. Permission results and the denial dialog open AppLaunchScreen
 * only when isFirst is false, so on the first run the letsgo tap is what moves forward.
 */
package com.misavio.fingerprintlockscreen.json;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misavio.fingerprintlockscreen.AppLaunchScreen;
import com.misavio.fingerprintlockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
    /**
     * Matched in onRequestPermissionsResult to recognise this screen's request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Button letsgo;
    TextView privacy_policy, terms_and_conditions;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate; it keeps that value for this instance even after letsgo stores false.
     */
    boolean isFirst;
    /**
     * Only the later-run thread is assigned to this field; the other threads are locals, so
     * onDestroy interrupts this one alone.
     */
    Thread background;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.splash2);
        letsgo = (Button) findViewById(R.id.letsgo);
        privacy_policy = (TextView) findViewById(R.id.privacy);
        terms_and_conditions = (TextView) findViewById(R.id.terms_and_conditions);
        sp = this.getSharedPreferences("moreapps", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install takes the first-run path.
        isFirst = sp.getBoolean("isFirst", true);
        if (isFirst) {

            letsgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor = sp.edit();
                    editor.putBoolean("isFirst", false);
                    // commit writes before the next screen starts, so the next launch reads false.
                    editor.commit();
                    Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                    startActivity(i);
                    // Finishing keeps back from returning to the splash.
                    finish();
                }
            });
            privacy_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A failure to start a viewer for the page is ignored.
                        Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.exampleapps.example/privacy-policy.html")));
                        startActivity(i4);
                    } catch (Exception e) {
                    }
                }
            });
            terms_and_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.exampleapps.example/terms-and-conditions.html")));
                        startActivity(i4);
                    } catch (Exception e) {

                    }
                }
            });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isFirst) {
                letsgo.setVisibility(View.GONE);
                terms_and_conditions.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                Thread background = new Thread() {


                    public void run() {

                        try {

                            sleep(2000);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestStoragePermission();
                            } else {
                                if (!isFirst) {
                                    Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                                    startActivity(i);
                                }
                            }
                            finish();

                        } catch (Exception e) {
                        }
                    }
                };

                background.start();
            } else {
                if (!isFirst) {
                    letsgo.setVisibility(View.GONE);
                    terms_and_conditions.setVisibility(View.GONE);
                    privacy_policy.setVisibility(View.GONE);
                }
                // Asks for storage permission while the consent screen is shown; letsgo works
                // whatever the answer.
                requestStoragePermission();
            }
        } else {
            letsgo.setVisibility(View.GONE);
            terms_and_conditions.setVisibility(View.GONE);
            privacy_policy.setVisibility(View.GONE);
            // Later runs need no tap. After three seconds this thread opens AppLaunchScreen and
            // closes the splash, unless the splash is destroyed first.
            background = new Thread() {
                public void run() {

                    try {

                        // An interrupt from onDestroy throws here and is caught, so neither
                        // startActivity nor finish runs.
                        sleep(3000);

                        Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                        startActivity(i);

                        finish();

                    } catch (Exception e) {
                    }
                }
            };
            // start thread
            background.start();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending later-run launch when the splash goes away first.
        if (background != null) background.interrupt();
    }

    /**
     * Collects the permissions not yet granted, which here can only be WRITE_EXTERNAL_STORAGE, and
     * asks the system for them under PERMISSION_REQUEST_CODE; both request branches send the same
     * list. With nothing to ask for and isFirst false, a thread opens AppLaunchScreen after two
     * seconds.
     */
    private void requestStoragePermission() {
        permissionsNeeded = new ArrayList<String>();

        List<String> permissionsList = new ArrayList<String>();
        // Example: not granted and no rationale due gives addPermission false, so the list holds
        // the permission and permissionsNeeded holds its name.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                ActivityCompat.requestPermissions(Splash.this, permissionsList.toArray(new String[permissionsList.size()]),
                        PERMISSION_REQUEST_CODE);
                return;
            }
            ActivityCompat.requestPermissions(Splash.this, permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSION_REQUEST_CODE);
            return;
        } else if (!isFirst) {
            Thread background = new Thread() {

                public void run() {

                    try {

                        sleep(2000);
                        if (!isFirst) {
                            Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                            startActivity(i);
                        }
                        finish();

                    } catch (Exception e) {
                    }
                }
            };

            background.start();
        }
    }

    List<String> permissionsNeeded;

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is not granted and no rationale is due; otherwise it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE: {
                // Fill with actual results from user
                int count = 0;
                // Grants are counted only when the results match the requested permissions one to
                // one. Otherwise count stays 0.
                if (grantResults.length == permissions.length) {

                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            count++;
                        }
                    }
                }
                // With the one requested permission granted, count 1 equals length 1; a denial,
                // asked with or without a rationale, leaves count 0.
                if (count == permissions.length) {
                    // All Permissions Granted
                    if (!isFirst) {
                        // Only later runs move on from here; the splash is not finished at this
                        // point.
                        Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                        startActivity(i);
                    }

                } else {
                    // Permission Denied
                    showPermissionDeniedDialog();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out of it. OK opens AppLaunchScreen
     * only when isFirst is false; on a first run it just closes the dialog and leaves the splash
     * showing.
     */
    public void showPermissionDeniedDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
        builder.setTitle("Sorry, Permissions Denied.");


        String str = "Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.";
        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface adialog, int pos) {
                if (!isFirst) {
                    Intent i = new Intent(getBaseContext(), AppLaunchScreen.class);
                    startActivity(i);
                }

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
