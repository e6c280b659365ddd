/*
 * Closes the DownLoaded screen when the bound view is clicked, by calling finish on that activity.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
    private DownLoaded activity;
    
    FinishClickListener(DownLoaded act)
    {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        this.activity.finish();
    }
}
