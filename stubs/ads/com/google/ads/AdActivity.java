/*
 * Stand-in for the ad SDK's AdActivity (com.google.ads), which no registry serves: a plain
 * Activity that unnamed.AdWebView holds and finishes in closeAd.
 */
package com.google.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
