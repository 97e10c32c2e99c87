/*
 * Runs a lock screen shown over the system keyguard that lets the user in after the finger image
 * is held for a set number of timer ticks. onCreate applies saved preferences for time, date,
 * colors, sound, vibration and background, builds a looping 17-frame finger animation and sets up
 * a touch listener. Pressing starts the animation and a Timer whose ticks, posted to the main
 * thread, raise the static count; releasing stops both and compares count with the saved setcount
 * value. A match plays a sound, opens Home and finishes, while a mismatch vibrates and resets.
 * Ringing or active calls close the screen, and onDestroy undoes the timer, call listener and
 * keyguard lock.
 */
package com.misavio.fingerprintlockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppLaunchScreen extends ActionBarActivity {

    AnimationDrawable Anim;
    ImageView finger;
    TextView showTime, showDate, text, Hint;
    Runnable r;
    WindowManager wm;
    private RelativeLayout.LayoutParams layoutParams;
    SharedPreferences sharedPreference, colorShare, sharedPreference1;
    SharedPreferences.Editor editor;

    Timer timer;
    TimerTask mTimerTask;
    final Handler handler = new Handler();
    /**
     * Number of ticks counted during the current press. It is static, so every instance shares it,
     * and each path that ends a press (grant, deny or cancel) sets it back to 0.
     */
    public static int count = 0;

    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;

    AudioManager audio;
    RelativeLayout framelaymain;
    static Boolean islock = false;

    Vibrator mVibrator;
    MediaPlayer mediaPlayer = null;

    int i;
    StateListener phoneStateListener;
    /**
     * Display and feedback switches read from preferences in onCreate; each one is true when no
     * value has been saved.
     */
    Boolean time = true, date = true, vibrate = true, sound = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applaunchscreen);


        // making volume control stream type...
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Lets the activity appear above the lock screen, dismiss a non-secure keyguard and run in
        // full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#127266")));
        // code to change color of actionbar...

        if (getIntent() != null) {
            // An intent whose kill extra equals 1 closes the screen at once and clears
            // LockScreenReceiver.wasScreenOn. The return skips all setup below, so kl and
            // phoneStateListener stay null.
            if (getIntent().hasExtra("kill")) {
                if (getIntent().getExtras().getInt("kill") == 1) {
                    finish();
                    LockScreenReceiver.wasScreenOn = false;
                    return;
                }
            }
        }
        // Started on each normal launch, never on the kill path above.
        startService(new Intent(AppLaunchScreen.this, MyService.class));

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        try {
            km = (KeyguardManager) getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard lock is disabled here and re-enabled in onDestroy; if anything here
            // throws, the exception is ignored and kl may stay null.
            kl = km.newKeyguardLock("IN");
            kl.disableKeyguard();
        } catch (Exception e) {

        }

        phoneStateListener = new StateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Registered so that a ringing or answered call closes this screen; onDestroy unregisters
        // it.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        sharedPreference = getSharedPreferences("fingerprint", MODE_PRIVATE);
        sharedPreference1 = getSharedPreferences("background", MODE_PRIVATE);
        // colorShare reads the same fingerprint file as sharedPreference, so both see the same
        // keys.
        colorShare = getSharedPreferences("fingerprint", MODE_PRIVATE);

        time = colorShare.getBoolean("timechecked", true);
        date = colorShare.getBoolean("datechecked", true);
        vibrate = sharedPreference.getBoolean("vibratechecked", true);
        sound = sharedPreference.getBoolean("soundchecked", true);

        framelaymain = (RelativeLayout) findViewById(R.id.framelaymain);
        text = (TextView) findViewById(R.id.textView);
        Hint = (TextView) findViewById(R.id.hinttext);
        showTime = (TextView) findViewById(R.id.time);
        showDate = (TextView) findViewById(R.id.date);

        if (time) {
            showTime.setVisibility(View.VISIBLE);
        } else {
            showTime.setVisibility(View.GONE);
        }

        if (date) {
            showDate.setVisibility(View.VISIBLE);
        } else {
            showDate.setVisibility(View.GONE);
        }

        // The hint shows only until a setcount value has been saved.
        if (sharedPreference.contains("setcount")) {
            Hint.setVisibility(View.GONE);
        }

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("dd MMMM");
        SimpleDateFormat sdf6 = new SimpleDateFormat("hh:mm a");

        String strdate5 = sdf6.format(c.getTime());
        // This local String hides the Boolean date field from here on; the field was already used
        // above to set visibility.
        String date = df.format(c.getTime());

        DateFormat dateformat = DateFormat.getTimeInstance();
        dateformat.format(c.getTime());

        // we get today date here
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date date1 = new Date();

        String dayName = sdf.format(date1);

        showTime.setText(strdate5);
        // Shows the weekday name, a comma, then the day and full month name, built from the EEEE
        // and dd MMMM patterns.
        showDate.setText("" + dayName + ", " + date + "");

        int th = sharedPreference1.getInt("background", 0);
        // Checking here background image is save or not on shared preference
        if (sharedPreference1.contains("background")) {
            th = sharedPreference1.getInt("background", 0);

            if (th == 1) {
                framelaymain.setBackgroundResource(R.drawable.bg1);
            }

            if (th == 2) {
                framelaymain.setBackgroundResource(R.drawable.bg2);
            }

            if (th == 3) {
                framelaymain.setBackgroundResource(R.drawable.bg3);
            }

            if (th == 4) {
                framelaymain.setBackgroundResource(R.drawable.bg4);
            }

            if (th == 5) {
                framelaymain.setBackgroundResource(R.drawable.bg5);
            }
            if (th == 6) {
                framelaymain.setBackgroundResource(R.drawable.bg6);
            }
            if (th == 7) {
                framelaymain.setBackgroundResource(R.drawable.bg7);
            }
            if (th == 8) {
                framelaymain.setBackgroundResource(R.drawable.bg8);
            }

            // The picture is read from FingerprintLock/bg.jpeg under the external storage root; if
            // the file is missing, or decoding throws, the background stays unchanged.
            if (th == 9) {
                String ExternalStorageDirectoryPath = Environment
                        .getExternalStorageDirectory().getAbsolutePath();

                String firstimg = ExternalStorageDirectoryPath
                        + "/FingerprintLock/bg.jpeg";
                File imgFile = new File(firstimg);

                if (imgFile.exists()) {
                    try {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        Bitmap bmp = BitmapFactory.decodeFile(firstimg,
                                bitmapOptions);

                        BitmapDrawable ob = new BitmapDrawable(getResources(),
                                bmp);
                        framelaymain.setBackgroundDrawable(ob);

                    } catch (Exception e) {

                    }
                }
            }

        } else {
            framelaymain.setBackgroundResource(R.drawable.bg1);
        }

        finger = (ImageView) findViewById(R.id.finger);

        Anim = new AnimationDrawable();

        BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp1);
        BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp2);
        BitmapDrawable frame3 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp3);
        BitmapDrawable frame4 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp4);
        BitmapDrawable frame5 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp5);
        BitmapDrawable frame6 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp6);
        BitmapDrawable frame7 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp7);
        BitmapDrawable frame8 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp8);
        BitmapDrawable frame9 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp9);
        BitmapDrawable frame10 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp10);
        BitmapDrawable frame11 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp11);
        BitmapDrawable frame12 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp12);
        BitmapDrawable frame13 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp13);
        BitmapDrawable frame14 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp14);
        BitmapDrawable frame15 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp15);
        BitmapDrawable frame16 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp16);
        BitmapDrawable frame17 = (BitmapDrawable) getResources().getDrawable(
                R.drawable.fp17);

        // Seventeen frames of 100 ms make one 1700 ms cycle, the same length as the timer period,
        // and setOneShot(false) repeats it while the finger is held.
        Anim.addFrame(frame1, 100);
        Anim.addFrame(frame2, 100);
        Anim.addFrame(frame3, 100);
        Anim.addFrame(frame4, 100);
        Anim.addFrame(frame5, 100);
        Anim.addFrame(frame6, 100);
        Anim.addFrame(frame7, 100);
        Anim.addFrame(frame8, 100);
        Anim.addFrame(frame9, 100);
        Anim.addFrame(frame10, 100);
        Anim.addFrame(frame11, 100);
        Anim.addFrame(frame12, 100);
        Anim.addFrame(frame13, 100);
        Anim.addFrame(frame14, 100);
        Anim.addFrame(frame15, 100);
        Anim.addFrame(frame16, 100);
        Anim.addFrame(frame17, 100);

        Anim.setOneShot(false);
        finger.setBackgroundDrawable(Anim);

        // Here color is save in shared preference
        Integer Tcolor = sharedPreference.getInt("tcolor",
                Color.parseColor("#FFFFFF"));
        showTime.setTextColor(Tcolor);

        Integer Dcolor = sharedPreference.getInt("dcolor",
                Color.parseColor("#FFFFFF"));
        showDate.setTextColor(Dcolor);

        finger.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    // A press starts the animation and a new timer; count then rises on each tick
                    // posted by initializeTimerTask.
                    case MotionEvent.ACTION_DOWN:
                        Anim.start();

                        startTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                        Anim.stop();

                        stoptimertask();

                        // The required count defaults to 3. Ticks arrive about 200, 1900 and 3600
                        // ms after the press, so with 3 a release between about 3600 and 5300 ms
                        // matches. An earlier release gives fewer ticks, and holding past 5300 ms
                        // makes count 4, so both are denied.
                        int setrecentapp = sharedPreference.getInt("setcount", 3);
                        if (count == setrecentapp) {
                            // The receiver flag and count are cleared before leaving, so the next
                            // press starts from zero.
                            LockScreenReceiver.wasScreenOn = false;
                            count = 0;
                            text.setText("Access Granted");

                            if (sound) {
                                if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    try {
                                        if (mediaPlayer != null) mediaPlayer.release();
                                        mediaPlayer = MediaPlayer
                                                .create(AppLaunchScreen.this,
                                                        R.raw.access_granted);
                                        // the granted sound outlives this finishing activity and frees itself when done
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }
                                        });
                                        mediaPlayer.start();
                                        // Clearing the field stops onBackPressed and the next
                                        // press from releasing a player that releases itself on
                                        // completion.
                                        mediaPlayer = null;
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            Intent in1 = new Intent(AppLaunchScreen.this, Home.class);
                            startActivity(in1);

                            finish();
                            break;
                        } else {
                            text.setText("Access Denied");
                            if (sound) {
                                if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    try {
                                        if (mediaPlayer != null) mediaPlayer.release();
                                        // The denied-sound player stays in the field until the
                                        // next press that plays a sound, or onBackPressed,
                                        // releases it.
                                        mediaPlayer = MediaPlayer
                                                .create(AppLaunchScreen.this,
                                                        R.raw.access_denied);
                                        mediaPlayer.start();
                                    } catch (Exception e) {

                                    }
                                }
                            }


                            if (vibrate) mVibrator.vibrate(400);

                            count = 0;
                            // After 600 ms the prompt text returns so the user can try again.
                            text.postDelayed(new Runnable() {
                                public void run() {
                                    text.setText("Press Finger to Scan");
                                }
                            }, 600);
                        }

                        break;
                    // A cancelled gesture stops the animation and timer without granting or
                    // denying, and resets count.
                    case MotionEvent.ACTION_CANCEL:
                        Anim.stop();
                        stoptimertask();
                        count = 0;
                        break;
                    default:
                        break;
                }

                // Returning true consumes ACTION_DOWN, which this view needs in order to receive
                // the matching ACTION_UP and ACTION_CANCEL.
                return true;
            }
        });
    }

    /**
     * Each press makes a new Timer, and stoptimertask must run when the press ends to cancel it,
     * otherwise its thread keeps ticking.
     */
    public void startTimer() {
        // set a new Timer
        timer = new Timer();

        // initialize the TimerTask's job
        initializeTimerTask();

        // schedule the timer, after the first 200ms the TimerTask will run
        // every 1700ms
        timer.schedule(mTimerTask, 200, 1700);
    }

    /**
     * Cancelling drops the scheduled task, and nulling the field makes repeat calls, such as the
     * one in onDestroy, do nothing.
     */
    public void stoptimertask() {
        // stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initializeTimerTask() {

        mTimerTask = new TimerTask() {
            public void run() {

                // The Timer runs on its own thread, so the work is posted to the main-thread
                // handler; this lets it touch the views and keeps every change to count on one
                // thread.
                handler.post(new Runnable() {
                    public void run() {
                        text.setText("Verifying Identity...");
                        // With vibration off, each tick calls cancel instead, which stops any
                        // vibration still running.
                        if (vibrate) {
                            mVibrator.vibrate(400);
                        } else
                            mVibrator.cancel();

                        ++count;
                    }
                });
            }
        };
    }

    /**
     * Stops and releases the current player before closing; if the player is null, release throws
     * inside the try and the exception is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {

        }

        try {
            mediaPlayer.release();
        } catch (Exception e) {

        }

        finish();
        super.onBackPressed();
    }

    /**
     * Both a ringing call and an off-hook call finish this screen and clear
     * LockScreenReceiver.wasScreenOn.
     */
    class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int phoneState, String incomingNumber) {
            super.onCallStateChanged(phoneState, incomingNumber);

            switch (phoneState) {
                // Phone is ringing
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    LockScreenReceiver.wasScreenOn = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("call Activity off hook");

                    try {
                        finish();
                        LockScreenReceiver.wasScreenOn = false;
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

    // called on resume
    @Override
    protected void onResume() {
        super.onResume();

    }

    // called on pause
    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    // called on Destroy
    @Override
    public void onDestroy() {
        // Stops the timer so that no tick posts to the views of a destroyed activity, then stops
        // call-state updates and re-enables the keyguard disabled in onCreate. Any exception from
        // these calls is ignored, including when the kill path left the fields unset.
        super.onDestroy();
        stoptimertask();
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            kl.reenableKeyguard();
        } catch (Exception e) {

        }
    }

}
