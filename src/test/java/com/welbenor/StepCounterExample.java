/*
 * Runs the step counter once end to end and prints each stage: the foreground notification's title
 * and text, every reading given in the steps property, the day's stored count, and the class
 * Android was asked to stop.
 */
package com.welbenor;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

// Plays React Native's bridge and the JavaScript screen, which cannot run on a desktop JVM:
// mvn -q test -Dtest=StepCounterExample -Dsteps=5000,5012,5040
@RunWith(RobolectricTestRunner.class)
public class StepCounterExample {

    @Test
    public void run() {
        StepApp stepApp = new StepApp();
        StepApp.addStepSensor();
        StepService service = stepApp.startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getString(Notification.EXTRA_TEXT));
        // Each comma-separated value is trimmed and parsed, and a non-number throws
        // NumberFormatException; with the defaults, 5000 becomes the day's baseline, so the stored
        // count comes out as 40.
        for (String steps : System.getProperty("steps", "5000,5012,5040").split(",")) {
            StepApp.reading(service, Integer.parseInt(steps.trim()));
            System.out.println("sensor reading: " + steps.trim());
        }
        stepApp.module.getStoreSteps(args -> System.out.println("steps today: " + args[0]));
        stepApp.module.stopService();
        System.out.println("asked Android to stop: " + shadowOf(stepApp.app).getNextStoppedService().getComponent().getClassName());
    }
}
