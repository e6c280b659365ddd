/*
 * Forwards a click to DownLoaded.updateButtonBackground, passing the owning activity and the
 * clicked view.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class DownLoadedClickListener implements View.OnClickListener
{
    private DownLoaded activity;
    
    DownLoadedClickListener(DownLoaded act)
    {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        DownLoaded.updateButtonBackground(this.activity, v);
    }
}
