/*
 * Shows a full-screen lock screen over the system keyguard that unlocks only after a finger is
 * held on an image for a set length of time. onCreate reads the display, sound and vibration
 * settings and the background choice, builds a looping scan animation and attaches a touch
 * listener. A press starts a Timer whose ticks are posted to the main thread and raise the static
 * count. A release compares count with the stored "setcount" and either finishes or shows a denial
 * and resets. Calls and every exit path clear LockScreenReceiver.wasScreenOn so the receiver can
 * launch the screen again.
 */
package com.misavio.fingerprintlockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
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

public class LockScreenAppActivity extends Activity {

    /**
     * Holds 17 frames of 100 ms each, so one loop lasts 1.7 s.
     */
    AnimationDrawable Anim;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    private HomeKeyLocker mHomeKeyLocker;
    private RelativeLayout.LayoutParams layoutParams;
    TextView showTime, showDate;
    RelativeLayout framelaymain;
    MediaPlayer mediaPlayer = null;
    TextView text;
    ImageView finger;
    Timer timer;
    TimerTask mTimerTask;
    Boolean time = true;
    Boolean date = true;
    Boolean vibrate = true;
    Boolean sound = true;
    int setTimer;
    Vibrator mVibrator;
    SharedPreferences sharedPreference, sharedPreference1;
    AudioManager audio;
    SharedPreferences colorShare;
    SharedPreferences.Editor editor;
    int setTime;
    /**
     * Created when the activity is constructed, so runnables posted by timer ticks run on the main
     * thread and can touch views.
     */
    final Handler handler = new Handler();
    /**
     * Counts timer ticks while the finger is down. It is static, so every instance shares it, and
     * it is reset to 0 on grant, denial and cancel.
     */
    public static int count = 0;
    static Boolean islock = false;
    Runnable runnable;

    int index;
    WindowManager wm;
    StateListener phoneStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Lets the window show above the system lock screen, asks the system to dismiss the
        // keyguard and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A launch with the extra kill=1 closes the screen at once and clears the receiver's
        // guard. The early return skips all setup, so the fields that onDestroy uses may still be
        // unset.
        if (getIntent() != null && getIntent().hasExtra("kill")
                && getIntent().getExtras().getInt("kill") == 1) {
            // Kill this activity
            finish();
            LockScreenReceiver.wasScreenOn = false;
            return;
        }


        startService(new Intent(this, MyService.class));
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Disables the keyguard through this activity's own lock, which is separate from the
        // receiver's static one, and onDestroy re-enables it. A failure is ignored so that the
        // screen still shows.
        try{
            km = (KeyguardManager) getApplicationContext().
                    getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("IN");
            kl.disableKeyguard();
        }catch (Exception e){}


