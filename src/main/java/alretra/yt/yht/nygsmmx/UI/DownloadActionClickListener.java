/*
 * Dialog button handler that restarts the download chosen on the DownLoad screen. It looks up the
 * task map in DownloadManager.taskList and passes its FileUrl to restartTask.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

import java.util.HashMap;

import alretra.yt.yht.download.DownloadManager;

/**
 * 下载文件点击监听器
 * 
 */
final class DownloadActionClickListener implements
	android.content.DialogInterface.OnClickListener
{
	private DownLoad download;

	DownloadActionClickListener(DownLoad download)
	{
		this.download = download;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// 删除之前的任务
		HashMap map = (HashMap)DownloadManager.taskList
			.get(this.download.selectedPosition);
		String fileUrl = map.get("FileUrl").toString();
		this.download.downloadManager.restartTask(fileUrl);
	}

}
