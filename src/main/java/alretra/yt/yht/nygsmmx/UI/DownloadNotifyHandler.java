/*
 * When a message whose what is 1 arrives, builds and posts a progress notification for the
 * service. It stores the notification manager and the new notification in the service's own
 * fields. It lays out the notifity view with its bar at 0 of 100, and makes a tap open the
 * download screen. Every message, handled or not, is then passed to the base handler.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

final class DownloadNotifyHandler extends Handler {
	private MagazineService service;

	DownloadNotifyHandler(MagazineService service) {
		super();
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			this.service.notificationManager = ((NotificationManager) this.service
					.getSystemService(Context.NOTIFICATION_SERVICE));
			this.service.notification = new Notification(R.drawable.icon,
					"图标边的文字", System.currentTimeMillis());
			this.service.notification.contentView = new RemoteViews(
					this.service.getPackageName(), R.layout.notifity);
			this.service.notification.contentView.setProgressBar(R.id.pb, 100,
					0, false);
			Intent intent = new Intent(this.service, DownLoad.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this.service.getApplicationContext(), 0, intent, 0);
			this.service.notification.contentIntent = pendingIntent;
			// Posting under the service's notificationId means a later notify with the same id
			// replaces this notification instead of adding a second one.
			this.service.notificationManager.notify(this.service.notificationId,
					this.service.notification);
		}
		super.handleMessage(msg);
	}
}
