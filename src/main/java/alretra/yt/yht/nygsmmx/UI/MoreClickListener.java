/*
 * Opens the MoreActivity screen from the main activity with an explicit intent when the bound view
 * is clicked.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.view.View;

final class MoreClickListener implements View.OnClickListener
{
    private DukMagazine magazineActivity;
    
    MoreClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(magazineActivity, MoreActivity.class);
        this.magazineActivity.startActivity(intent);
    }
}
