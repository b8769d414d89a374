/*
 * Robolectric tests of the step counter through the real app: module name, foreground start with
 * and without a sensor, counting from a day's baseline, new-day resets, stopping,
 * battery-optimisation prompts and the saved step history. Each test gets a new StepApp from the
 * field initialiser, while step state goes through the shared SharedUtils preferences, so tests
 * read and backdate the saved date directly to steer the day logic.
 */
package com.welbenor;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    private final StepApp stepApp = new StepApp();
    private final SharedUtils prefs = SharedUtils.getInstance();
    private final String today = LocalDate.now().toString();

    /**
     * Turns the callback into a return value through a one-element array; it relies on
     * getStoreSteps calling back before it returns, otherwise unboxing null fails with a
     * NullPointerException.
     */
    private int storedSteps() {
        Object[] answer = new Object[1];
        stepApp.module.getStoreSteps(args -> answer[0] = args[0]);
        return (Integer) answer[0];
    }

    @Test
    public void startRegistersTheModule() {
        assertEquals("StepCounterModule", stepApp.module.getName());
    }

    @Test
    public void startStepServiceRunsInTheForegroundAndListensToTheStepCounter() {
        StepApp.addStepSensor();
        StepService service = stepApp.startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("StepServiceChannelV1.0", notification.getChannelId());
        assertEquals("Fitly", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification has to open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(sensorManager().hasListener(service));
    }

    @Test
    public void startStepServiceWithoutAStepCounterListensToNothing() {
        // Without addStepSensor there is no step counter, yet the service still goes to the
        // foreground.
        StepService service = stepApp.startService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(sensorManager().hasListener(service));
    }

    @Test
    public void readingsCountFromTheDaysBaseline() {
        List<Integer> heard = new ArrayList<>();
        StepService.subscribe(heard::add);
        StepApp.addStepSensor();
        StepService service = stepApp.startService();
        // Trace: the first 5000 becomes today's baseline and saves today's date, the repeat counts
        // 0, 5040 counts 40, and 30, a drop below the baseline, is added on to give 70; the
        // subscriber hears only 40 and 70.
        StepApp.reading(service, 5000);
        assertEquals(today, prefs.getCurrentDate(stepApp.app));
        StepApp.reading(service, 5000);
        assertEquals(0, storedSteps());
        StepApp.reading(service, 5040);
        StepApp.reading(service, 30);
        assertEquals(70, storedSteps());
        assertEquals(Arrays.asList(40, 70), heard);
    }

    @Test
    public void aNewDayStartsANewBaselineAndClearsTheCount() {
        StepApp.addStepSensor();
        StepService service = stepApp.startService();
        stepApp.module.clearStepCount();
        StepApp.reading(service, 4000);
        assertEquals(0, storedSteps());
        // Backdating the saved date makes the next reading start a new day, after which
        // getTotalStep holds the raw value 5000.
        prefs.saveCurrentDate(stepApp.app, "2000-01-01");
        StepApp.reading(service, 5000);
        assertEquals(5000, (int) prefs.getTotalStep(stepApp.app));

        StepApp.reading(service, 5050);
        // Same-day clearing keeps 50; only after backdating does clearing zero the count and save
        // today's date, and 5060 then counts 10, measured from 5050 rather than 5000.
        stepApp.module.clearStepCount();
        assertEquals(50, storedSteps());
        prefs.saveCurrentDate(stepApp.app, "2000-01-01");
        stepApp.module.clearStepCount();
        assertEquals(0, storedSteps());
        assertEquals(today, prefs.getCurrentDate(stepApp.app));
        StepApp.reading(service, 5060);
        assertEquals(10, storedSteps());
    }

    @Test
    public void stopServiceAsksAndroidToStopTheService() {
        StepApp.addStepSensor();
        StepService service = stepApp.startService();
        stepApp.module.stopService();
        assertEquals(StepService.class.getName(),
                shadowOf(stepApp.app).getNextStoppedService().getComponent().getClassName());
        // The stop request doesn't destroy the controller-built service, so onDestroy is called
        // here to check that it unregisters.
        service.onDestroy();
        assertFalse(sensorManager().hasListener(service));
    }

    @Test
    public void batteryOptimisationIsAskedForOnlyUntilTheAppIsExempt() {
        stepApp.module.ignoreBatteryOptimisation();
        stepApp.module.requestIgnoreBatteryOptimizations();
        // Both calls prompt while the app isn't exempt, so two settings intents are queued.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(stepApp.app).getNextStartedActivity();
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
            assertEquals("package:com.welbenor", intent.getDataString());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        shadowOf(stepApp.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.welbenor", true);
        stepApp.module.ignoreBatteryOptimisation();
        stepApp.module.requestIgnoreBatteryOptimizations();
        assertNull(shadowOf(stepApp.app).getNextStartedActivity());
    }

    @Test
    public void stepHistoryComesBackAsSavedAndIsEmptyWhenNotJson() {
        Map<String, Integer> history = new HashMap<>();
        history.put("2026-12-10", 4200);
        prefs.saveStepWithDate(stepApp.app, history);
        assertEquals(history, prefs.getStepWithDate(stepApp.app));
        // Overwrites the history entry with text that isn't JSON; reading it must give an empty
        // map rather than throw.
        stepApp.app.getSharedPreferences("stepcounter_prefs", Context.MODE_PRIVATE)
                .edit().putString("DATE_AND_COUNT", "not json").apply();
        assertTrue(prefs.getStepWithDate(stepApp.app).isEmpty());
    }

    private ShadowSensorManager sensorManager() {
        return shadowOf(stepApp.app.getSystemService(SensorManager.class));
    }
}
