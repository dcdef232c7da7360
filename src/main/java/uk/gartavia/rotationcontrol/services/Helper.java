/*
 * Reports whether any running process has exactly the given name, compared case-sensitively; a
 * null process list or no match gives false.
 */
package uk.gartavia.rotationcontrol.services;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Helper {


    public static boolean isAppRunning(Context cxt, String packageName) {
        ActivityManager activityManager = (ActivityManager)
                cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        // getRunningAppProcesses can return null, which is treated like an empty list.
        if (procInfos != null){
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos)
                if (processInfo.processName.equals(packageName))
                    return true;
        }
        return false;
    }
}
