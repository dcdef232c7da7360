/*
 * Runs a background service that, every five seconds, finds the app in the foreground and sets the
 * system rotation settings to the mode saved for that package. onStartCommand creates one Timer
 * and one TimerTask, and the task posts its work to a Handler on the thread that started the
 * service, so the database read and the settings writes happen there rather than on the timer's
 * thread. Each tick reloads all saved rows, names the foreground package from usage stats or from
 * the process list depending on the platform level, and walks the rows for a match. The timer and
 * task fields persist across start commands until onDestroy cancels and clears them.
 */
package uk.gartavia.rotationcontrol.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import uk.gartavia.rotationcontrol.database.RotationDataBase;
import uk.gartavia.rotationcontrol.model.AppsModel;

public class BackGroundServices extends Service {
    public static final String ACTION_DETECTOR_SERVICE = "com.appsplanet.applocker.service";
    private static final int UPDATE_TEXTVIEW = 0;
    private static boolean constantInited = false;
    private static final boolean DISPLAY = false;
    private NotificationManager mNM;
    /**
     * Holds the last foreground package found. It is kept between ticks, so when a usage query
     * returns nothing, the previous value is compared again.
     */
    String currentApp;
    RotationDataBase rotationDataBase;

    /**
     * Replaced with a fresh list from the database on each tick.
     */
    ArrayList<AppsModel> appsModels=new ArrayList<>();

    private Timer timer;
    private TimerTask mTimerTask;
    private Handler handler;

    private Method mStartForeground;
    private Method mStopForeground;

    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    int currentOrientation;

    /**
     * Returned by getLollipopFGAppPackageName when its usage query throws.
     */
    static String recentPkg = "";
    private boolean isPause = false;
    private ActivityManager activityManager;
    private String lastRunningPackage;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        rotationDataBase=new RotationDataBase(getBaseContext());

    }
    private Handler mHandler;
    private String lockScreenActivityName = "com.mtop.app.locker.and.mover.locker.LockScreenActivity";
    private Hashtable<String, Runnable> tempAllowedPackages = new Hashtable<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start commands reuse the same timer, and the task check below keeps a second
        // schedule from being added, so only one five-second loop runs.
        if (timer == null) {
            timer = new Timer();
        }
        // Created on the thread running onStartCommand, which for a service is the main thread, so
        // posted work runs on that thread's looper.
        final Handler handler = new Handler();

            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // If opening or reading throws, the trace is printed and the
                                    // tick goes on with whatever list appsModels then holds.
                                    rotationDataBase.open();
                                    appsModels.clear();
                                    appsModels=rotationDataBase.getSavedapp();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Closed on every tick, so no connection outlives the read.
                                rotationDataBase.close();

                                if (Build.VERSION.SDK_INT >= 21) {

                                    UsageStatsManager usm = (UsageStatsManager)getBaseContext().getSystemService(USAGE_STATS_SERVICE);
                                    long time = System.currentTimeMillis();
                                    // A start time of 2000 ms after the epoch makes the window
                                    // cover all recorded history up to now.
                                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 2000L, time);
