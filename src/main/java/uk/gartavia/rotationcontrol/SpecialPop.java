/*
 * Shows the pop layout as a reduced window and turns each of its eight radio buttons into an
 * orientation choice for ChargingService. Once a button becomes checked, its listener sets the
 * "on" flag in "tooglestate" to false, stops BackGroundServices and HeadPhoneService if
 * isMyServiceRunning reports them, stores a mode string through UserPreferences.setChargeState,
 * and starts ChargingService. The modes are "normal" for unspecified and automatic, "land" for
 * landscape and landscape_sensor, "port" for portrait and portrait_sensor, and "landR" or "portR"
 * for the reverse buttons.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import uk.gartavia.rotationcontrol.services.BackGroundServices;

/**
 * All eight buttons and sharedPreferences are assigned in onCreate before their listeners are
 * registered.
 */
public class SpecialPop extends Activity {
    RadioButton unspecified, automatic, landscape, landscape_reverse, landscape_sensor, portrait, portrait_sensor,
            portrait_reverse;
    String value;
    /**
     * This handle to "tooglestate" is read by every listener and is null until onCreate assigns
     * it.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they return null and registering the
        // listeners throws.
        setContentView(R.layout.pop);

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display's pixel size so the window can be scaled from it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window is 70% as wide and 40% as tall as the display, truncated to whole pixels. A
        // 720 by 1280 display gives 504 by 512.
        getWindow().setLayout((int) (width * .7), (int) (height * .4));

        // This is the same file SpecialHeadPop writes its "on" flag to, so either screen clears
        // the flag for both.
        sharedPreferences = getSharedPreferences("tooglestate", Context.MODE_PRIVATE);

        // These ids must all be present in R.layout.pop, which SpecialHeadPop also inflates.
        unspecified = (RadioButton) findViewById(R.id.unspecified);
        automatic = (RadioButton) findViewById(R.id.automatic);
        landscape = (RadioButton) findViewById(R.id.landscape);
        landscape_reverse = (RadioButton) findViewById(R.id.land_reverse);
        landscape_sensor = (RadioButton) findViewById(R.id.land_sensor);
        portrait = (RadioButton) findViewById(R.id.portrait);
        portrait_sensor = (RadioButton) findViewById(R.id.port_sensor);
        portrait_reverse = (RadioButton) findViewById(R.id.port_reverse);

        // Unspecified and automatic both store "normal", so the stored charge state does not
        // record which of the two was picked.
        unspecified.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking a button also calls its listener with false. Ignoring that call keeps
                // a single selection change from running the stop and start steps twice.
                if (isChecked == true) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    // commit finishes the write before returning, so the flag is false before any
                    // service is stopped or started.
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    // Only HeadPhoneService and BackGroundServices are stopped here.
                    // ChargingService, if it is already running, is left running and receives the
                    // start below.
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    // The mode is stored before ChargingService is started, so the new value is
                    // already in user_pref when the start is requested.
                    UserPreferences.setChargeState(SpecialPop.this, "normal");
                    // A start sent to an already running ChargingService reaches the existing
                    // instance; Android does not create a second one.
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        automatic.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "normal");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        // landscape and landscape_sensor both store "land".
        landscape.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "land");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        landscape_sensor.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "land");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        // The reverse buttons alone add the R suffix: "landR" here and "portR" for
        // portrait_reverse.
        landscape_reverse.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "landR");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        portrait.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "port");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        // portrait_sensor stores plain "port", the same as portrait.
        portrait_sensor.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "port");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });

        portrait_reverse.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(HeadPhoneService.class) == true) {
                        stopService(new Intent(SpecialPop.this, HeadPhoneService.class));
                    }
                    UserPreferences.setChargeState(SpecialPop.this, "portR");
                    startService(new Intent(SpecialPop.this, ChargingService.class));
                }

            }
        });
    }

    /*
    * Returns if a service is running or not
    */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Searches the ActivityManager's running-service list with Integer.MAX_VALUE as the limit.
        // Since Android 8.0 the list holds only this app's own services.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // The class name must equal the running component's class name exactly. With no
            // running services or no match, the method returns false.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
