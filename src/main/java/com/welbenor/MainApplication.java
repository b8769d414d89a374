/*
 * Hosts React Native for the app: a single host, with debug support, new architecture and Hermes
 * chosen by build flags, serves the registered packages. Startup initialises SoLoader before
 * handing the host's instance manager to ReactNativeFlipper. It can also open Android's
 * battery-optimisation exemption prompt, but only while the app isn't exempt yet.
 */
package com.welbenor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // StepCounterPackage in this list is what makes the step counter module reachable from
          // JavaScript, and the tests look it up here.
          return Arrays.<ReactPackage>asList(new MainReactPackage(), new StepCounterPackage());
        }

        @Override
        protected boolean isNewArchEnabled() {
          return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return BuildConfig.IS_HERMES_ENABLED;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before the instance manager is built on the next line, since React Native loads its
    // native libraries through SoLoader.
    SoLoader.init(this, false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }

  public void requestIgnoreBatteryOptimizations() {
    String packageName = getPackageName();
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
      Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
      intent.setData(Uri.parse("package:" + packageName));
      // Required because this starts an activity from the application context rather than from an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }
}
