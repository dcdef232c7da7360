/*
 * Shows the pop layout in a dialog-sized window and turns each of its eight radio buttons into an
 * orientation choice for HeadPhoneService. Each listener runs the same steps once its button
 * becomes checked: set the "on" flag in "tooglestate" to false, stop BackGroundServices and
 * ChargingService if isMyServiceRunning finds them, store a mode string through
 * UserPreferences.setPhoneHeadState, then start HeadPhoneService. The eight buttons map to five
 * strings: unspecified and automatic give "normal", landscape and landscape_sensor give "land",
 * portrait and portrait_sensor give "port", and the two reverse buttons give "landR" and "portR".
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
 * The button fields and sharedPreferences are filled in onCreate before any listener is attached,
 * so the listeners can rely on them being set.
 */
public class SpecialHeadPop extends Activity {
    RadioButton unspecified, automatic, landscape, landscape_reverse, landscape_sensor, portrait, portrait_sensor,
            portrait_reverse;
    String value;
    /**
     * One handle to the "tooglestate" file is shared by all eight listeners. It stays null until
     * onCreate assigns it.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls. Otherwise each lookup returns null
        // and the first setOnCheckedChangeListener call throws.
        setContentView(R.layout.pop);

        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the display size in pixels, so the window can be sized in proportion to
        // the screen.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sets the window to 70% of display width and 40% of display height, with the int cast
        // truncating. For example, 1080 by 1920 gives 756 by 768 pixels.
        getWindow().setLayout((int) (width * .7), (int) (height * .4));

        // SpecialPop opens the same file name, so both screens write the same "on" flag.
        sharedPreferences = getSharedPreferences("tooglestate", Context.MODE_PRIVATE);

        // Each id must exist in R.layout.pop. The reverse and sensor fields use the shorter land_
        // and port_ ids.
        unspecified = (RadioButton) findViewById(R.id.unspecified);
        automatic = (RadioButton) findViewById(R.id.automatic);
        landscape = (RadioButton) findViewById(R.id.landscape);
        landscape_reverse = (RadioButton) findViewById(R.id.land_reverse);
        landscape_sensor = (RadioButton) findViewById(R.id.land_sensor);
        portrait = (RadioButton) findViewById(R.id.portrait);
        portrait_sensor = (RadioButton) findViewById(R.id.port_sensor);
        portrait_reverse = (RadioButton) findViewById(R.id.port_reverse);

        // Unspecified stores the same "normal" mode as automatic, so the stored head state cannot
        // tell the two buttons apart.
        unspecified.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A CompoundButton also calls this listener when it becomes unchecked, with
                // isChecked false. The guard means only the newly checked button stops and starts
                // services.
                if (isChecked == true) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    // commit writes synchronously, so the false flag is already stored when the
                    // services below are stopped and started.
                    editor.commit();
                    // stopService is skipped unless getRunningServices reports a service with this
                    // exact class name.
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    // The mode is written to user_pref before HeadPhoneService is started, so the
                    // value is already stored by the time the start is requested.
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "normal");
                    // If HeadPhoneService is already running, Android delivers this start to the
                    // existing instance instead of creating a second one.
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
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
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "normal");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
                }

            }
        });

        // Both landscape and landscape_sensor store "land", so they leave the same stored state.
        landscape.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "land");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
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
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "land");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
                }

            }
        });

        // The reverse buttons are the only ones that store a value with the R suffix: "landR" here
        // and "portR" for portrait_reverse.
        landscape_reverse.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "landR");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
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
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "port");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
                }

            }
        });

        // portrait_sensor stores "port", the same as portrait, so the sensor variant is not
        // recorded separately.
        portrait_sensor.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("on", false);
                    editor.commit();
                    if (isMyServiceRunning(BackGroundServices.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "port");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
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
                        stopService(new Intent(SpecialHeadPop.this, BackGroundServices.class));
                    }
                    if (isMyServiceRunning(ChargingService.class) == true) {
                        stopService(new Intent(SpecialHeadPop.this, ChargingService.class));
                    }
                    UserPreferences.setPhoneHeadState(SpecialHeadPop.this, "portR");
                    startService(new Intent(SpecialHeadPop.this, HeadPhoneService.class));
                }

            }
        });
    }

    /*
    * Returns if a service is running or not
    */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Walks every running service the ActivityManager reports, using Integer.MAX_VALUE as the
        // cap so the list is not cut short. From Android 8.0, getRunningServices lists only the
        // calling app's own services.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name held in the ComponentName. An empty list
            // or no match falls through to false.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
