/*
 * Remembers which list row was long-pressed and installs a context menu listener on the magazine
 * list, so that menu can act on selectedIndex.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DukMagazine magazineActivity;
    
    ItemLongClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> ad, View mainpagev, int position, long id)
    {
        magazineActivity.selectedIndex = position;
        magazineActivity.magazineList.setOnCreateContextMenuListener(new TitleContextMenuListener(this));
        // Returning false leaves the long press unconsumed, so the context menu can still open.
        return false;
    }
}
