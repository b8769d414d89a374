// Stand-in for the device's native libraries: React Native's and Hermes' .so files are built for
// Android devices and cannot load on a desktop JVM, so under Robolectric SoLoader loads nothing.
package com.welbenor;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        // Claims success though nothing loads, unlike SoLoader.
        return true;
    }
}
