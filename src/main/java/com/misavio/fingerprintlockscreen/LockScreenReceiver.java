/*
 * Reacts to system broadcasts by turning the keyguard on or off and launching the lock-screen
 * activity, according to the int mode stored under "fingerprint" in the "fingerprint" preferences.
 * Mode 2 disables the keyguard and starts LockScreenAppActivity on screen off or boot, guarded by
 * the static wasScreenOn flag. Every other mode re-enables the keyguard and clears the flag.
 */
package com.misavio.fingerprintlockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LockScreenReceiver extends BroadcastReceiver {
    // one lock for every broadcast, so that lock off re-enables the lock that screen off disabled
    static KeyguardManager.KeyguardLock kl;
    public static boolean wasScreenOn = false;
    SharedPreferences sharedPreference;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreference = context.getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
        if (kl == null) kl = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("IN");

        // With no key saved, the first read returns 2 and passes the check, then the second read
        // returns 0, which falls to the else branch and re-enables the keyguard. So the lock
        // screen runs only when 2 is stored.
        int lk = sharedPreference.getInt("fingerprint",2);

        if(lk !=0){
            lk = sharedPreference.getInt("fingerprint",0);
            if(lk ==1){

                kl.reenableKeyguard();
                wasScreenOn = false;
            }
            if(lk==2){

                // wasScreenOn stays true after a launch, so later screen-off broadcasts do nothing
                // until the activity clears it.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (!wasScreenOn) {
                        try{

                            kl.disableKeyguard();
                            wasScreenOn = true;
                            Intent i1= new Intent(context, LockScreenAppActivity.class);
                            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i1);

                        }catch (Exception e){
                        }


                    }

                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {


                } else if (intent.getAction().equals(
                        Intent.ACTION_BOOT_COMPLETED)) {

                    if (!wasScreenOn) {
                        try {
                            kl.disableKeyguard();
                            wasScreenOn = true;
                            Intent i1= new Intent(context, LockScreenAppActivity.class);
                            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i1);

                        } catch (Exception e) {

                        }
                    }
                }
            }
            else{
                kl.reenableKeyguard();
                wasScreenOn = false;
            }}

    }



}
