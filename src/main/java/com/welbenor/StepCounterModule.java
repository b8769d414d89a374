/*
 * Exposes the step service to JavaScript as a React Native native module. Its methods start and
 * stop StepService, roll the stored counts over to a new day, hand today's stored count to a
 * callback, and ask the system to exempt the app from battery optimisation. It holds no state of
 * its own; each call goes straight to StepService's static helpers or to the application context.
 */
package com.welbenor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class StepCounterModule extends ReactContextBaseJavaModule {

    public StepCounterModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "StepCounterModule";
    }

    @ReactMethod
    public void ignoreBatteryOptimisation() {
        try {
            Intent intent = new Intent();
            String packageName = getReactApplicationContext().getPackageName();
            PowerManager powerManager = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);

            // The exemption API exists from Android 6 (API 23) on, and the system dialog is only
            // opened when the app is not already exempt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // This flag is required because the activity is started from an application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent);
            }

        } catch (Exception e) {
            // Any failure, such as a missing settings screen, is logged and not reported back to
            // JavaScript.
            Log.e("IgnoreBatteryOptModule", "Error ignoring battery optimization: " + e.getMessage());
        }
    }

    @ReactMethod
    public void startStepService() {
        Log.v("StepService", "startStepService");
        ReactApplicationContext context = getReactApplicationContext();
        Intent stepServiceIntent = new Intent(context, StepService.class);
        // StepService promotes itself to a foreground service inside onStartCommand.
        context.startService(stepServiceIntent);
    }

    @ReactMethod
    public void clearStepCount(){
        StepService.clearStepCount(getReactApplicationContext());
    }

    @ReactMethod
    public void stopService() {
        StepService.stopService(getReactApplicationContext());
    }

    @ReactMethod
    public void requestIgnoreBatteryOptimizations() {
        MainApplication application = (MainApplication) getReactApplicationContext().getBaseContext();
        application.requestIgnoreBatteryOptimizations();
    }

    @ReactMethod
    public void getStoreSteps(Callback onSuccess) {
        Log.v("StepService", "getStoreSteps--");
       // The callback is invoked once, with today's stored count, or 0 if nothing has been saved
       // yet.
       onSuccess.invoke(StepService.getStoreSteps(getReactApplicationContext()));
    }
}
