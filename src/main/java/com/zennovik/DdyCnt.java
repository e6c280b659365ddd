/*
 * Bound service that resolves a server address once per start call. A background thread sends a
 * JSON query, and any address it returns is cached in a private file named after the id. When the
 * query yields nothing, the service falls back to the cached address, then to a default for the
 * product type, and finally to an empty string. The result goes to the registered UrlCallback.
 * onDestroy interrupts the worker, clears running so an active download stops, and drops the
 * callback.
 */
package com.zennovik;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DdyCnt extends Service implements Runnable {
	private Thread worker;
	/**
	 * Cleared by onDestroy and by run after its single pass; httpGet polls it so it can abandon a
	 * download.
	 */
	private volatile Boolean running = false;
	private String productType;
	private String ddyId;
	private final IBinder binder = new DdyBinder();
	private UrlCallback callback;
	private final static String DDY_FILE_PREFIX = "ddy_cfg_";
	private final static String DDY_FILE_SUFFIX = ".txt";
	private final static String SRV_ADDR = "http://203.0.113.10:8092/Srv/query";

	public final void setCallback(UrlCallback callback) {
		this.callback = callback;
	}
	
	public final boolean start(String product, String id) {
		return startFetch(product, id);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		((DdyBinder)binder).setService(this);
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called for later binds.
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(worker != null)
			worker.interrupt();
		
		running = false;
		callback = null;
	}
	
	private String readFile(String fname) {
		FileInputStream fis = null;
		try {
			fis = openFileInput(fname);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);			
			String ret = EncodingUtils.getString(buffer, "UTF-8");
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					 e.printStackTrace();
				}
			}
		}
	}
	
	private void loadServerUrl(String serverUrl) {
		String actualUrl;
		String fname = DDY_FILE_PREFIX + ddyId + DDY_FILE_SUFFIX;
		
		if(serverUrl == null) { // default server url, use cache
			String cached = readFile(fname);
			if(cached == null) {
				if(productType.equalsIgnoreCase("Android_Magazine")) {
					actualUrl = "http://3g.reader.example:8088/app/npaper/sbianMsg.action";
				} else if(productType.equalsIgnoreCase("Android_Cartoon")) {
					actualUrl = "http://3g.reader.example:8090/app/npaper/sbianMsg.action";
				} else {
					actualUrl = "";
				}
			} else 
				actualUrl = cached;
		} else { // save /cache server url
			actualUrl = serverUrl;
			FileOutputStream fos = null;
			try {
				fos = openFileOutput(fname, MODE_PRIVATE);
				fos.write(serverUrl.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						 e.printStackTrace();
					}
				}
			}
			
		}
		
		// Copied to a local so that onDestroy clearing the field between the check and the call
		// cannot lead to a call on null.
		UrlCallback cb = callback;
		if(cb != null) {
			cb.onServerUrl(actualUrl);
		}
	}
	
	private boolean startFetch(String product, String id) {
		// The product must be one of two accepted types, each demanding its own id prefix,
		// optionally after an underscore. Anything else throws IllegalArgumentException.
		if(product == null || id == null || product.equals("") || id.equals("")) { // invalid parameters
			throw new IllegalArgumentException();
		} 
	
		if(product.equalsIgnoreCase("Android_Magazine")) {
			if(!(id.startsWith("MG") || id.startsWith("_MG"))) {
				throw new IllegalArgumentException();
			}
		} else if(product.equalsIgnoreCase("Android_Cartoon")) {
			if(!(id.startsWith("CA") || id.startsWith("_CA"))) {
				throw new IllegalArgumentException();
			}
		} else
			throw new IllegalArgumentException();
			
		try {
			
			// Only one fetch runs at a time: a second call while the worker is running returns
			// false and leaves the stored product and id untouched.
			if(running)
				return false;
			
			productType = product;
			ddyId = id;
			
			worker = new Thread(this);
			running = true;
			worker.start();
		} catch(Exception e) {
			running = false;
			productType = product;
			ddyId = id;
			loadServerUrl(null);
			e.printStackTrace();
			return false;
		} 
		
		return true;
	}
	
	/**
	 * Expects an object whose result is 0000 and whose body holds server_url. Any other result, a
	 * missing key or malformed JSON gives null.
	 */
	private static String parseServerUrl(String input) {
		if(input == null)
			return null;
		
		String result;
	
		try {
			JSONObject jo = new JSONObject(input);
			result = jo.getString("result");
			
			if(!result.equals("0000"))
				return null;
			
			JSONObject body = jo.getJSONObject("body");
			String strServer = body.getString("server_url");
			
			return strServer;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Produces a JSON object carrying a version, the product, the id, a request type and an empty
	 * body; null inputs give null.
	 */
	private static String buildRequest(String product, String ddyId) {
		if(product == null || ddyId == null)
			return null;
		
		JSONObject jo = new JSONObject();

		try {
			jo.put("version", "1");
			jo.put("engine_id", product);
			jo.put("ddy_id", ddyId);
			jo.put("type",  "srvurl");
			jo.put("body",  new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return jo.toString();
	}
	
	/**
	 * Sends the request JSON in a ddy header of a GET rather than in a body. Returns null when the
	 * length header is absent or not positive (getContentLength gives -1 when unknown), when the
	 * service stops mid-read, or on any exception.
	 */
	private String httpGet(final String url, final String ddy) {
		if(url == null || ddy == null)
			return null;
		
		InputStream is = null;
		HttpURLConnection conn = null;
		String respStr = null;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(10000);
			conn.addRequestProperty("ddy", ddy);
			conn.setRequestMethod("GET");
			conn.connect();
			is = conn.getInputStream();
			int len = conn.getContentLength();
			if(len <= 0)
				return null;
			
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int offset = 0;
			// Reads at most the advertised length in 4 KB chunks, stopping early at end of stream.
			while(this.running && offset < len) {
				int n = is.read(chunk, 0, Math.min(chunk.length, len - offset));
				if(n == -1)
					break;
				response.write(chunk, 0, n);
				offset += n;
			} 
			
			if(!this.running)
				return null;
			
			// The bytes are decoded with the platform default charset.
			respStr = new String(response.toByteArray());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					 e.printStackTrace();
				}
			}
			if(conn != null)
				conn.disconnect();
		}
		
		return respStr;
	}
	
	@Override
	public void run() {
		// The loop body runs only once, since it ends by clearing running. The query endpoint can
		// be overridden through the ddy.srv.addr system property.
		while(this.running) {
		
			String serverUrl = null;
			try {
				String req = buildRequest(productType, ddyId);
				String responseStr = httpGet(System.getProperty("ddy.srv.addr", SRV_ADDR), req);
				serverUrl = parseServerUrl(responseStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// a null url falls back to the cached configuration
			loadServerUrl(serverUrl);
			this.running = false;
		}
	}
}
