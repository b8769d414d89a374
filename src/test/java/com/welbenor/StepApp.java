/*
 * Builds the real app under Robolectric and drives its step counter: it takes the module from the
 * app's own package list, adds a fake step-counter sensor, starts StepService from the intent the
 * module sent, and feeds the service readings. addStepSensor has to run before startService, since
 * a service started without the sensor listens to nothing.
 */
package com.welbenor;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

// Joins the app as React Native and Android do: the module comes from the app's own packages,
// and the service from the intent that the module asked Android for.
final class StepApp {
    final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    final StepCounterModule module;

    StepApp() {
        StepCounterModule found = null;
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof StepCounterPackage) {
                // Takes index 0 of the package's module list, built over a fresh context; if no
                // package matches, module stays null.
                found = (StepCounterModule) reactPackage.createNativeModules(new ReactApplicationContext(app)).get(0);
            }
        }
        module = found;
    }

    static void addStepSensor() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    StepService startService() {
        module.startStepService();
        Intent intent = shadowOf(app).getNextStartedService();
        // create then startCommand(0, 1) runs onCreate and onStartCommand with no flags and start
        // id 1.
        return Robolectric.buildService(StepService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Sends the total as a single float value, the way the step counter reports a running count,
     * straight to onSensorChanged.
     */
    static void reading(StepService service, int steps) {
        Sensor sensor = service.getSystemService(SensorManager.class)
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        service.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {steps}).build());
    }
}
