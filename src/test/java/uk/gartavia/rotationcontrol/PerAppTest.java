/*
 * Covers per-app rotation end to end: the PerApp switch that starts and stops BackGroundServices,
 * the installed-app list with each saved mode's icon, PopUpForApplist writing one Apps.db row per
 * package, the service applying the saved mode of the most recently used package, and the table
 * being emptied on upgrade. The save and saved helpers open and close RotationDataBase around each
 * call, so every step sees committed rows and nothing holds the database between steps.
 */
package uk.gartavia.rotationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.database.sqlite.SQLiteDebug;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

import uk.gartavia.rotationcontrol.database.RotationDataBase;
import uk.gartavia.rotationcontrol.model.AppsModel;
import uk.gartavia.rotationcontrol.services.BackGroundServices;

@RunWith(RobolectricTestRunner.class)
public class PerAppTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Bumped by foreground so every reported use is at least one millisecond later than the one
     * before.
     */
    int used;

    void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is what loadLabel returns, so the list shows this label and passes it
        // on as "nname".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void save(String name, String packageName, String mode) {
        RotationDataBase db = new RotationDataBase(app).open();
        db.addAppsList(name, packageName, mode);
        db.close();
    }

    List<AppsModel> saved() {
        RotationDataBase db = new RotationDataBase(app).open();
        List<AppsModel> rows = db.getSavedapp();
        db.close();
        return rows;
    }

    /** Waits for the service's timer to post its first check, then runs it. */
    static void tick() throws InterruptedException {
        // isIdle stays true until the service's timer thread posts its check to the main looper;
        // this polls every 10 ms for up to 500 tries, about 5 seconds, then runs whatever was
        // posted.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service, runs its first check, which must leave Apps.db closed, and returns the rotation it left. */
    static int rotationAfterFirstTick(Class<? extends Service> service) throws Exception {
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, as a first
        // start would.
        ServiceController<? extends Service> controller = Robolectric.buildService(service).create().startCommand(0, 1);
        tick();
        StringBuilder open = new StringBuilder();
        // Dumps the open SQLite connections; an "Apps.db:" entry would mean the check left the
        // database open.
        SQLiteDebug.dump(open::append, new String[0]);
        assertFalse(open.toString().contains("Apps.db:"));
        // Destroyed before returning, so the next call creates a fresh instance.
        controller.destroy();
        // Throws SettingNotFoundException when USER_ROTATION was never written, which is why
        // callers declare Exception.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.USER_ROTATION);
    }

    @Test
    public void switchStartsAndStopsThePerAppService() {
        PerApp perApp = Robolectric.buildActivity(PerApp.class).setup().get();
        // Creating PerApp first opens the usage-access settings screen; reading it here also takes
        // it off the queue of started activities.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        perApp.findViewById(R.id.switch2).performClick();
        assertEquals(BackGroundServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).getBoolean("switchon", false));

        perApp.findViewById(R.id.switch2).performClick();
        assertEquals(BackGroundServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).getBoolean("switchon", true));
    }

    @Test
    public void appListShowsSavedModeAndOpensThePopup() {
        install("com.example.video", "Video");
        install("com.example.notes", "Notes");
        save("Video", "com.example.video", "landscape");

        PerApp perApp = Robolectric.buildActivity(PerApp.class).setup().get();
        perApp.findViewById(R.id.perAppRotat).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ListInstalledApps.class.getName(), open.getComponent().getClassName());

        ListView list = Robolectric.buildActivity(ListInstalledApps.class, open).setup().get().findViewById(R.id.list);
        int video = -1;
        int notes = -1;
        // Rows are found by label, so the test doesn't depend on the order in which the package
        // manager lists apps.
        for (int i = 0; i < list.getChildCount(); i++) {
            String label = ((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString();
            if (label.equals("Video")) video = i;
            if (label.equals("Notes")) notes = i;
        }
        assertTrue(notes >= 0);
        ImageView state = list.getChildAt(video).findViewById(R.id.appstate);
        assertEquals(R.mipmap.ic_action_landscape, shadowOf(state.getBackground()).getCreatedFromResId());
        // Asks the adapter for the Notes row while handing it the Video row to reuse; the saved
        // landscape icon must not carry over to an app with no saved mode.
        View recycled = list.getAdapter().getView(notes, list.getChildAt(video), list);
        assertNull(((ImageView) recycled.findViewById(R.id.appstate)).getBackground());

        shadowOf(list).performItemClick(video);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpForApplist.class.getName(), popup.getComponent().getClassName());
        assertEquals("Video", popup.getStringExtra("nname"));
        assertEquals("com.example.video", popup.getStringExtra("pname"));
    }

    @Test
    public void popupInsertsThenUpdatesOneRowPerApp() {
        Intent intent = new Intent(app, PopUpForApplist.class).putExtra("nname", "Video").putExtra("pname", "com.example.video");
        PopUpForApplist popup = Robolectric.buildActivity(PopUpForApplist.class, intent).setup().get();
        // The first choice inserts the row, and each later button is expected to update that same
        // row in place: land_sensor gives landscape, port_reverse portrait_reverse, land_reverse
        // landscape_reverse and unspecified automatic.
        popup.findViewById(R.id.land_sensor).performClick();
        List<AppsModel> rows = saved();
        assertEquals(1, rows.size());
        assertEquals("landscape", rows.get(0).getRotation_mode());
        assertEquals("com.example.video", rows.get(0).getPackage_name());

        popup.findViewById(R.id.port_reverse).performClick();
        assertEquals("portrait_reverse", saved().get(0).getRotation_mode());
        popup.findViewById(R.id.land_reverse).performClick();
        assertEquals("landscape_reverse", saved().get(0).getRotation_mode());
        popup.findViewById(R.id.unspecified).performClick();
        rows = saved();
        assertEquals(1, rows.size());
        assertEquals("automatic", rows.get(0).getRotation_mode());
    }

    /** Reports the package as used most recently, so the service sees it in the foreground. */
    void foreground(String packageName) {
        // Adding the counter keeps timestamps distinct even within one millisecond: two calls get
        // at least now+1 and now+2, so the second package counts as the latest.
        long now = System.currentTimeMillis() + ++used;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 9000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    int autoRotate() throws Exception {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
    }

    @Test
    public void serviceRotatesForTheForegroundApp() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.USER_ROTATION, 3);
        // With no rows and no usage stats, the first check leaves the preset rotation of 3
        // untouched.
        assertEquals(3, rotationAfterFirstTick(BackGroundServices.class));

        save("Video", "com.example.video", "landscape");
        save("Notes", "com.example.notes", "portrait");
        save("Maps", "com.example.maps", "automatic");
        save("Reader", "com.example.reader", "landscape_reverse");
        foreground("com.example.notes");
        foreground("com.example.maps");
        // Maps, reported last, is the foreground app; its automatic mode is expected to turn
        // auto-rotate back on from 0 while the user rotation stays 3.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals(3, rotationAfterFirstTick(BackGroundServices.class));
        assertEquals(1, autoRotate());

        foreground("com.example.video");
        // Video's landscape row is expected to turn auto-rotate off and set the user rotation to
        // 1.
        assertEquals(1, rotationAfterFirstTick(BackGroundServices.class));
        assertEquals(0, autoRotate());

        foreground("com.example.reader");
        // Reader's landscape_reverse row brings the user rotation back to 3.
        assertEquals(3, rotationAfterFirstTick(BackGroundServices.class));

        foreground("com.example.other");
        // A foreground package with no saved row is expected to leave user rotation 0.
        assertEquals(0, rotationAfterFirstTick(BackGroundServices.class));
    }

    @Test
    public void upgradeRecreatesTheAppTableEmpty() {
        save("Video", "com.example.video", "landscape");
        RotationDataBase.DbHelper helper = new RotationDataBase.DbHelper(app);
        // Calls onUpgrade directly from version 1 to 2; the saved row is expected to be gone
        // afterwards while the table can still be read.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertTrue(saved().isEmpty());
    }
}
