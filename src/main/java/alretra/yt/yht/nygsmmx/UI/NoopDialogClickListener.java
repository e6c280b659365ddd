/*
 * Dialog button listener for the DownLoad screen whose onClick takes no action.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

/**
 * 下载对话框按钮监听器，点击时不做任何操作
 */
final class NoopDialogClickListener implements
	android.content.DialogInterface.OnClickListener
{
	private DownLoad download;

	NoopDialogClickListener(DownLoad download)
	{
		this.download = download;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
