/*
 * Handles a tap on a banner item of the main page by finding the periodical with the same name in
 * the cached list. Depending on that entry's Log value, it offers to download the banner's
 * resource URL or opens the local file in the reader. If the file is gone, it marks the entry as
 * not downloaded and refreshes the list.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

/**
 * for main page
 * 
 *         this listener will be used to custom process the logic behind click
 *         the banner view item
 */
final class MagazineItemClickListener implements AdapterView.OnItemClickListener
{
    private DukMagazine magazineActivity;
    private HashMap currentEntry;
    private String entryName;
    private String entryUrl;
    
    MagazineItemClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
        
        currentEntry = null;
        entryName = null;
        entryUrl = null;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        if (MagazineSync.recommendList.size() != 0)
        {
            // The position is taken modulo the list size, so a banner that repeats its items still
            // maps to one of them; for example, position 7 with 3 items picks item 1.
            currentEntry = (HashMap) MagazineSync.recommendList.get(arg2 % MagazineSync.recommendList.size());
            entryName = (String) currentEntry.get("name");
            entryUrl = (String) currentEntry.get("res_url");
            // Every cache entry is checked and the loop does not stop at the first match, so
            // entries that share a name are each handled.
            for (int i = 0; i < MagazineSync.periodicalCache.size(); i++)
            {
                HashMap entry = (HashMap) MagazineSync.periodicalCache.get(i);
                if (entry.get("name").toString().equals(entryName))
                {
                    magazineActivity.currentTitle = entryName;
                    int log = Integer.parseInt(entry.get("Log").toString());
                    String filepath = entry.get("pres_path").toString();
                    // Log 1 means the file still has to be downloaded; 0 and 2 mean a local file;
                    // any other value does nothing.
                    if (log == 1)
                    {
                        DukMagazine.confirmDownload(magazineActivity, entryUrl);
                    }
                    else if (log == 0 || log == 2)
                    {
                        File f = new File(filepath);
                        if (f.exists())
                        {
                            Intent intent = new Intent();
                            intent.setClass(magazineActivity, MagazineRead.class);
                            Bundle bn = new Bundle();
                            bn.putString("filepath", filepath);
                            intent.putExtras(bn);
                            magazineActivity.startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(magazineActivity, "此文件已被删除，请重新下载！", Toast.LENGTH_SHORT).show();
                            // Setting the entry back to Log 1 sends the next tap on it to the
                            // download prompt.
                            entry.remove("Log");
                            entry.put("Log", 1);
                            MagazineSync.periodicalCache.set(i, entry);
                            magazineActivity.selectedIndex = i;
                            magazineActivity.resetMagazineState();
                            magazineActivity.listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
