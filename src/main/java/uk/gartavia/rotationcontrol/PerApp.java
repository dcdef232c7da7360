/*
 * Controls the per-app mode. On every creation it opens the system usage-access settings. A
 * switch, saved as "switchon" in the "tooglestate" preferences, starts BackGroundServices and
 * first stops HeadPhoneService and ChargingService if either is running; turning the switch off
 * stops BackGroundServices. A button opens ListInstalledApps.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import uk.gartavia.rotationcontrol.services.BackGroundServices;

public class PerApp extends Activity {
    SharedPreferences sharedPreferences;
    Switch aSwitch;
    boolean serviceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_app);

        // Opened on each creation, whether or not usage access has already been granted.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        aSwitch=(Switch)findViewById(R.id.switch2);
        this.sharedPreferences =getSharedPreferences("tooglestate", Context.MODE_PRIVATE);
        serviceCheck=sharedPreferences.getBoolean("switchon",false);
        // The saved state is restored before the listener is attached, so it does not start or
        // stop the service.
        if(serviceCheck){
            aSwitch.setChecked(true);

        }else {
            aSwitch.setChecked(false);
        }
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(aSwitch.isChecked()){

                    // Stopping these two first leaves BackGroundServices as the only one of the
                    // three running after this screen turns it on.
                    if(isMyServiceRunning(HeadPhoneService.class)){
                        Intent stopIntent=new Intent(PerApp.this,HeadPhoneService.class);
                        stopService(stopIntent);
                    }
                    if(isMyServiceRunning(ChargingService.class)){
                        Intent stopIntent=new Intent(PerApp.this,ChargingService.class);
                        stopService(stopIntent);
                    }

                    Intent serviceintent = new Intent(PerApp.this, BackGroundServices.class);
                    // If the service is already running, startService delivers another start
                    // request to that instance instead of creating a second one.
                    startService(serviceintent);
                    editor.putBoolean("switchon",true);
                    editor.commit();

                }else {

                    Intent serviceintent = new Intent(PerApp.this, BackGroundServices.class);
                    // The key is set to false even when the service was not running.
                    stopService(serviceintent);
                    editor.putBoolean("switchon",false);
                    editor.commit();


                }
            }
        });
    }


    public void perAppRotat(View view){
        Intent intent=new Intent(PerApp.this,ListInstalledApps.class);
        startActivity(intent);

    }
    /**
     * Matches running services by fully qualified class name, the same check MainActivity uses.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }





}