// Sort the stats by the last time used
                                    if(appList != null && appList.size() > 0) {
                                        // Keyed by last-used time, so lastKey() gives the most
                                        // recent entry. When two entries share a time, the one
                                        // seen later is kept. For example, stats at 100, 300 and
                                        // 200 give the package used at 300.
                                        SortedMap<Long,UsageStats> mySortedMap = new TreeMap<Long,UsageStats>();
                                        for (UsageStats usageStats : appList) {
                                            mySortedMap.put(usageStats.getLastTimeUsed(),usageStats);
                                        }
                                        if(mySortedMap != null && !mySortedMap.isEmpty()) {
                                            currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();

                                        }
                                    }
                                }else{
                                    ActivityManager am = (ActivityManager)getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                                    List< ActivityManager.RunningAppProcessInfo > tasks = am.getRunningAppProcesses();
                                    // Takes the first running process as the foreground one, and
                                    // its process name is what gets compared with saved package
                                    // names below.
                                    currentApp=tasks.get(0).processName;
                                }

                                // With no saved rows, nothing is changed.
                                if ((!appsModels.isEmpty())){

                                    // Rows are scanned in table order, and the first one whose
                                    // package matches, ignoring case, decides the settings; its
                                    // branch then breaks out.
                                    for(int i=0;i<appsModels.size();i++){
                                        if (appsModels.get(i).getPackage_name().equalsIgnoreCase(currentApp)){

                                            if (appsModels.get(i).getRotation_mode().equalsIgnoreCase("automatic")){
                                                // Mode names are matched ignoring case. "automatic"
                                                // turns auto-rotate on; the others turn it off, as
                                                // USER_ROTATION applies only then, and write 0 for
                                                // "portrait", 1 for "landscape", 2 and 3 for the
                                                // reverse modes.
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.ACCELEROMETER_ROTATION, 1);
                                                break;
                                            }else if(appsModels.get(i).getRotation_mode().equalsIgnoreCase("landscape")){
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.ACCELEROMETER_ROTATION, 0);
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.USER_ROTATION, Surface.ROTATION_90);
                                                break;
                                            }else if(appsModels.get(i).getRotation_mode().equalsIgnoreCase("portrait")){
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.ACCELEROMETER_ROTATION, 0);
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                                break;
                                            }else if(appsModels.get(i).getRotation_mode().equalsIgnoreCase("portrait_reverse")){
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.ACCELEROMETER_ROTATION, 0);
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.USER_ROTATION, Surface.ROTATION_180);
                                                break;
                                            }else if(appsModels.get(i).getRotation_mode().equalsIgnoreCase("landscape_reverse")){
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.ACCELEROMETER_ROTATION, 0);
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.USER_ROTATION, Surface.ROTATION_270);
                                                break;
                                            }
                                            // A matching row whose mode is none of the five names
                                            // leaves the settings as they are.
                                            break;

                                        }else{
                                            // Reached only when no earlier row matched. On the
                                            // last row with no match, only USER_ROTATION is reset
                                            // to 0, and auto-rotate is left as it was. For rows A
                                            // and B with C in front, i=0 fails and is not last,
                                            // then i=1 fails and is last, so the reset runs.
                                            if(i==appsModels.size()-1 &&
                                                    !appsModels.get(i).getPackage_name().equalsIgnoreCase(currentApp)){
                                                Settings.System.putInt(getContentResolver(),
                                                        Settings.System.USER_ROTATION, Surface.ROTATION_0);
                                                break;
                                            }
                                        }

                                    }
                                }

                            }


                        });
                    }
                };

                // Runs at once, then about every 5000 ms after that.
                timer.schedule(mTimerTask, 0, 5000);
            }

        // Asks the system to recreate the service after it is killed, which calls onStartCommand
        // again and restarts the loop.
        return START_STICKY;
    }
    /**
     * Queries daily stats over the last 60 seconds, starts from recentTime 0 and keeps the package
     * with the greatest getLastTimeStamp seen. With stamps 50, 90 and 70 it returns the package
     * stamped 90. An empty list returns the initial value, and any exception returns recentPkg.
     */
    private static String getLollipopFGAppPackageName(Context ctx){

        String currentApp;
        try {
            UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> applist = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,  time - 60000L, time);
            if(applist.size() > 0){
                Log.i("LPU", "queryUsageStats size: "+applist.size());
            }
            long recentTime = 0;
            currentApp = "";
            for (int i = 0; i < applist.size(); i++) {
                UsageStats app = applist.get(i);
                if(i == 0) {
                    if (!"org.pervacio.pvadiag".equals(app.getPackageName()))
                        Log.i("LPU", "PackageName: " + app.getPackageName() + " " + app.getLastTimeStamp());
                }

                if (app.getLastTimeStamp() > recentTime) {
                    recentTime = app.getLastTimeStamp();

                    currentApp = app.getPackageName();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            currentApp = recentPkg;
        }
        return currentApp;

    }

    /**
     * Returns the name of the first process in the running list. The result of the first
     * getRunningAppProcesses call is discarded and the list is fetched again.
     */
    public String getRunningAppPackageName(){

        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo info = activityManager.getRunningAppProcesses().get(0);
        return info.processName;


    }

    /**
     * True only when this process reports foreground importance and the given name equals this
     * app's own package name; any other package gives false.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager.RunningAppProcessInfo rAPI = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(rAPI);
        if (rAPI.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return false;
        }
        return context.getPackageName().equals(packageName);
    }


    @Override
    public void onDestroy() {

        // A cancelled Timer cannot schedule again, and a cancelled TimerTask cannot be
        // rescheduled. Both fields are therefore nulled so the next onStartCommand builds new
        // ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }
    }
