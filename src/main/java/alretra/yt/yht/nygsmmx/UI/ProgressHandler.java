/*
 * Handler that, on message 1, copies the static FileDownloadThread.percent into the activity's
 * progress bar and percentage text. On 2 it shows a toast and the exit dialog, and on 3 it
 * finishes the activity; other codes are ignored.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import alretra.yt.yht.download.FileDownloadThread;

final class ProgressHandler extends Handler
{
	private DukMagazine magazine;
	
	ProgressHandler(DukMagazine dm)
	{
		this.magazine = dm;
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
        switch(msg.what)
        {
        case 1:
        	magazine.loadProgress.setProgress(FileDownloadThread.percent);
        	magazine.resultText.setText(FileDownloadThread.percent+"%");
            break;
        case 2:
        	Toast.makeText(magazine, "强制更新失败，请退出重试！", Toast.LENGTH_SHORT).show();
        	magazine.showExitDialog();
        	
        	break;

        case 3:
        	
        	magazine.finish();
        	
        	break;
        default:
            break;            
         }
	}
}
