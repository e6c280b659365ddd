/*
 * Dialog button handler that takes no action on a click; the magazine reference it keeps is never
 * read.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

/***
 * 不做任何操作的对话框点击监听器。
 * 
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener {

	private DukMagazine magazine;

	EmptyDialogListener(DukMagazine magazine) {
		this.magazine = magazine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
