/*
 * Holds the title view of one row in the More list, together with the adapter that created it.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.widget.TextView;

final class MoreViewHolder
{
    
    private MoreListAdapter holderData;
    TextView title;
    
    MoreViewHolder(MoreListAdapter data)
    {
        
        this.holderData = data;
    }
}
