/*
 * Shows a rotation-mode picker in a window sized to part of the screen and, when any of seven of
 * its eight mode buttons becomes checked, starts ListInstalledApps with that mode's name in the
 * "mode" extra. The automatic button only shows a toast with its name. Each button has its own
 * listener, which stores the chosen name in value before acting, so value ends up holding the last
 * mode checked.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class DbRotation extends Activity {
    RadioButton unspecified,automatic,landscape,landscape_reverse,landscape_sensor,portrait,portrait_reverse,portrait_sensor;
    /**
     * Looked up but given no listener; selection is handled by each button's own listener.
     */
    RadioGroup group;
    String value;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all eight buttons and the group, because a missing id gives null
        // and setting a listener on it below throws.
        setContentView(R.layout.activity_db_rotation);
        // *** Initialize the components of the activity ***.
        // get the dimensions of the screen
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the default display's current size, so width and height swap with
        // orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // set the dim layout values
        getWindow().setLayout((int) (width * 0.7), (int) (height * .4));
        unspecified = (RadioButton) findViewById(R.id.unspecified);
        automatic = (RadioButton) findViewById(R.id.automatic);
        landscape = (RadioButton) findViewById(R.id.landscape);
        landscape_reverse = (RadioButton) findViewById(R.id.land_reverse);
        landscape_sensor = (RadioButton) findViewById(R.id.land_sensor);
        portrait = (RadioButton) findViewById(R.id.portrait);
        portrait_sensor = (RadioButton) findViewById(R.id.port_sensor);
        portrait_reverse = (RadioButton) findViewById(R.id.port_reverse);
        group = (RadioGroup) findViewById(R.id.group);

        // each checked mode opens the app list with that mode, except automatic

        unspecified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "unspecified";
                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    // A new list activity is started each time, and nothing here finishes this
                    // one, so it stays underneath.
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });

        automatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "automatic";
                    // Showing the name is all it does; "automatic" is never passed to
                    // ListInstalledApps from here, although AppAdapter has an icon for that mode.
                    Toast.makeText(DbRotation.this,""+value,Toast.LENGTH_SHORT).show();
                }

            }
        });

        landscape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "landscape";

                    // AppAdapter's state icon matches these same spellings, ignoring case:
                    // "landscape" and "landscape_reverse" get the landscape icon, and "portrait"
                    // and "portrait_reverse" get the portrait icon.
                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });

        landscape_reverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "landscape_reverse";

                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });

        landscape_sensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "landscape_sensor";

                    // No icon in AppAdapter matches "landscape_sensor", "portrait_sensor" or
                    // "unspecified", so rows whose saved mode is one of these show a blank state
                    // icon.
                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });
        portrait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "portrait";

                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });
        portrait_reverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "portrait_reverse";

                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });
        portrait_sensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    value = "portrait_sensor";

                    Intent listIntent = new Intent(DbRotation.this, ListInstalledApps.class);
                    listIntent.putExtra("mode", value);
                    DbRotation.this.startActivity(listIntent);
                }

            }
        });

    }
}
