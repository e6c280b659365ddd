package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.MagazineSync;

/**
 * @description logs the click on the current banner ad, then downloads an apk
 *              link or opens any other link in the browser
 * 
 */

final class AdClickListener implements View.OnClickListener
{
    private DukMagazine magazineActivity;
    
    AdClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        System.out.println("you click the:" + magazineActivity.advIndex + "  adv");
        if (!MagazineSync.adList.isEmpty())
        {
            int index = (magazineActivity.advIndex == 0) ? AdImageLoader.typeAAds.size() - 1 : magazineActivity.advIndex - 1;
            HashMap<String, String> map = (HashMap) AdImageLoader.typeAAds.get(index);
            String url = map.get("adres_url").toString();
            System.out.println("点击的广告URL:" + url);
            String ad_id = map.get("ad_id").toString();
            DukMagazine.recordPageView(magazineActivity, ad_id, "1");
            if (!(url.equals("")))
            {
                // cut the URL three characters after its last dot, e.g. after ".apk" (or at its end)
                String mid = url.substring(0, Math.min(url.lastIndexOf(".") + 4, url.length()));
                mid = mid.substring(Math.max(mid.lastIndexOf("."), 0));
                if (mid.equals(".apk"))
                {
                    DukMagazine.confirmDownload(magazineActivity, url.substring(0, url.lastIndexOf(".") + 4));
                }
                else
                {
                    Uri uri = Uri.parse(url);
                    Intent intent_view = new Intent(Intent.ACTION_VIEW, uri);
                    magazineActivity.startActivity(intent_view);
                }
            }
        }
    }
}
