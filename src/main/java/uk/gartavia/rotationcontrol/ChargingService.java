/*
 * Keeps the screen's fixed rotation in line with charging: once started, it checks the battery
 * every 10 seconds and, while the battery reports CHARGING, writes the USER_ROTATION chosen by
 * UserPreferences' charge state; otherwise it writes ROTATION_0. A java.util.Timer thread drives
 * the checks, but each check is posted through a Handler so the settings are written on the main
 * thread. startup schedules the task only once, and onDestroy cancels and clears both timer and
 * task so a later start schedules a fresh one.
 */
package uk.gartavia.rotationcontrol;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Surface;

import java.util.Timer;
import java.util.TimerTask;

public class ChargingService extends Service{
    public ChargingService() {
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
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and so startup again.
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
                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // A null receiver returns the last sticky ACTION_BATTERY_CHANGED
                            // broadcast without registering anything.
                            Intent batteryStatus = getBaseContext().registerReceiver(null, ifilter);
                                // Only CHARGING counts, so a full battery that is still plugged
                                // in goes to the else branch.
                                int chargeStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                                if (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                                    // Example: charge state "landR" while charging writes
                                    // ROTATION_270; "normal" and "port" both write ROTATION_0; a
                                    // value matching none of the five names, compared ignoring
                                    // case, writes nothing on that tick.
                                    if (UserPreferences.getChargeState(getBaseContext()).equalsIgnoreCase("normal")){
                                        Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                    }else if (UserPreferences.getChargeState(getBaseContext()).equalsIgnoreCase("land")) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_90);
                                    } else if (UserPreferences.getChargeState(getBaseContext()).equalsIgnoreCase("landR")) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_270);
                                    } else if (UserPreferences.getChargeState(getBaseContext()).equalsIgnoreCase("port")) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                    } else if (UserPreferences.getChargeState(getBaseContext()).equalsIgnoreCase("portR")) {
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
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) { //Timer is running
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
