/*
 * Handles the notification's automatic button: when started with the extra do_action set to
 * "auto", it turns auto-rotate on, replaces the app's notification with one marked Automatic, and
 * finishes without showing any layout. The rebuilt notification wires the same four buttons as
 * LandHandler's, so each tap starts one of these handler activities again, and that activity
 * rebuilds the notification in turn.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

public class AutoHnadler extends Activity {
    boolean rotationEnabled = true;
    Notification foregroundNote;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = (String) getIntent().getExtras().get("do_action");
        if (action != null && action.equals("auto")) {
            // rotationEnabled is true here, so this writes 1 and turns auto-rotate on.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationEnabled? 1:0);

            NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clearing all of this app's notifications first removes any earlier variant before id
            // 0 is posted again.
            notifManager.cancelAll();

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
            foregroundNote = new Notification.Builder(this)
                    .setContentTitle("Rotation Control")
                    .setContentText("Automatic")
                    .setSmallIcon(R.mipmap.ic_action_automatic_active)
                    .setOngoing(true).build();


            Intent buttonsIntent = new Intent(this, NotificationHandlerActivity.class);
            buttonsIntent.putExtra("do_action", "land");
            remoteViews.setTextViewText(R.id.textView14, "Automatic");
            remoteViews.setImageViewResource(R.id.automatic,R.mipmap.ic_action_automatic_active);
            // Every PendingIntent here uses request code 0 and flags 0; they stay distinct only
            // because each targets a different activity class, and with flags 0 an existing
            // matching PendingIntent keeps its first extras.
            PendingIntent buttonLandIntent = PendingIntent.getActivity(this, 0, buttonsIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.landscape, buttonLandIntent);

            Intent buttonsIntent2 = new Intent(this, LandHandler.class);
            buttonsIntent2.putExtra("do_action", "port");
            PendingIntent buttonPortIntent = PendingIntent.getActivity(this, 0, buttonsIntent2, 0);
            remoteViews.setOnClickPendingIntent(R.id.portrait, buttonPortIntent);

            Intent buttonsIntent3 = new Intent(this, AutoHnadler.class);
            buttonsIntent3.putExtra("do_action", "auto");
            PendingIntent buttonAutoIntent = PendingIntent.getActivity(this, 0, buttonsIntent3, 0);
            remoteViews.setOnClickPendingIntent(R.id.automatic, buttonAutoIntent);

            Intent buttonsIntent4 = new Intent(this, MainActivity.class);
            PendingIntent buttonSettingIntent = PendingIntent.getActivity(this, 0, buttonsIntent4, 0);
            remoteViews.setOnClickPendingIntent(R.id.seetings, buttonSettingIntent);
            // Set as the expanded view only; the collapsed notification shows the builder's title
            // and text.
            foregroundNote.bigContentView = remoteViews;


            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(0, foregroundNote);

            finish();
        }

    }
}
