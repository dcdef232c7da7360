/*
 * Drives MainActivity and the screens it opens, checking the lite trial dialog, the notification
 * switch, the write-settings grant, the permission result, the rotation popup and the purchase
 * path. The static helpers change shared Robolectric state for the application, such as activity
 * resolution, running services and stored dates, so each test sets them up before the call they
 * are meant to affect. SpecialTest reuses running.
 */
package uk.gartavia.rotationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import uk.gartavia.rotationcontrol.services.BackGroundServices;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The pro app's store page; Purchase and the dialogs' Buy button are expected to send an
     * ACTION_VIEW with exactly this data.
     */
    static final Uri STORE_PAGE = Uri.parse("market://details?id=uk.gartavia.rotationcontrolpro");
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity with the package's launch intent, as the launcher would, and takes it
     * through setup so onCreate, onStart and onResume have run before the test looks at it.
     */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("uk.gartavia.rotationcontrol");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns today plus the given days as two-digit day, short month name and four-digit year in
     * the default locale, the form the tests compare against the stored i_date value.
     */
    static String daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("dd MMM yyyy").format(calendar.getTime());
    }

    /** Without a store app, starting the store page fails; with one, it resolves. */
    static void storeInstalled(boolean installed) {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // no activity resolves; it stays on for the rest of the test.
        shadowOf(app).checkActivities(true);
        if (installed) {
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "com.android.vending";
            store.activityInfo.name = "Store";
            // Registers the store activity for an intent equal to the one the app sends, so only
            // that exact VIEW on STORE_PAGE resolves.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, STORE_PAGE), store);
        }
    }

    /** Lists the given services as running, as ActivityManager reports the app's own services. */
    static void running(Class<?>... services) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        // Replaces the whole running list, so a later call drops services listed by an earlier
        // one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    @Test
    public void firstLaunchStoresTrialEndAndShowsNoExpiry() {
        // No i_date is stored yet, so this launch counts as the first: it is expected to save the
        // trial end three days ahead and show no dialog.
        launch();
        assertEquals(daysFromToday(3), app.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
                .getString("i_date", null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredTrialBlocksUntilClose() {
        // i_date holds the trial's end, so an end of today leaves zero days and already counts as
        // expired.
        UserPreferences.setInstallDate(app, daysFromToday(0));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with id 0 so the close button's clearing of notifications can be seen.
        manager.notify(0, new Notification.Builder(app).setSmallIcon(R.mipmap.ic_action_automatic).build());
        // Marked as running before launch; closing the dialog is expected to stop all three, in
        // this order.
        running(HeadPhoneService.class, ChargingService.class, BackGroundServices.class);

        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so Back or a touch outside won't dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("0 Days Remaining For Lite Version",
                ((TextView) dialog.findViewById(R.id.expiration_text)).getText().toString());

        dialog.findViewById(R.id.close).performClick();
        // Close is expected to finish the activity, cancel all notifications and stop the services
        // listed above.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        for (Class<?> service : Arrays.asList(HeadPhoneService.class, ChargingService.class, BackGroundServices.class)) {
            assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void expiredTrialBuyWithoutStoreToasts() {
        // An end date of yesterday is past expiry, so the blocking dialog with its Buy button
        // shows at launch.
        UserPreferences.setInstallDate(app, daysFromToday(-1));
        launch();
        // Set after launch, so only the Buy click runs with activity checking on and no store to
        // resolve.
        storeInstalled(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.buyApp).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proButtonShowsDaysLeftAndBuyOpensStore() {
        // A fresh launch stores an end three days ahead, so the Pro dialog reports 3 days, and
        // here Close is expected to just dismiss it.
        MainActivity activity = launch();
        activity.findViewById(R.id.pro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3 Days Remaining For Lite Version",
                ((TextView) dialog.findViewById(R.id.expiration_text)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.pro).performClick();
        // Registered after the second dialog opens but before Buy, the only start that needs to
        // resolve.
        storeInstalled(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.buyApp).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getData());
    }

    @Test
    public void switchPostsAndCancelsTheNotificationAndIsRestored() {
        MainActivity activity = launch();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning the switch on posts notification id 0 with the big layout and stores the state
        // under "on" in tooglestate.
        activity.findViewById(R.id.switch1).performClick();
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Rotation Control", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Portrait", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.layout.notification_layout, notification.bigContentView.getLayoutId());
        assertTrue(app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).getBoolean("on", false));
        assertTrue(((Switch) launch().findViewById(R.id.switch1)).isChecked());

        // Clicking the first activity's switch again turns it off, cancelling the notification and
        // clearing the flag.
        activity.findViewById(R.id.switch1).performClick();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertFalse(app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).getBoolean("on", true));
        assertFalse(((Switch) launch().findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void missingWriteGrantOpensItsSettingsScreen() {
        launch();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Marks the WRITE_SETTINGS app op as errored for this app's uid, which MainActivity is
        // expected to treat as a refused grant and answer by opening the per-package settings
        // screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        launch();
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(Uri.parse("package:uk.gartavia.rotationcontrol"), grant.getData());
    }

    @Test
    public void permissionResultStartsServiceOrToasts() {
        MainActivity activity = launch();
        String[] permissions = {android.Manifest.permission.WRITE_SETTINGS};
        // Calls the callback directly with the activity's request code; a denied result should
        // toast and start no service, a granted one should start BackGroundServices.
        activity.onRequestPermissionsResult(MainActivity.MULTIPLE_PERMISSIONS, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow these permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        activity.onRequestPermissionsResult(MainActivity.MULTIPLE_PERMISSIONS, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BackGroundServices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rotationPopupOpensAppListWithMode() {
        launch().findViewById(R.id.rotation).performClick();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(DbRotation.class.getName(), popup.getComponent().getClassName());

        // Built from the very intent MainActivity started, so the popup sees exactly what
        // MainActivity passed.
        DbRotation rotation = Robolectric.buildActivity(DbRotation.class, popup).setup().get();
        rotation.findViewById(R.id.landscape).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListInstalledApps.class.getName(), list.getComponent().getClassName());
        assertEquals("landscape", list.getStringExtra("mode"));

        rotation.findViewById(R.id.automatic).performClick();
        assertEquals("automatic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void purchaseOpensStorePageOrToasts() {
        launch().findViewById(R.id.purchase).performClick();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(Purchase.class.getName(), purchase.getComponent().getClassName());

        storeInstalled(false);
        // Built from the intent MainActivity started; without a store it toasts and still finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(Purchase.class, purchase).setup().get().isFinishing());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        storeInstalled(true);
        // A second Purchase from the same intent now resolves the store and starts the VIEW.
        Robolectric.buildActivity(Purchase.class, purchase).setup();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getData());
    }
}
