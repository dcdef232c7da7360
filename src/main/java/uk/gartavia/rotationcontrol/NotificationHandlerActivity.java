/*
 * Handles a tap on the notification's landscape button. When the starting intent carries do_action
 * "land", it turns accelerometer rotation off and fixes the screen to ROTATION_90. It then
 * replaces notification 0 with one whose text, label and landscape icon show landscape, keeps the
 * same four button targets as MainActivity, and finishes, so no screen stays open after the tap.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.widget.RemoteViews;

public class NotificationHandlerActivity extends Activity {
    /**
     * Only used to build and post the notification inside onCreate.
     */
    Notification foregroundNote;

    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // The action comes from the do_action extra set on the PendingIntent that MainActivity or
        // PopNotification attached to the landscape button.
        String action = (String) extras.get("do_action");
        if (action != null && action.equals("land")) {


            // USER_ROTATION takes effect only while accelerometer rotation is off, so that is
            // turned off first. ROTATION_90 is a landscape orientation.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION,
                    Surface.ROTATION_90);
            // All of this app's notifications are cleared before the landscape version is posted.
            NotificationManager notifManager= (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notifManager.cancelAll();
            RemoteViews remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout);



            // Same title, icon and ongoing flag as in MainActivity; only the text changes, to
            // "Landscape".
            foregroundNote =new Notification.Builder(this).setContentTitle("Rotation Control")
                    .setContentText("Landscape")
                    // Notification icon
                    .setSmallIcon(R.mipmap.ic_action_automatic_active)
                    .setOngoing(true)
                    .build();




            Intent buttonsIntent = new Intent(this, NotificationHandlerActivity.class);
            buttonsIntent.putExtra("do_action", "land");
            // Unlike the other posting code, this one also sets the label text and switches the
            // landscape button to its "on" icon.
            remoteViews.setTextViewText(R.id.textView14, "Landscape");
            remoteViews.setImageViewResource(R.id.landscape, R.mipmap.ic_action_landscape_on);
            remoteViews.setOnClickPendingIntent(R.id.landscape, PendingIntent.getActivity(this, 0, buttonsIntent, 0));


            Intent buttonsIntent2 = new Intent(this, LandHandler.class);
            buttonsIntent2.putExtra("do_action", "port");
            remoteViews.setOnClickPendingIntent(R.id.portrait, PendingIntent.getActivity(this, 0, buttonsIntent2, 0));

            Intent buttonsIntent3 = new Intent(this, AutoHnadler.class);
            buttonsIntent3.putExtra("do_action", "auto");
            remoteViews.setOnClickPendingIntent(R.id.automatic, PendingIntent.getActivity(this, 0, buttonsIntent3, 0));

            Intent buttonsIntent4= new Intent(this, MainActivity.class);
            remoteViews.setOnClickPendingIntent(R.id.seetings, PendingIntent.getActivity(this, 0, buttonsIntent4, 0));

            foregroundNote.bigContentView = remoteViews;

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing id 0 puts this notification in place of any earlier one with that id.
            manager.notify(0, foregroundNote);


            finish();


        }
    }

}
