/*
 * Reads the display density of the Activity given to the latest ScreenInfo built; static
 * getDensity needs one instance constructed first.
 */
package com.elnelin.tigrerama;

import android.app.Activity;

public class ScreenInfo {

    private Activity activity;
    private static ScreenInfo instance;

    public ScreenInfo(Activity activity){

        this.activity = activity;
        instance = this;

    }

    public static float getDensity(){

        return instance.getDensity_();

    }

    public float getDensity_(){

        float density = activity.getResources().getDisplayMetrics().density;

        // Only 2, 1.5 and 1 get their own labels; any other density logs LDPI.
        String s = density == 2 ? "XHDPI" : density == 1.5 ? "HDPI" : density == 1 ? "MDPI" : "LDPI";
        System.out.println("Densidad: " + s);

        return density;

    }

}
