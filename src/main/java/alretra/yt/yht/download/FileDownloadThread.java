package alretra.yt.yht.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import alretra.yt.yht.nygsmmx.UI.AppConfig;
import alretra.yt.yht.nygsmmx.UI.DukMagazine;
import alretra.yt.yht.nygsmmx.UI.FileOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The forced update's download (DukMagazine.startForceUpdate): fetches the package at url into
 * the folder savePath, named after the last segment of the url. It keeps the percent in percent
 * and sends DukMagazine.downloadHandler what = 1 when the percent changes, 2 when the download
 * fails, and, once it has opened the package with FileOpener, 3.
 *
 * startForceUpdate starts this thread before it sets downloadHandler, so the handler is read
 * again before each message: a progress message with no handler yet is dropped (percent keeps
 * the value), and the last message is sent from the main looper, after startForceUpdate returned.
 */
public final class FileDownloadThread extends Thread {

	/** How much of the package has arrived, 0 to 100. */
	public static int percent = 0;

	private DukMagazine magazine;
	private String url;
	private String savePath;
	private Handler mainHandler;

	public FileDownloadThread(DukMagazine magazine, String url, String savePath) {
		this.magazine = magazine;
		this.url = url;
		this.savePath = savePath;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public final void run() {
		percent = 0;
		File packageFile = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File dir = new File(this.savePath);
			dir.mkdirs();
			String fileName = this.url.substring(this.url.lastIndexOf('/') + 1);
			File partFile = new File(dir, fileName + ".cp");
			connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setConnectTimeout(AppConfig.connectTimeout);
			connection.setReadTimeout(AppConfig.connectTimeout);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			int total = connection.getContentLength();
			input = connection.getInputStream();
			output = new FileOutputStream(partFile, false);
			byte[] buffer = new byte[8192];
			long done = 0L;
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				done += len;
				int now = (total > 0) ? (int) (done * 100L / total) : percent;
				if (now != percent) {
					percent = now;
					sendProgress();
				}
			}
			if ((total > 0) && (done < total))
				throw new IOException("连接中断：" + done + "/" + total);
			packageFile = new File(dir, fileName);
			packageFile.delete();
			partFile.renameTo(packageFile);
		} catch (Exception e) {
			System.out.println("升级包下载失败：" + this.url);
			e.printStackTrace();
			packageFile = null;
		} finally {
			DownloadThread.closeQuietly(input, output, connection);
		}
		finish(packageFile);
	}

	private static void sendProgress() {
		Handler handler = DukMagazine.downloadHandler;
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * On the main looper: opens the package and sends 3, or sends 2 when packageFile is null. The
	 * opening goes first, since message 3 finishes the activity.
	 */
	private void finish(final File packageFile) {
		this.mainHandler.post(new Runnable() {
			public void run() {
				int what = 2;
				if (packageFile != null) {
					try {
						new FileOpener(magazine).openFile(packageFile);
						what = 3;
					} catch (RuntimeException e) {
						System.out.println("升级包无法打开：" + packageFile);
						e.printStackTrace();
					}
				}
				Handler handler = DukMagazine.downloadHandler;
				if (handler != null) {
					Message message = new Message();
					message.what = what;
					handler.sendMessage(message);
				}
			}
		});
	}
}
