package alretra.yt.yht.nygsmmx.UI;

import java.util.TimerTask;

/**
 * timer task that posts message 4 to the main activity's handler
 */
final class AdTimerTask extends TimerTask
{
    private DukMagazine magazineActivity;
    
    AdTimerTask(DukMagazine act)
    {
        super();
        magazineActivity = act;
    }
    
    @Override
    public final void run()
    {
        DukMagazine.updateHandler.sendEmptyMessage(4);
    }
}
