/*
 * Checks the Special menu, the charging and headphone choice popups, and ChargingService and
 * HeadPhoneService, which set the user rotation according to whether their condition holds. choose
 * sets up the same starting state for each popup and checks the stored choice, the cleared
 * notification flag and which services were stopped and started; the service checks reuse
 * PerAppTest's single-tick helper.
 */
package uk.gartavia.rotationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.gartavia.rotationcontrol.services.BackGroundServices;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
    Application app = RuntimeEnvironment.getApplication();

    String started() {
        // Consumes the next started activity, so consecutive calls see the screens in the order
        // they were opened.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Marks the given services as running, picks the popup's button, and checks what it left. */
    void choose(Class<? extends Activity> popup, int button, String key, String state,
                Class<?> serviceStarted, Class<?>... servicesStopped) {
        // The notification flag starts on so the test can see the choice turn it off.
        app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).edit().putBoolean("on", true).commit();
        // Only the listed services are marked running, since running replaces the whole list.
        MainActivityTest.running(servicesStopped);

        Robolectric.buildActivity(popup).setup().get().findViewById(button).performClick();
        assertEquals(state, app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString(key, ""));
        assertFalse(app.getSharedPreferences("tooglestate", Context.MODE_PRIVATE).getBoolean("on", true));
        // Each listed service is expected to be stopped, in the order given.
        for (Class<?> service : servicesStopped) {
            assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
        assertEquals(serviceStarted.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Special special = Robolectric.buildActivity(Special.class).setup().get();
        special.findViewById(R.id.charging).performClick();
        assertEquals(SpecialPop.class.getName(), started());
        special.findViewById(R.id.headPhone).performClick();
        assertEquals(SpecialHeadPop.class.getName(), started());
        special.findViewById(R.id.specialCase).performClick();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void chargingChoiceStoresStateAndStartsItsService() {
        // Example: land_reverse in SpecialPop stores "landR" under c_state, stops
        // BackGroundServices and HeadPhoneService, and starts ChargingService.
        choose(SpecialPop.class, R.id.land_reverse, "c_state", "landR", ChargingService.class,
                BackGroundServices.class, HeadPhoneService.class);
    }

    @Test
    public void headPhoneChoiceStoresStateAndStartsItsService() {
        choose(SpecialHeadPop.class, R.id.port_sensor, "h_state", "port", HeadPhoneService.class,
                BackGroundServices.class, ChargingService.class);
    }

    @Test
    public void chargingServiceRotatesOnlyWhileCharging() throws Exception {
        UserPreferences.setChargeState(app, "land");
        // Sent sticky so it stays available to a receiver registered after the broadcast, since
        // the service's check runs later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(Surface.ROTATION_90, PerAppTest.rotationAfterFirstTick(ChargingService.class));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A discharging status is expected to give ROTATION_0 instead.
        assertEquals(Surface.ROTATION_0, PerAppTest.rotationAfterFirstTick(ChargingService.class));
    }

    @Test
    public void headPhoneServiceRotatesOnlyWithHeadsetIn() throws Exception {
        UserPreferences.setPhoneHeadState(app, "portR");
        // Preset to ROTATION_90 so the result shows the service itself set ROTATION_0 with no
        // headset plugged in.
        Settings.System.putInt(app.getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_0, PerAppTest.rotationAfterFirstTick(HeadPhoneService.class));

        // A headset state of 1 counts as plugged in, after which portR gives ROTATION_180.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(Surface.ROTATION_180, PerAppTest.rotationAfterFirstTick(HeadPhoneService.class));
    }
}
