package com.renmetia.pencilsketchportrait;

import android.app.Activity;

/**
 * Stand-in for the house-ad screen. Ads are not part of this build, so it shows an empty screen
 * that Back closes.
 */
public class CustomAdActivity extends Activity {
}
