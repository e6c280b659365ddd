/*
 * Service that cannot be bound; each start installs fresh handlers, a ServiceMessageHandler in the
 * static messageHandler and a DownloadNotifyHandler as DownloadThread.notifyHandler. The
 * notification fields are static so code outside the service can reach them.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import alretra.yt.yht.download.DownloadThread;

public class MagazineService extends Service
{	
	Message msg;
	public static Handler messageHandler;
	/** The download notice that DownloadNotifyHandler posts and DownloadThread moves on. */
	public static NotificationManager notificationManager;
	public static Notification notification;
	public static int notificationId = 1;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		msg = new Message();
		
		messageHandler = new ServiceMessageHandler(this);
		DownloadThread.notifyHandler = new DownloadNotifyHandler(this);
	}
}
