/*
 * Gives one lazily created shared instance whose getCurrentDate returns today as yyyy-MM-dd,
 * formatted with the US locale so the digits stay ASCII whatever the device language.
 */
package com.welbenor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    private static Utils instance;

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
