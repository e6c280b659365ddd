/*
 * Handles the exit dialog by button index: index 0 shuts the whole app down, and index 1 only
 * dismisses the dialog.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.content.Intent;

import alretra.yt.yht.download.DownloadThread;

/***
 * 退出对话框点击监听器。
 *
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {

	private DukMagazine magazine;

	ExitDialogListener(DukMagazine magazine) {
		this.magazine = magazine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println(which);
		// Any other value, such as the negative constants for standard dialog buttons, matches no
		// case and does nothing.
		switch (which) {
		case 0:
			/* 停止升级 */
			DukMagazine.checkingUpdate = false;
			/* 结束后台服务 */
			Intent service = new Intent(magazine, MagazineService.class);
			// The update flag, the service and the notifications must all be cleared before
			// System.exit, because that call never returns and nothing after it runs.
			magazine.stopService(service);
			if (DownloadThread.notificationManager != null) {
				DownloadThread.notificationManager.cancelAll();
			}
			/* 结束UI主进程 */
			magazine.finish();
			System.exit(0);
			break;
		case 1:
			dialog.dismiss();
			break;
		}
	}

}
