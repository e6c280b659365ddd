package alretra.yt.yht.nygsmmx.UI;

import java.util.TimerTask;

/**
 * timer task that posts message 1012 to the main activity's handler
 */

final class ReadTimerTask extends TimerTask
{
    private DukMagazine magazineActivity;
    
    ReadTimerTask(DukMagazine act)
    {
        super();
        magazineActivity = act;
    }
    
    @Override
    public final void run()
    {
        DukMagazine.updateHandler.sendEmptyMessage(1012);
    }
}