        // The listener is registered for call-state changes so that a ringing or active call
        // closes the lock screen. onDestroy unregisters it.
        phoneStateListener = new StateListener();
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        try{
            mHomeKeyLocker = new HomeKeyLocker();
            mHomeKeyLocker.lock(this);
        }catch (Exception e){}

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // sharedPreference and colorShare read the same "fingerprint" file, while the "background"
        // file supplies only the background index.
        sharedPreference = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
        sharedPreference1 = getSharedPreferences("background", Context.MODE_PRIVATE);
        colorShare = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);

        // Missing keys default to true, so time, date, vibration and sound are all on until a
        // setting is saved.
        time = colorShare.getBoolean("timechecked", true);
        date = colorShare.getBoolean("datechecked", true);
        vibrate = sharedPreference.getBoolean("vibratechecked", true);
        sound = sharedPreference.getBoolean("soundchecked", true);

        framelaymain = (RelativeLayout) findViewById(R.id.framelaymain);
        text = (TextView) findViewById(R.id.textView);
        showTime = (TextView)findViewById(R.id.time);
        showDate = (TextView)findViewById(R.id.date);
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

        // Formats use the default locale. The time is 12-hour, such as "07:05 PM", and the date
        // line joins the full weekday name with a two-digit day and the full month name.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM");
        SimpleDateFormat sdf6 = new SimpleDateFormat("hh:mm a");
        String strdate5 = sdf6.format(c.getTime());
        String date = df.format(c.getTime());
        DateFormat.getTimeInstance().format(c.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date date1 = new Date();
        String dayName = sdf.format(date1);
        showTime.setText(strdate5);

        showDate.setText("" + dayName + ", " + date + "");


        // Indexes 1 to 8 pick a bundled drawable and 9 loads a user image. Any other stored value
        // keeps the layout's own background, and a missing key falls back to bg1.
        int th = sharedPreference1.getInt("background", 0);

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
            if (th == 9) {
                // custom background picked by the user, stored on external storage
                String ExternalStorageDirectoryPath = Environment
                        .getExternalStorageDirectory().getAbsolutePath();

                String firstimg = ExternalStorageDirectoryPath
                        + "/FingerprintLock/bg.jpeg";

                File imgPathsdcard = new File(firstimg);

                // If the file does not exist, the background from the layout stays.
                if (imgPathsdcard.exists()) {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bmp = BitmapFactory.decodeFile(firstimg, bitmapOptions);
                    BitmapDrawable ob = new BitmapDrawable(getResources(),bmp);

                    framelaymain.setBackgroundDrawable(ob);
                }
            }

        } else {
            framelaymain.setBackgroundResource(R.drawable.bg1);
        }

        finger = (ImageView) findViewById(R.id.finger);


        // Frames are added in order from fp1 to fp17 at 100 ms each, so a full loop takes 17 × 100
        // = 1700 ms, the same as the timer period.
        Anim = new AnimationDrawable();

        BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp1);
        BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp2);
        BitmapDrawable frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp3);
        BitmapDrawable frame4 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp4);
        BitmapDrawable frame5 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp5);
        BitmapDrawable frame6 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp6);
        BitmapDrawable frame7 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp7);
        BitmapDrawable frame8 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp8);
        BitmapDrawable frame9 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp9);
        BitmapDrawable frame10 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp10);
        BitmapDrawable frame11 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp11);
        BitmapDrawable frame12 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp12);
        BitmapDrawable frame13 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp13);
        BitmapDrawable frame14 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp14);
        BitmapDrawable frame15 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp15);
        BitmapDrawable frame16 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp16);
        BitmapDrawable frame17 = (BitmapDrawable) getResources().getDrawable(R.drawable.fp17);
        try {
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

        }catch (Exception e){}

        try{
            // The animation loops until Anim.stop is called on release or cancel.
            Anim.setOneShot(false);


            finger.setBackgroundDrawable(Anim);
        }catch (Exception e){}



        // Text colors default to opaque white when no value is saved.
        Integer Tcolor = sharedPreference.getInt("tcolor", Color.parseColor("#FFFFFF"));
        showTime.setTextColor(Tcolor);

        Integer Dcolor = sharedPreference.getInt("dcolor", Color.parseColor("#FFFFFF"));
        showDate.setTextColor(Dcolor);

        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press restarts the animation and starts counting ticks, and the first tick
                    // arrives after 200 ms.
                    case MotionEvent.ACTION_DOWN:
                        Anim.start();
                        startTimer();
                        break;
                    // With the default setcount of 3, ticks land at 200, 1900 and 3600 ms. A
                    // release between 3600 and 5300 ms therefore grants access, and a release
                    // earlier or later leaves count at another value and is denied.
                    case MotionEvent.ACTION_UP:
                        Anim.stop();
                        stoptimertask();
                        // unlock only when the finger was held for exactly the configured number of ticks
                        int scanningCount = sharedPreference.getInt("setcount", 3);
                        if (count == scanningCount) {
                            // Clearing the flag lets the next screen-off broadcast launch the lock
                            // screen again.
                            LockScreenReceiver.wasScreenOn = false;
                            count = 0;
                            text.setText("Access Granted");
                            moveTaskToBack(true);
                            if (sound){
                                // Sound plays only when it is enabled and the ringer is in normal
                                // mode, so silent and vibrate modes stay quiet.
                                if(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    try{
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(LockScreenAppActivity.this, R.raw.access_granted);
                            // the granted sound outlives this finishing activity and frees itself when done
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            mediaPlayer.start();
                            // Dropping the reference keeps onDestroy from stopping or releasing
                            // the player while it is still playing.
                            mediaPlayer = null;
                            }catch (Exception e){}
                                }
                            }
                            finish();
                        } else {
                            text.setText("Access Denied");
                            if (sound){
                                if(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    try{
                                // Any earlier player is released before a new one is created. The
                                // denied player stays in the field until the next sound or until
                                // onDestroy.
                                if (mediaPlayer != null) mediaPlayer.release();
                                mediaPlayer = MediaPlayer.create(LockScreenAppActivity.this, R.raw.access_denied);
                                mediaPlayer.start();
                                    }catch (Exception e){}
                            }}
                            if (vibrate) mVibrator.vibrate(400);
                            count = 0;
                            // The prompt replaces the denial message after 600 ms.
                            text.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    text.setText("Press Finger to Scan");
                                }
                            }, 600);
                        }
                        break;
                    // A cancelled gesture resets without any sound or message.
                    case MotionEvent.ACTION_CANCEL:
                        Anim.stop();
                        stoptimertask();
                        count = 0;
                        break;
                }
                // Returning true consumes every touch, so the view goes on receiving the rest of
                // the gesture, including the up event.
                return true;
            }
        });
    }
    /**
     * Each press creates a new Timer, which fires its first tick after 200 ms and then one every
     * 1700 ms on a background thread.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(mTimerTask, 200,
                1700);
    }

    /**
     * A second call finds timer null and only cancels vibration.
     */
    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try{
            mVibrator.cancel();
        }catch (Exception e){}
    }

    /**
     * Each tick runs on the timer thread, so the text update, the vibration and count++ are posted
     * to the main-thread handler. As a result count only changes on the main thread.
     */
    private void initializeTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        text.setText("Verifying Identity...");
                        if (vibrate) {
                            mVibrator.vibrate(400);
                        } else {
                            mVibrator.cancel();
                        }
                        count++;
                    }
                });
            }
        };
    }
    /**
     * The empty body swallows the back key, so the lock screen cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Refreshes the clock and date text each time the activity returns to the foreground, because
     * the values set in onCreate grow stale. Visibility and colors are not read again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM");
        SimpleDateFormat sdf6 = new SimpleDateFormat("hh:mm a");
        String strdate5 = sdf6.format(c.getTime());
        String date = df.format(c.getTime());
        DateFormat.getTimeInstance().format(c.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date date1 = new Date();
        String dayName = sdf.format(date1);

        showTime = (TextView) findViewById(R.id.time);
        showDate = (TextView) findViewById(R.id.date);
        showTime.setText(strdate5);
        showDate.setText(dayName + ", " + date);
    }
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Returns true, consuming the key, for volume up and down, power, camera and home, and false
     * for every other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_POWER)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                ||(keyCode == KeyEvent.KEYCODE_CAMERA)
                ||(keyCode == KeyEvent.KEYCODE_HOME));
    }


    /**
     * super is not called here. The method returns true only for home and false for every other
     * key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(event.getKeyCode() == KeyEvent.KEYCODE_POWER || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_POWER) {

            return false;

        }

        if(event.getKeyCode() == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return false;
    }
    /**
     * Stops ticks and vibration, unregisters the call listener and re-enables this activity's
     * keyguard lock, then stops and frees any player still held. Each step tolerates fields left
     * unset by the early return in onCreate.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        stoptimertask();
        try {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            kl.reenableKeyguard();
        }catch (Exception e){}
        try {
            if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
                mediaPlayer.stop();
            }
        }catch (Exception e){}
        try{
            mediaPlayer.release();}catch (Exception e){}

    }
    /**
     * Ringing and off-hook both end the lock screen and clear the receiver's guard so the next
     * screen off launches it again. Idle changes nothing.
     */
    class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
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
            }
        }
    }

}
