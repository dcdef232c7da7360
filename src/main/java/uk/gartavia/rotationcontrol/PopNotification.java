/*
 * Dialog-sized screen with three radio buttons for the notification. "Show icon" posts the same
 * ongoing notification 0 as MainActivity, with landscape, portrait and automatic buttons. Both of
 * the other choices cancel every notification this app has posted. The chosen option is not saved,
 * so the buttons start in their layout state each time the screen opens.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RemoteViews;

public class PopNotification extends Activity {
    RadioButton show_icon,dontshow,dontshowall;
    Notification foregroundNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_notification);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Shrinks the window to 70% of the screen width and 30% of its height; a 1080 x 1920
        // screen gives 756 x 576, with the int casts truncating.
        getWindow().setLayout((int)(width*.7),(int)(height*.3));
        show_icon=(RadioButton)findViewById(R.id.showicon);
        dontshow=(RadioButton)findViewById(R.id.dontShow);
        dontshowall=(RadioButton)findViewById(R.id.dontShowAll);
        show_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener fires both when the button is checked and when it is unchecked;
                // only checking (b true) does anything.
                if(b){


                    RemoteViews remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout);




                    Notification.Builder mNotifyBuilder = new Notification.Builder(PopNotification.this);                      //set the Notification contents
                    foregroundNote =mNotifyBuilder.setContentTitle("Rotation Control")
                            .setContentText("Portrait")
                            // Notification icon
                            .setSmallIcon(R.mipmap.ic_action_automatic_active)
                            .setOngoing(true)
                            .build();




                    // The button targets and extras match MainActivity, but no PendingIntent is
                    // attached to the settings view here.
                    Intent buttonsIntent = new Intent(PopNotification.this, NotificationHandlerActivity.class);
                    buttonsIntent.putExtra("do_action", "land");
                    remoteViews.setOnClickPendingIntent(R.id.landscape, PendingIntent.getActivity(PopNotification.this, 0, buttonsIntent, 0));


                    Intent buttonsIntent2 = new Intent(PopNotification.this, LandHandler.class);
                    buttonsIntent2.putExtra("do_action", "port");
                    remoteViews.setOnClickPendingIntent(R.id.portrait, PendingIntent.getActivity(PopNotification.this, 0, buttonsIntent2, 0));

                    Intent buttonsIntent3 = new Intent(PopNotification.this, AutoHnadler.class);
                    buttonsIntent3.putExtra("do_action", "auto");
                    remoteViews.setOnClickPendingIntent(R.id.automatic, PendingIntent.getActivity(PopNotification.this, 0, buttonsIntent3, 0));

                    // The custom layout appears only in the expanded notification.
                    foregroundNote.bigContentView = remoteViews;

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 0 replaces any notification posted with that id by MainActivity or
                    // NotificationHandlerActivity.
                    manager.notify(0, foregroundNote);

                }
      }
        });
        dontshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Selecting this button clears all of this app's notifications.
                if(b){
                    NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notifManager.cancelAll();

                }
            }
        });
        dontshowall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Has the same effect as dontshow: selecting it clears every notification this app
                // has posted.
                if(b){
                    NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notifManager.cancelAll();

                }
            }
        });
    }
}
