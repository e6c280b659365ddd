/*
 * Stand-in for the ad SDK's ad size (com.google.ads.f), which no registry serves: a width and a
 * height in dp, read by unnamed.AdWebView through a() and b().
 */
package com.google.ads;

public final class f {
	private final int width;
	private final int height;

	public f(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int a() {
		return width;
	}

	public final int b() {
		return height;
	}
}
