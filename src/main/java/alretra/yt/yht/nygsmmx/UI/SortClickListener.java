/*
 * Reverses the cached periodical list, flips the sort state, refreshes the list and saves the new
 * state as a sortlog line in a file under the SD card root. The list is reversed by copying
 * entries from last to first, and the shared cache is then replaced with a clone of that copy.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

final class SortClickListener implements View.OnClickListener
{
    private DukMagazine magazineActivity;
    
    SortClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        ArrayList<HashMap<String, String>> sortedList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < MagazineSync.periodicalCache.size(); i++)
        {
            // For example, with 3 entries, i = 0, 1, 2 reads indexes 2, 1, 0.
            sortedList.add((HashMap) MagazineSync.periodicalCache.get(MagazineSync.periodicalCache.size() - 1 - i));
        }
        
        /* 设置排序类型 */
        if (AppConfig.state == 0)
        {
            AppConfig.state = 1;
        }
        else
        {
            AppConfig.state = 0;
        }
        /* 清空要缓存的数据 ， 重新加入缓存的数据 */
        MagazineSync.periodicalCache.clear();
        // Clearing first also empties the old list object for anyone still holding it; the field
        // then points to a new list.
        MagazineSync.periodicalCache = (ArrayList) sortedList.clone();
        magazineActivity.listAdapter.notifyDataSetChanged();
        /* 将排序类型写入排序文件 */
        try
        {
            File ff = new File(AppConfig.sdcardRoot);
            // The folder is created if missing. A failed mkdirs is only printed and the write is
            // still attempted; any exception is caught and dropped below.
            if (!ff.exists() && !ff.isDirectory())
            {
                if (ff.mkdirs())
                {
                    System.out.println(" ok:创建文件夹成功！ ");
                }
                else
                {
                    System.out.println(" err:创建文件夹失败！ ");
                }
            }
            File f = new File(AppConfig.sdcardRoot + AppConfig.sortConfigFile);
            f.createNewFile();
            FileWriter fw = new FileWriter(AppConfig.sdcardRoot + AppConfig.sortConfigFile);
            PrintWriter pw = new PrintWriter(fw);
            pw.println("sortlog=" + AppConfig.state);
            fw.close();
        }
        catch (Exception e)
        {
            
        }
    }
}
