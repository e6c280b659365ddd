/*
 * Stand-in for the ad SDK's log (com.google.ads.util.d), which no registry serves: e(String)
 * writes an error line to the Android log.
 */
package com.google.ads.util;

import android.util.Log;

public final class d {
	public static void e(String message) {
		Log.e("Ads", message);
	}
}
