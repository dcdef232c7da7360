/*
 * Handles the notification's portrait button: when started with do_action "port", it turns
 * auto-rotate off, fixes the rotation at ROTATION_0, replaces the app's notification with one
 * marked Portrait, and finishes without a layout. The posted notification reuses id 0 and the same
 * four button intents as AutoHnadler's, so whichever of the two ran last decides which button the
 * notification shows as active.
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
import android.view.Surface;
import android.widget.RemoteViews;

public class LandHandler extends Activity {
    Notification foregroundNote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only "port" is handled here; the landscape button sends its tap to
        // NotificationHandlerActivity instead.
        String action = (String) getIntent().getExtras().get("do_action");
        if ( action != null && action.equals("port")) {
            // USER_ROTATION applies only while auto-rotate is off, so that is turned off first.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);

            NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removing all of this app's notifications before posting id 0 again leaves only this
            // Portrait variant.
            notifManager.cancelAll();
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
            foregroundNote = new Notification.Builder(this)
                    .setContentTitle("Rotation Control")
                    .setContentText("Portrait")
                    .setSmallIcon(R.mipmap.ic_action_automatic_active)
                    .setOngoing(true).build();


            Intent buttonsIntent = new Intent(this, NotificationHandlerActivity.class);
            buttonsIntent.putExtra("do_action", "land");
            remoteViews.setTextViewText(R.id.textView14, "Portrait");
            // Only the portrait button image and the text view change from what the layout
            // defines.
            remoteViews.setImageViewResource(R.id.portrait,R.mipmap.ic_action_portrait_on);
            // Request code and flags are 0 for every button; the intents stay separate
            // PendingIntents only because their target classes differ.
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

            foregroundNote.bigContentView = remoteViews;


            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Uses the same id 0 as AutoHnadler's notification, so each post replaces the other.
            manager.notify(0, foregroundNote);

            finish();
        }

    }
}
