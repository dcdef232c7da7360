/*
 * Serves as the app's home screen. On the first launch it stores a date three days ahead. On every
 * launch it counts the days from today to that date, and when none remain it shows a dialog that
 * can only be left by stopping the services, clearing notifications and closing the app. A switch,
 * saved under "on" in the "tooglestate" preferences, posts or cancels notification 0, whose
 * expanded view holds landscape, portrait, automatic and settings buttons, each of which starts an
 * activity through a PendingIntent. On API 23 and later it opens the write-settings screen when
 * the app can't yet change system settings.
 */
package uk.gartavia.rotationcontrol;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.gartavia.rotationcontrol.services.BackGroundServices;

public class MainActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    Switch aSwitch;
    boolean serviceCheck;
    Notification foregroundNote;
    /**
     * Only WRITE_SETTINGS is listed, and checkPermissions walks this array.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_SETTINGS};
    Button show_dialoge;
    Calendar calendar = Calendar.getInstance();
    /**
     * todAY holds today's date and threeDays holds the stored end date, both in the "dd MMM yyyy"
     * format; threeDays is only assigned on the first launch.
     */
    String todAY;
    String threeDays;
    /**
     * Whole days from today to the stored end date, set in onCreate and shown by both dialogs.
     */
    long dayss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //counter for days
        if(UserPreferences.getInstallDate(this).equalsIgnoreCase("")){
            calendar= Calendar.getInstance();
            // Three calendar days are added to the current moment, and the date is then formatted
            // without a time, so the end date has day precision only.
            calendar.add(Calendar.DAY_OF_YEAR, 3);
            Date tomorrow = calendar.getTime();
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            threeDays=dateFormat.format(tomorrow);
            UserPreferences.setInstallDate(this, threeDays);
        }
        calendar= Calendar.getInstance();
        Date tomorrow = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        // Today is formatted with the same pattern, so both strings parse back to midnight and
        // Daybetween divides into whole days.
        todAY=dateFormat.format(tomorrow);



        UserPreferences.getInstallDate(this);


         // With the end date stored three days ahead, this gives 3 on the first launch, 2 the next
         // day, 0 on the end date and negative values after it.
         dayss= Daybetween(todAY,UserPreferences.getInstallDate(this));

        // Once the count reaches zero or goes below it, the blocking dialog is shown during every
        // onCreate.
        if(dayss<0 || dayss==0){


            proExpirationShow();
        }

        //days code is completed
        // hide appbar



        getSupportActionBar().hide();

        // The pro button shows the same countdown in a dialog that can be cancelled and that stops
        // no services.
        show_dialoge=(Button)findViewById(R.id.pro);
        show_dialoge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proExpiration();
            }
        });
        aSwitch=(Switch)findViewById(R.id.switch1);

        // PerApp uses the same "tooglestate" file but its own key, "switchon"; this screen uses
        // "on".
        this.sharedPreferences =getSharedPreferences("tooglestate", Context.MODE_PRIVATE);
        serviceCheck=sharedPreferences.getBoolean("on",false);
        // The saved state is restored before the listener is attached, so setting it does not fire
        // the listener and post or cancel anything.
        if(serviceCheck){
            aSwitch.setChecked(true);

        }else {
            aSwitch.setChecked(false);
        }
        // Settings.System.canWrite exists only from API 23, so the check and the redirect are
        // skipped on older versions.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The switch's own state is read rather than b; inside this listener the two
                // agree.
                if(aSwitch.isChecked()){
                    RemoteViews remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout);




                    Notification.Builder mNotifyBuilder = new Notification.Builder(MainActivity.this);                      //set the Notification contents
                    // The notification is ongoing, so the user can't swipe it away; only a cancel
                    // call removes it.
                    foregroundNote =mNotifyBuilder.setContentTitle("Rotation Control")
                            .setContentText("Portrait")
                            // Notification icon
                            .setSmallIcon(R.mipmap.ic_action_automatic_active)
                            .setOngoing(true)
                            .build();




                    // The landscape button starts NotificationHandlerActivity with "land",
                    // portrait starts LandHandler with "port", and automatic starts AutoHnadler
                    // with "auto". All of them use request code 0, but their target components
                    // differ, so the system keeps a separate PendingIntent for each.
                    Intent buttonsIntent = new Intent(MainActivity.this, NotificationHandlerActivity.class);
                    buttonsIntent.putExtra("do_action", "land");
                    remoteViews.setOnClickPendingIntent(R.id.landscape, PendingIntent.getActivity(MainActivity.this, 0, buttonsIntent, 0));


                    Intent buttonsIntent2 = new Intent(MainActivity.this, LandHandler.class);
                    buttonsIntent2.putExtra("do_action", "port");
                    remoteViews.setOnClickPendingIntent(R.id.portrait, PendingIntent.getActivity(MainActivity.this, 0, buttonsIntent2, 0));

                    Intent buttonsIntent3 = new Intent(MainActivity.this, AutoHnadler.class);
                    buttonsIntent3.putExtra("do_action", "auto");
                    remoteViews.setOnClickPendingIntent(R.id.automatic, PendingIntent.getActivity(MainActivity.this, 0, buttonsIntent3, 0));

                    // The settings button reopens this screen.
                    Intent buttonsIntent4= new Intent(MainActivity.this, MainActivity.class);
                    remoteViews.setOnClickPendingIntent(R.id.seetings, PendingIntent.getActivity(MainActivity.this, 0, buttonsIntent4, 0));

                    // The RemoteViews layout is used only for the expanded notification; the
                    // collapsed one shows the title and text set above.
                    foregroundNote.bigContentView = remoteViews;

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // NotificationHandlerActivity and PopNotification post with the same id 0, so
                    // each new post replaces this notification instead of adding another.
                    manager.notify(0, foregroundNote);


                    editor.putBoolean("on",true);
                    // commit writes the preference synchronously, so the switch state is saved
                    // before the handler returns.
                    editor.commit();

                }else {

                    editor.putBoolean("on",false);
                    editor.commit();
                    NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // cancelAll removes every notification this app has posted, not only id 0.
                    notifManager.cancelAll();
                }
            }
        });

    }



    /**
     * Walks every running service the system reports and matches it by fully qualified class name;
     * it returns false when no entry matches.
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

    /**
     * Cancelable version of the countdown dialog: close only dismisses it.
     */
    public void proExpiration() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view=getLayoutInflater().inflate(R.layout.expiration_dialogue,null);
        builder.setView(view);
        final Button closeButton=(Button)view.findViewById(R.id.close);
        final Button buyButton=(Button)view.findViewById(R.id.buyApp);
        final TextView texts=(TextView) view.findViewById(R.id.expiration_text);
        // The message shows the dayss value that onCreate computed.
        texts.setText(String.valueOf(dayss)+" Days Remaining For Lite Version");
        final AlertDialog alertDialog = builder.create();




        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                alertDialog.cancel();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Opens the pro package's store listing. When no app can handle the market URI,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=uk.gartavia.rotationcontrolpro");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.show();
    }


    /**
     * Blocking version of the dialog, shown from onCreate when no days remain. Because it is not
     * cancelable, the back button and touches outside it do nothing, so the user must pick close
     * or buy.
     */
    public void proExpirationShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view=getLayoutInflater().inflate(R.layout.expiration_dialogue,null);
        builder.setView(view);
        final Button closeButton=(Button)view.findViewById(R.id.close);
        final Button buyButton=(Button)view.findViewById(R.id.buyApp);
        final TextView texts=(TextView) view.findViewById(R.id.expiration_text);
        texts.setText(String.valueOf(dayss)+" Days Remaining For Lite Version");
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);




        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three services is stopped only if it is found running.
                if(isMyServiceRunning(HeadPhoneService.class)){
                    Intent dateService=new Intent(MainActivity.this,HeadPhoneService.class);
                    stopService(dateService);
                }
                if(isMyServiceRunning(ChargingService.class)){
                    Intent dateService=new Intent(MainActivity.this,ChargingService.class);
                    stopService(dateService);
                }

                if(isMyServiceRunning(BackGroundServices.class)){
                    Intent dateService=new Intent(MainActivity.this,BackGroundServices.class);
                    stopService(dateService);
                }
                NotificationManager notifManager= (NotificationManager) MainActivity.this.getSystemService(NOTIFICATION_SERVICE);
                // Removes the rotation notification along with any other notification this app has
                // posted.
                notifManager.cancelAll();



                // finish only schedules the activity's teardown, so the cancel below still runs.
                finish();

                alertDialog.cancel();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Uri uri = Uri.parse("market://details?id=uk.gartavia.rotationcontrolpro");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.show();
    }




    /**
     * Parses both strings with the "dd MMM yyyy" pattern and subtracts date1 from date2 in
     * milliseconds. The difference is divided by 86,400,000 using integer division, which
     * truncates toward zero; for example, 3 Jan to 6 Jan gives 259,200,000 ms, which is 3 days. If
     * parsing fails, only the stack trace is printed.
     */
    public long Daybetween(String date1,String date2) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Date Date1 = null;
        Date Date2 = null;

        try {
            Date1 = sdf.parse(date1);
            Date2 = sdf.parse(date2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        long difference = Date2.getTime() - Date1.getTime();
        // 1000 * 60 * 60 * 24 equals 86,400,000, which fits in an int, so the product does not
        // overflow before it is widened to long.
        long daysBetween = (difference / (1000 * 60 * 60 * 24));

        return daysBetween;

    }
    /**
     * Each of these public methods takes a single View, the signature that a layout onClick
     * attribute binds to, and starts one screen.
     */
    public void rotation(View view){
        Intent rotation=new Intent(MainActivity.this,DbRotation.class);
        startActivity(rotation);

    }

    public void purchase(View view){
        Intent purchase=new Intent(MainActivity.this,Purchase.class);
        startActivity(purchase);

    }
    public void notificat(View view){
        Intent notify=new Intent(MainActivity.this,PopNotification.class);
        startActivity(notify);

    }
    public void perApp(View view){

        Intent app=new Intent(MainActivity.this,PerApp.class);
        startActivity(app);

    }
    public void  speci(View view){
        Intent special=new Intent(MainActivity.this,Special.class);
        startActivity(special);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Collects every permission from the array that is not yet granted and requests them in one
     * call under MULTIPLE_PERMISSIONS. It returns true only when nothing needs to be requested.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }

        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                // Only the first result is checked, which covers the array while it holds a single
                // permission. A grant starts BackGroundServices.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent serviceintent = new Intent(MainActivity.this, BackGroundServices.class);
                    startService(serviceintent);

                } else {
                    Toast.makeText(MainActivity.this, "Please allow these permissions", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise its own request.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

}
