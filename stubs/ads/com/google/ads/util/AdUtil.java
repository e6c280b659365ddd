/*
 * Stand-in for the ad SDK's AdUtil (com.google.ads.util), which no registry serves: a(WebView)
 * prepares a web view to show an ad, without scroll bars.
 */
package com.google.ads.util;

import android.webkit.WebView;

public final class AdUtil {
	public static void a(WebView webView) {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
	}
}
