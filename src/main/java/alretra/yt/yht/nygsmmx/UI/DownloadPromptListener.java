/*
 * Positive-button listener for a download prompt. On click it shows a long toast, hands the stored
 * URL to the activity's download manager, and then opens the activity's options menu.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.widget.Toast;

final class DownloadPromptListener implements android.content.DialogInterface.OnClickListener
{
	private DukMagazine magazine;
	
	private final String url;
	
	DownloadPromptListener(DukMagazine dm, String url)
	{
		this.magazine = dm;
		
		this.url = url;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		Toast.makeText(magazine, "正在下载，请点击菜单，进入下载管理查看", Toast.LENGTH_LONG).show();
		
		magazine.downloadManager.download(url);
		
		magazine.openOptionsMenu();
	}

}
