/*
 * Opens the product at the tapped row in whichever app handles a view intent for its resurl.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

final class MoreItemClickListener implements AdapterView.OnItemClickListener
{
    private MoreActivity moreActivity;
    
    MoreItemClickListener(MoreActivity act)
    {
        super();
        this.moreActivity = act;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        System.out.println("点击了:" + position);
        
        // The row position indexes productList directly, so the list must match the adapter's
        // rows; a null resurl would make Uri.parse throw.
        HashMap<String, Object> map = (HashMap) MagazineSync.productList.get(position);
        String resurl = (String) map.get("resurl");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(resurl);
        intent.setData(content_url);
        moreActivity.startActivity(intent);
    }
    
}
