/*
 * Keeps the banner title text in step with the banner gallery: each newly selected item shows its
 * name, and losing the selection changes nothing.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

final class MagazineSpinnerListener implements AdapterView.OnItemSelectedListener
{
    private DukMagazine magazineActivity;
    
    MagazineSpinnerListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // show the name of the selected banner item
        if (MagazineSync.recommendList.size() != 0)
        {
            // The modulo maps any gallery position onto the recommend list; for example, position
            // 5 with 2 items reads item 1. An empty list leaves the title unchanged.
            HashMap<String, String> map = (HashMap) MagazineSync.recommendList.get(arg2 % MagazineSync.recommendList.size());
            magazineActivity.bannerTitle.setText(map.get("name"));
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> arg0)
    {
        
    }
}
