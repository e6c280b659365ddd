/*
 * Zooms the reader out by 20 to the power -0.1, about 0.74, which reverses one zoom-in step. It
 * uses the same touch-based point and resets the zoom idle counter.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener
{
    private MagazineRead readActivity;
    
    ZoomOutListener(MagazineRead act)
    {
        super();
        this.readActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        readActivity.zoomIdleSeconds = 0;
        
        readActivity.zoomState.zoomAt((float)Math.pow(20.0, -0.1), (readActivity.touchStartX + readActivity.touchLastX) / (4 * v.getWidth()), (readActivity.touchStartY + readActivity.touchLastY) / (4 * v.getHeight()));
    }
}
