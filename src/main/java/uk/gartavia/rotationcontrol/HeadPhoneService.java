/*
 * Applies the headphone rotation choice: once started, every 10 seconds it reads the last sticky
 * ACTION_HEADSET_PLUG broadcast and, while its state extra is 1 (plugged), writes the
 * USER_ROTATION picked by UserPreferences' headphone state; any other state writes ROTATION_0. A
 * Timer thread drives the ticks, and a Handler carries each check onto the main thread. startup
 * schedules the task only once, and onDestroy cancels and nulls timer and task so a restart
 * schedules a new one.
 */
package uk.gartavia.rotationcontrol;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Surface;

import java.util.Timer;
import java.util.TimerTask;

public class HeadPhoneService extends Service{
    public HeadPhoneService() {
    }
    private Timer timer;
    private TimerTask mTimerTask;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    // Method to fire up when monitor is started
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startup();
        // START_STICKY has the service recreated after it is killed, which runs startup again.
        return START_STICKY;
    }

    public void startup(){
        if (timer == null) {
            timer = new Timer();

        }
        //Set a handler to post the checks to the main thread
        final Handler handler = new Handler();
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    //Use a handler here because not running on Main thread
                    handler.post(new Runnable() {
                        public void run() {
                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
                            // A null receiver returns the sticky broadcast without registering, so
                            // there is nothing to unregister.
                            Intent headsetStatus = getBaseContext().registerReceiver(null, ifilter);
                            // no sticky headset broadcast yet counts as unplugged
                            int state = headsetStatus != null ? headsetStatus.getIntExtra("state", -1) : -1;
                            if (state == 1) {
                                // Example: headphone state "portR" with a plug state of 1 writes
                                // ROTATION_180; "normal" and "port" both write ROTATION_0; an
                                // unmatched value writes nothing on that tick.
                                if (UserPreferences.getPhoneHeadState(getBaseContext()).equalsIgnoreCase("normal")){
                                    Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                }else if (UserPreferences.getPhoneHeadState(getBaseContext()).equalsIgnoreCase("land")) {
                                    Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_90);
                                } else if (UserPreferences.getPhoneHeadState(getBaseContext()).equalsIgnoreCase("landR")) {
                                    Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_270);
                                } else if (UserPreferences.getPhoneHeadState(getBaseContext()).equalsIgnoreCase("port")) {
                                    Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                } else if (UserPreferences.getPhoneHeadState(getBaseContext()).equalsIgnoreCase("portR")) {
                                    Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_180);
                                }
                            }else {
                                Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
                            }

                        }
                    });
                }
            };
            // public void schedule (TimerTask task, long delay, long period)
            timer.schedule(mTimerTask, 0, 10000);
        }

    }


    @Override
    public void onDestroy() {
        if (timer != null) { //Timer is running
            // Cancelling the Timer stops its thread, but a check already posted to the Handler can
            // still run once.
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) { //Timer is running
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
