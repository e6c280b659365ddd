package alretra.yt.yht.download;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import alretra.yt.yht.nygsmmx.UI.AppConfig;
import alretra.yt.yht.nygsmmx.UI.MagazineService;
import alretra.yt.yht.nygsmmx.UI.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The download manager's worker: fetches one task's file into filePath/fileName.cp, resuming from
 * the bytes already there, and reports back to the DownloadManager.
 *
 * DownloadManager.startTask never calls start(), so the constructor starts the worker itself. It
 * does not extend Thread: the manager calls stop(), and Thread.stop() is final and unsupported on
 * Android, so stop() here only raises a flag that the copy loop checks.
 *
 * Every call into the manager (updateProgress, completeTask, stopTask) is posted to the main
 * looper: the manager's lists are also read and changed there, and a post runs only after the
 * startTask that created this worker has registered it as running.
 */
public final class DownloadThread implements Runnable {

	/** The notice manager of the download notice; ExitDialogListener cancels all its notices. */
	public static NotificationManager notificationManager;

	/**
	 * The handler that shows the download notice (DownloadNotifyHandler, set by the service that
	 * owns it). A starting download sends it message 1; progress and the end of the download are
	 * posted to it, so they come after that message.
	 */
	public static Handler notifyHandler;

	/** Progress is reported about once a second. */
	private static final long reportInterval = 1000L;

	private DownloadManager manager;
	private Context context;
	private String url;
	private String fileName;
	private String filePath;
	private int fileSize;
	private int downFileSize;
	private volatile boolean stopped = false;
	private Thread worker;
	private Handler mainHandler;

