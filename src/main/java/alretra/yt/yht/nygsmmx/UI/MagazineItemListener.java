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
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        if (MagazineSync.periodicalCache.size() != 0)
        {
            HashMap map = (HashMap) MagazineSync.periodicalCache.get(arg2);
            int log = Integer.parseInt(map.get("Log").toString());
            magazineActivity.currentTitle = (String) map.get("name").toString();
            String filepath = (String) map.get("pres_path").toString();
            magazineActivity.currentUrl = (String) map.get("pres_url").toString();
            String nexturl = "";
            switch (AppConfig.state)
            {
                case 0:
                    if (arg2 > 0)
                    {
                        nexturl = (String) ((HashMap) MagazineSync.periodicalCache.get(arg2 - 1)).get("pres_url").toString();
                    }
                    break;
                case 1:
                    if (arg2 < MagazineSync.periodicalCache.size() - 1)
                    {
                        nexturl = (String) ((HashMap) MagazineSync.periodicalCache.get(arg2 + 1)).get("pres_url").toString();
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
                 System.out.println("当前点击的索引" + arg2);
                
                switch (AppConfig.state)
                {
                    case 0:
                        if (arg2 < MagazineSync.periodicalCache.size() - 2)
                        {
                            // 注意小于最大的index
                            if (arg2 % 2 == 0)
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
                    case 1:
                        if (arg2 > 1)
                        {
                            if (arg2 % 2 == 0)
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
                        return;
                }
                
                magazineActivity.selectedIndex = arg2;
                DukMagazine.openMagazine(magazineActivity, filepath, nexturl, arg2, map);
            }
        }
    }
}
