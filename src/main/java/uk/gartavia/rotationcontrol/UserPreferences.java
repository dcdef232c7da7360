/*
 * Keeps three string settings (install date, head state and charge state) in the private
 * "user_pref" preferences file. Each has a static getter and setter that open the file through the
 * given context.
 */
package uk.gartavia.rotationcontrol;

import android.content.Context;

public class UserPreferences {
    public static final String APPS_PREF = "user_pref";
    public static final String INSTALL_DATE = "i_date";
    public static final String PHONE_HEAD_STATE = "h_state";
    public static final String CHARGE_STATE = "c_state";

    /**
     * Returns an empty string rather than null when nothing has been stored, so callers can
     * compare the result without a null check.
     */
    public static String getInstallDate(Context context) {
        return context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).getString(INSTALL_DATE,
                "");
    }

    /**
     * commit writes synchronously, so a getter called right afterwards sees the new value.
     */
    public static void setInstallDate(Context context, String pass) {
        context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).edit()
                .putString(INSTALL_DATE, pass).commit();
    }

    public static String getPhoneHeadState(Context context) {
        return context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).getString(
                PHONE_HEAD_STATE, "");
    }

    /**
     * SpecialHeadPop stores one of "normal", "land", "landR", "port" or "portR" here before
     * starting HeadPhoneService.
     */
    public static void setPhoneHeadState(Context context, String pass) {
        context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).edit()
                .putString(PHONE_HEAD_STATE, pass).commit();
    }

    public static String getChargeState(Context context) {
        return context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).getString(
                CHARGE_STATE, "");
    }

    /**
     * SpecialPop stores the same five mode strings here before starting ChargingService.
     */
    public static void setChargeState(Context context, String pass) {
        context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE).edit()
                .putString(CHARGE_STATE, pass).commit();
    }
}
