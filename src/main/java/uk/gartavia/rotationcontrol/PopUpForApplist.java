/*
 * Lets the user pick a rotation mode for one app and saves the choice as soon as a button is
 * checked. onCreate reads the app's display name and package from the launching intent, shrinks
 * the window to a dialog-sized share of the screen, and gives each of the eight radio buttons a
 * listener. Every listener runs the same upsert. It sets the shared value field, opens the
 * database and loads the saved apps. It then updates each row whose package matches, or adds a new
 * row if none does, and closes the database again.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

import uk.gartavia.rotationcontrol.database.RotationDataBase;
import uk.gartavia.rotationcontrol.model.AppsModel;

/**
 * No result is set for the caller; the choice only reaches the rest of the app through the rows
 * RotationDataBase writes.
 */
public class PopUpForApplist extends Activity {
    /**
     * Scratch list of saved apps; each listener reloads it from the database before searching, so
     * between clicks it only holds the last snapshot loaded.
     */
    ArrayList<AppsModel> appsModelArrayList = new ArrayList<AppsModel>();
    /**
     * Unspecified and automatic both store "automatic", and each sensor button stores the same
     * string as its plain counterpart.
     */
    RadioButton unspecified, automatic, landscape, landscape_sensor, landscape_reverse, portrait, portrait_sensor, portrait_reverse;
    /**
     * Last mode string written: "automatic", "landscape", "portrait", "landscape_reverse" or
     * "portrait_reverse".
     */
    String value;
    /**
     * Display name of the app, from the "nname" extra; it is written on every add and every
     * update, so a changed label replaces the stored one.
     */
    String name;
    /**
     * Package name from the "pname" extra, and the key used to find an existing row.
     */
    String pname;
    /**
     * Built in onCreate with this activity as context; listeners open and close it around each
     * write rather than keeping it open.
     */
    RotationDataBase rotationDataBase;

    /**
     * Launching intent; getStringExtra returns null for a missing key, so name or pname can be
     * null.
     */
    Intent intent;


    /**
     * setContentView must run before findViewById, and name and pname are read before the
     * listeners are attached, so every write sees them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop);
        rotationDataBase = new RotationDataBase(PopUpForApplist.this);

        intent = getIntent();
        name = intent.getStringExtra("nname");
        pname = intent.getStringExtra("pname");


        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place with the display's pixel size.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window is 70% of the screen wide and 40% tall, truncated to whole pixels: on a 1080
        // by 1920 display that is 756 by 768.
        getWindow().setLayout((int) (width * 0.7), (int) (height * 0.4));

        // findViewById returns null for an id the layout lacks, and the setOnCheckedChangeListener
        // call on it below would then throw.
        unspecified = (RadioButton) findViewById(R.id.unspecified);
        automatic = (RadioButton) findViewById(R.id.automatic);
        landscape = (RadioButton) findViewById(R.id.landscape);
        landscape_reverse = (RadioButton) findViewById(R.id.land_reverse);
        landscape_sensor = (RadioButton) findViewById(R.id.land_sensor);
        portrait = (RadioButton) findViewById(R.id.portrait);
        portrait_sensor = (RadioButton) findViewById(R.id.port_sensor);
        portrait_reverse = (RadioButton) findViewById(R.id.port_reverse);






        // Unspecified stores "automatic", the same string as the automatic button, so the two
        // choices cannot be told apart later.
        unspecified.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a change to checked writes; the callback with isChecked false, fired
                    // when a button loses its check, does nothing.
                    if (isChecked) {

                        value = "automatic";
                        try {
                            // The database is opened before getSavedapp and the writes; if open
                            // throws, the catch below prints it and close still runs.
                            rotationDataBase.open();
                            // Empties the old list before the field is pointed at the list
                            // getSavedapp returns, so the search below only sees the fresh load.
                            appsModelArrayList.clear();

                            appsModelArrayList = rotationDataBase.getSavedapp();
                            // An empty table goes straight to the add branch; a null return would
                            // throw NullPointerException here, which the catch swallows, so
                            // nothing is saved.
                            if (!appsModelArrayList.isEmpty()) {

                                boolean found = false;
                                // Linear scan with no break: every row whose package matches is
                                // updated, so duplicate rows for one package all get the new mode.
                                for (int i = 0; i < appsModelArrayList.size(); i++) {
                                    // equalsIgnoreCase treats "Com.App" and "com.app" as one
                                    // package; a null pname never matches, so it falls through to
                                    // an add.
                                    if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                        // The row is addressed by its stored package id, while
                                        // name, package and mode are all rewritten from this
                                        // activity's fields.
                                        rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                        found = true;
                                    }

                                }
                                // found stays false only when no row matched, so an app is added
                                // at most once per click.
                                if (!found) {
                                    rotationDataBase.addAppsList(name, pname, value);
                                }
                            } else {
                                rotationDataBase.addAppsList(name, pname, value);

                            }

                        } catch (Exception e) {
                            // Any failure in open, read or write is only printed; the dialog shows
                            // nothing to the user and stays open.
                            e.printStackTrace();
                        }
                        // Outside the try, so the database is closed after both success and a
                        // caught failure; an exception from close itself would propagate.
                        rotationDataBase.close();
                    }
                }
            }
        );




        // Identical to the unspecified listener, including the stored string; a change to the
        // shared search and write steps has to be made in all eight copies.
        automatic.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            value = "automatic";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );




        // Checking this button rewrites the row even if it already holds "landscape", since the
        // update runs whenever a package matches.
        landscape.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // Plain landscape; sensor landscape below stores this same string.
                            value = "landscape";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );


        // value is a shared field, so it keeps this string after the click until another button is
        // checked.
        landscape_sensor.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            value = "landscape";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );



        landscape_reverse.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // Reverse landscape is stored under its own name.
                            value = "landscape_reverse";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                // Both paths for a package not yet saved call addAppsList with the
                                // same arguments, so an empty table and a table lacking this
                                // package end alike.
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );


        // Portrait and the buttons after it follow the same order of steps: set value, open, load,
        // match, update or add, close.
        portrait.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // Plain portrait; sensor portrait below stores this same string.
                            value = "portrait";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );

        portrait_sensor.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            value = "portrait";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    // Each matching row gets "portrait" through updateApplist;
                                    // with no match the loop ends with found false and a new row
                                    // is added.
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rotationDataBase.close();
                        }
                    }
                }
        );

        // Last of the eight listeners; none of them calls finish, so the dialog stays up after a
        // choice and each further check writes again.
        portrait_reverse.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // Reverse portrait is stored under its own name.
                            value = "portrait_reverse";
                            try {
                                rotationDataBase.open();
                                appsModelArrayList.clear();

                                appsModelArrayList = rotationDataBase.getSavedapp();
                                if (!appsModelArrayList.isEmpty()) {

                                    boolean found = false;
                                    for (int i = 0; i < appsModelArrayList.size(); i++) {
                                        if (appsModelArrayList.get(i).getPackage_name().equalsIgnoreCase(pname)) {
                                            rotationDataBase.updateApplist(appsModelArrayList.get(i).getPackage_id(), name, pname, value);
                                            found = true;
                                        }

                                    }
                                    if (!found) {
                                        rotationDataBase.addAppsList(name, pname, value);
                                    }
                                } else {
                                    rotationDataBase.addAppsList(name, pname, value);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Closing after every click means no connection is held between
                            // choices or when the activity is destroyed.
                            rotationDataBase.close();
                        }
                    }
                }
        );



    }

}
