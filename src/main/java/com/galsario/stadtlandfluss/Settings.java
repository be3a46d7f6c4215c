/*
 * Single shared holder of the player's settings in public fields, filled by Start_Activity from
 * preferences; the countdown starts on at 90 and the id empty.
 */
package com.galsario.stadtlandfluss;

import android.graphics.Bitmap;

public class Settings {

    private static Settings instance = new Settings();

    private Settings()
    {
        doCountdown = true;
        countdownTime = 90;

        userName = "test";
        userIconId = 0;
        userIconColor = 0;

        id = "";
    }

    // Call to get the single instance of the class
    public static Settings getInstance()
    {
        return instance;
    }

    public boolean doCountdown;
    public int countdownTime;

    public String userName;
    public int userIconId;
    public int userIconColor;

    public String id;

    /**
     * Null until Start_Activity builds it.
     */
    public Bitmap iconBitmap;
}
