/*
 * Dialog button handler that, for any button pressed, starts the forced update of the given
 * DukMagazine using the APK URL currently held in MagazineSync.apkUrl.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

import alretra.yt.yht.remote.MagazineSync;

/***
 * 对话框点击监听器，点击后开始升级。
 * 
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {

	private DukMagazine magazine;

	DialogButtonListener(DukMagazine magazine) {
		this.magazine = magazine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DukMagazine.startForceUpdate(magazine, MagazineSync.apkUrl);
	}

}
