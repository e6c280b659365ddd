/*
 * Pauses or resumes one download task when its row button is clicked, then asks the download
 * screen's handler to refresh. The clicked view's id is used as the index into the adapter's task
 * list. The chosen task is stored on the adapter as currentTask before its status and file URL are
 * read.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.download.DownloadManager;

final class DownloadClickListener implements View.OnClickListener
{
    private DownloadAdapter listOwner;
    private ArrayList items;
    private int position;
    private Context context;
    private DownloadManager downloader;
    private int status;
    private String fileUrl;
    
    DownloadClickListener(DownloadAdapter listAdapter, int position, Context c)
    {
        super();
        this.listOwner = listAdapter;
        this.items = listAdapter.tasks;
        this.position = position;
        this.context = c;
    }
    
    // status 0 pauses the task, statuses 1 to 3 start it again
    @Override
    public final void onClick(View arg0)
    {
        DownloadAdapter.reachedEnd = true;
        int id = arg0.getId();
        downloader = new DownloadManager(context);
        // The view id, not the constructor's position, picks the task, so view ids must match list
        // indexes.
        listOwner.currentTask = (HashMap<String, Object>) items.get(id);
        status = Integer.parseInt(listOwner.currentTask.get("Satus").toString());
        fileUrl = listOwner.currentTask.get("FileUrl").toString();
        System.out.println("this task satus:" + status);
        // A status outside 0 to 3 skips both calls, but the refresh message is still sent.
        switch (status)
        {
            case 0:
                downloader.pauseTask(fileUrl);
                break;
            case 1:
                downloader.startTask(fileUrl);
                break;
            case 2:
                downloader.startTask(fileUrl);
                break;
            case 3:
                downloader.startTask(fileUrl);
                break;
        }
        Message m = new Message();
        m.what = 1;
        DownLoad.handler.sendMessage(m);
    }
    
}
