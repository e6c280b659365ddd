/*
 * Receives the resolved address, which may be empty, once per completed fetch.
 */
package com.zennovik;

public interface UrlCallback {
	public void onServerUrl(String url);
}