	public DownloadThread(DownloadManager manager, Context context, String url,
			String fileName, String filePath, int fileSize, int downFileSize) {
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.downFileSize = downFileSize;
		this.mainHandler = new Handler(Looper.getMainLooper());
		if (this.context != null) {
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Handler handler = notifyHandler;
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
		this.worker = new Thread(this, "DownloadThread " + fileName);
		this.worker.start();
	}

	/**
	 * Ends the download; the part file is kept for a resume. Once stop() returns this worker
	 * writes nothing more, so a worker started next for the same file (a resume, a re-download)
	 * does not find its bytes moved under it.
	 */
	public final synchronized void stop() {
		this.stopped = true;
	}


	public final void run() {
		boolean complete = false;
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File dir = new File(this.filePath);
			if (!dir.exists() && !dir.mkdirs())
				System.out.println(" err:Creat File wrong!!! " + this.filePath);
			File partFile = new File(this.filePath, this.fileName + ".cp");
			// The part file on disk is what has really been fetched: resume from its length.
			long onDisk = partFile.exists() ? partFile.length() : 0L;
			if (onDisk != this.downFileSize)
				System.out.println("下载续传位置：" + this.downFileSize + " -> " + onDisk);
			this.downFileSize = (int) onDisk;
			if ((this.fileSize > 0) && (this.downFileSize == this.fileSize)) {
				complete = true;
				return;
			}

			connection = openConnection();
			int code = connection.getResponseCode();
			int contentLength = connection.getContentLength();
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				append = true;
				long total = totalFromContentRange(connection.getHeaderField("Content-Range"));
				if (total > 0)
					this.fileSize = (int) total;
				else if (contentLength >= 0)
					this.fileSize = this.downFileSize + contentLength;
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file: start again from the first byte.
				append = false;
				this.downFileSize = 0;
				if (contentLength >= 0)
					this.fileSize = contentLength;
			} else {
				throw new IOException("HTTP " + code);
			}
			postProgress(0);

			input = connection.getInputStream();
			output = new FileOutputStream(partFile, append);
			byte[] buffer = new byte[8192];
			long lastTime = System.currentTimeMillis();
			int lastSize = this.downFileSize;
			int len;
			while (!this.stopped && ((len = input.read(buffer)) != -1)) {
				synchronized (this) {
					if (this.stopped)
						break;
					output.write(buffer, 0, len);
				}
				this.downFileSize += len;
				long now = System.currentTimeMillis();
				if (now - lastTime >= reportInterval) {
					int speed = (int) ((this.downFileSize - lastSize) * 1000L / (now - lastTime));
					lastTime = now;
					lastSize = this.downFileSize;
					postProgress(speed);
				}
			}
			output.flush();
			if (this.stopped)
				return;
			if (this.fileSize <= 0)
				this.fileSize = this.downFileSize;
			if (this.downFileSize < this.fileSize)
				throw new IOException("连接中断：" + this.downFileSize + "/" + this.fileSize);
			if (this.downFileSize > this.fileSize)
				this.fileSize = this.downFileSize;
			complete = true;
		} catch (Exception e) {
			System.out.println("下载失败：" + this.url);
			e.printStackTrace();
		} finally {
			closeQuietly(input, output, connection);
			finish(complete);
		}
	}

	/** A GET of the url, asking for the bytes after downFileSize when there are some. */
	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
		connection.setConnectTimeout(AppConfig.connectTimeout);
		connection.setReadTimeout(AppConfig.connectTimeout);
		connection.setDoInput(true);
		if (this.downFileSize > 0)
			connection.setRequestProperty("Range", "bytes=" + this.downFileSize + "-");
		connection.connect();
		return connection;
	}

	/** The total after the slash of a Content-Range ("bytes 0-99/100"), or -1 when unknown. */
	private static long totalFromContentRange(String contentRange) {
		if (contentRange == null)
			return -1L;
		int slash = contentRange.lastIndexOf('/');
		if (slash < 0)
			return -1L;
		String total = contentRange.substring(slash + 1).trim();
		try {
			return Long.parseLong(total);
		} catch (NumberFormatException e) {
			return -1L;
		}
	}

	static void closeQuietly(InputStream input, FileOutputStream output,
			HttpURLConnection connection) {
		try {
			if (output != null)
				output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (input != null)
				input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (connection != null)
			connection.disconnect();
	}

	private int percent() {
		if (this.fileSize <= 0)
			return 0;
		return (int) Math.min(100L, this.downFileSize * 100L / this.fileSize);
	}

	/** Reports the sizes (and the speed in bytes per second) and moves the notice's bar. */
	private void postProgress(final int speed) {
		final int size = this.fileSize;
		final int done = this.downFileSize;
		this.mainHandler.post(new Runnable() {
			public void run() {
				manager.updateProgress(url, size, done, speed);
			}
		});
		final int percent = percent();
		Handler handler = notifyHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					showNoticeProgress(percent);
				}
			});
		}
	}

	private static void showNoticeProgress(int percent) {
		if ((notificationManager == null) || (MagazineService.notification == null)
				|| (MagazineService.notification.contentView == null))
			return;
		MagazineService.notification.contentView.setProgressBar(R.id.pb, 100, percent, false);
		notificationManager.notify(MagazineService.notificationId, MagazineService.notification);
	}

	/**
	 * Saves where the download got to and tells the manager how it ended: completeTask when the
	 * whole file is in, stopTask on a failure, nothing more after stop().
	 */
	private void finish(boolean complete) {
		final int size = this.fileSize;
		final int done = this.downFileSize;
		final boolean failed = !complete && !this.stopped;
		Handler handler = notifyHandler;
		if ((handler != null) && (complete || failed)) {
			handler.post(new Runnable() {
				public void run() {
					if (notificationManager != null)
						notificationManager.cancel(MagazineService.notificationId);
				}
			});
		}
		this.mainHandler.post(new Runnable() {
			public void run() {
				manager.updateProgress(url, size, done, 0);
				if (complete)
					manager.completeTask(url, fileName, filePath, size);
				else if (failed)
					manager.stopTask(url);
			}
		});
	}
}
