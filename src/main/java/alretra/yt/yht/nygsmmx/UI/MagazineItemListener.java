/*
 * Handles a tap on a row of the periodical list. It reads the row's Log flag, name, local path and
 * URL, records the title and URL on the main activity, and finds the URL of the neighbouring issue
 * for the current sort order. Rows not yet downloaded lead to a download prompt. Downloaded rows
 * may first show a guide image asking the user to install one of two apps; otherwise they are
 * opened through DukMagazine.openMagazine.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

/**
 * downloads a periodical that is not on the device yet, otherwise opens it,
 * asking first to install the promoted app on some items
 */
final class MagazineItemListener implements AdapterView.OnItemClickListener
{
    private DukMagazine magazineActivity;
    
    MagazineItemListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (MagazineSync.periodicalCache.size() != 0)
        {
            HashMap map = (HashMap) MagazineSync.periodicalCache.get(position);
            int log = Integer.parseInt(map.get("Log").toString());
            magazineActivity.currentTitle = map.get("name").toString();
            String filepath = map.get("pres_path").toString();
            magazineActivity.currentUrl = map.get("pres_url").toString();
            // Stays empty when the row has no neighbour in the reading direction.
            String nexturl = "";
            // With state 0 the next issue is the row above (position - 1); with state 1 it is the
            // row below. For example, state 1 at position 4 of 10 takes row 5's URL.
            switch (AppConfig.state)
            {
                case 0:
                    if (position > 0)
                    {
                        nexturl = ((HashMap) MagazineSync.periodicalCache.get(position - 1)).get("pres_url").toString();
                    }
                    break;
                case 1:
                    if (position < MagazineSync.periodicalCache.size() - 1)
                    {
                        nexturl = ((HashMap) MagazineSync.periodicalCache.get(position + 1)).get("pres_url").toString();
                    }
                    break;
                default:
                    break;
            }
            
            if (log == 1)
            {
                DukMagazine.confirmDownload(magazineActivity, magazineActivity.currentUrl);
            }
            else if (log == 0 || log == 2)
            {
                 System.out.println("当前点击的索引" + position);
                
                // The guide check runs only for rows away from one end of the list: with state 0
                // for positions below size - 2, and with state 1 for positions above 1. Even
                // positions need the primary app and odd positions the secondary app. guideStyle
                // records which app the mask listener should offer.
                switch (AppConfig.state)
                {
                    case 0:
                        if (position < MagazineSync.periodicalCache.size() - 2)
                        {
                            // 注意小于最大的index
                            if (position % 2 == 0)
                            {
                                // For example, with state 0, 10 rows and position 4: 4 < 8 and 4
                                // is even, so if the primary app is missing the guide shows with
                                // style 0 and the magazine is not opened.
                                if (DukMagazine.primaryAppInstalled != true)
                                {
                                    magazineActivity.guideStyle = 0;
                                    DukMagazine.showGuideImage(magazineActivity);
                                    return;
                                }
                            }
                            else
                            {
                                if (DukMagazine.secondaryAppInstalled != true)
                                {
                                    magazineActivity.guideStyle = 1;
                                    DukMagazine.showGuideImage(magazineActivity); 
                                    return;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (position > 1)
                        {
                            if (position % 2 == 0)
                            {
                                if (DukMagazine.primaryAppInstalled != true)
                                {
                                    magazineActivity.guideStyle = 0;
                                    DukMagazine.showGuideImage(magazineActivity);
                                    return;
                                }
                            }
                            else
                            {
                                if (DukMagazine.secondaryAppInstalled != true)
                                {
                                    magazineActivity.guideStyle = 1;
                                    DukMagazine.showGuideImage(magazineActivity);
                                    return;
                                }
                            }
                        }
                        break;
                    default:
                        // Any state other than 0 or 1 returns without opening the magazine.
                        return;
                }
                
                magazineActivity.selectedIndex = position;
                DukMagazine.openMagazine(magazineActivity, filepath, nexturl, position, map);
            }
        }
    }
}
