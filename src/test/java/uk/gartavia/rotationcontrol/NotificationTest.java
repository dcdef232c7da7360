/*
 * Starts the notification's handler activities with the "do_action" extra their buttons carry,
 * then checks the system rotation settings they leave and the notification they repost under id 0.
 * The other tests cover the notification's settings button and the PopNotification screen that
 * shows and hides it.
 */
package uk.gartavia.rotationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Surface;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds the handler with the intent a notification button would send and runs it through
     * setup, where it is expected to act and finish.
     */
    Activity tap(Class<? extends Activity> handler, String action) {
        Intent intent = new Intent(app, handler).putExtra("do_action", action);
        return Robolectric.buildActivity(handler, intent).setup().get();
    }

    String text() {
        // Reads the text line of the notification with id 0; the handlers repost under that id, so
        // each call sees the latest state.
        return shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void eachButtonSetsItsRotationAndRepostsTheNotification() throws Exception {
        // Auto-rotate starts on, so the first tap has to turn it off as well as set the user
        // rotation.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(tap(NotificationHandlerActivity.class, "land").isFinishing());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Surface.ROTATION_90, Settings.System.getInt(app.getContentResolver(), Settings.System.USER_ROTATION));
        assertEquals("Landscape", text());

        // Automatic only sets the accelerometer flag back to 1; the user rotation isn't checked in
        // this step.
        assertTrue(tap(AutoHnadler.class, "auto").isFinishing());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Automatic", text());

        assertTrue(tap(LandHandler.class, "port").isFinishing());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Surface.ROTATION_0, Settings.System.getInt(app.getContentResolver(), Settings.System.USER_ROTATION));
        assertEquals("Portrait", text());
    }

    @Test
    public void anotherActionChangesNothing() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
        // An action this handler doesn't take leaves it open, keeps the user rotation and posts
        // nothing.
        assertFalse(tap(NotificationHandlerActivity.class, "port").isFinishing());
        assertEquals(Surface.ROTATION_0, Settings.System.getInt(app.getContentResolver(), Settings.System.USER_ROTATION, -1));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void settingsButtonOpensMainActivity() {
        tap(LandHandler.class, "port");
        Notification notification = shadowOf(manager).getNotification(0);
        FrameLayout parent = new FrameLayout(app);
        // Inflates the big layout as RemoteViews into a throwaway parent so its settings view can
        // be clicked, which fires that view's pending intent.
        notification.bigContentView.apply(app, parent).findViewById(R.id.seetings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void popupShowsAndHidesTheNotification() {
        PopNotification popup = Robolectric.buildActivity(PopNotification.class).setup().get();
        popup.findViewById(R.id.showicon).performClick();
        assertEquals("Portrait", text());
        popup.findViewById(R.id.dontShow).performClick();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Shown again first, so dontShowAll is seen cancelling a posted notification rather than
        // finding none.
        popup.findViewById(R.id.showicon).performClick();
        popup.findViewById(R.id.dontShowAll).performClick();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
