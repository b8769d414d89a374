/*
 * Sets the JavaScript root component that React Native renders in the app's activity.
 */
package com.welbenor;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "welbenor";
  }
}
