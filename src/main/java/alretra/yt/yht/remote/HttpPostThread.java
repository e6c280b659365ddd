/*
 * Sends one form-encoded POST on a background thread and hands the response text to a new
 * MagazineSync for handling. The request data goes in a single field named "duk", UTF-8 encoded,
 * to the static serverUrl, which must be set before start. On a timeout or other error nothing is
 * handed on, and the connection manager is shut down on every path.
 */
package alretra.yt.yht.remote;

import android.content.Context;
import android.os.Message;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpPostThread extends Thread {
	/**
	 * Static, so every instance shares it; each thread posts to whatever value it holds when that
	 * thread runs.
	 */
	public static String serverUrl = null;

	private MagazineSync callbackHandler;
	private Context context;
	private String responseBody;
	private String requestData;
	private Message message;

	public HttpPostThread(Context context, String requestData) {
		this.context = context;
		this.callbackHandler = new MagazineSync(this.context);
		this.message = new Message();
		this.requestData = requestData;
	}

	public final void run() {
		HttpClient client = null;
		HttpPost post = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();

			int timeoutConnection = AppConfig.connectTimeout;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			// Read timeout is 10000 ms (10 s); the connect timeout comes from AppConfig.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			int bufferSize = 8192;
			HttpConnectionParams.setSocketBufferSize(httpParameters, bufferSize);

			// Redirects are not followed, so the body of a redirect response is passed on as is.
			boolean redirecting = false;
			HttpClientParams.setRedirecting(httpParameters, redirecting);
			client = new DefaultHttpClient(httpParameters);
			post = new HttpPost(serverUrl);
			List nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("duk", this.requestData));
			System.out.println(nameValuePairs);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			post.setParams(httpParameters);

			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			this.responseBody = EntityUtils.toString(entity);

			System.out.println(this.responseBody);
			this.callbackHandler.handleResponse(this.responseBody);
		} catch (SocketTimeoutException e) {
			System.out.println("Timeout");
			// post is always set at this point, because only execute and reading the body can time
			// out and both come after it; abort drops the pending request.
			post.abort();
		} catch (Exception e) {
			System.out.println("Exception");
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Shutting down the manager closes this client's connections; each thread builds
				// its own client.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
