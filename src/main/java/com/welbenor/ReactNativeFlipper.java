package com.welbenor;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Both arguments are ignored, so null is accepted for either.
 */
public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    // No-op: Flipper is not initialized in this build.
  }
}
