/*
 * Connects the main activity to its background service. On connect it stores the service,
 * registers the activity as its callback, and starts the service with the cartoon folder and
 * channel code. On disconnect it clears both.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennovik.DdyBinder;

/**
 * connects the main Activity to its background service
 */
final class MagazineServiceConnection implements ServiceConnection
{
    private DukMagazine magazineActivity;
    
    MagazineServiceConnection(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        magazineActivity.ddyConnection = ((DdyBinder) service).getService();
        magazineActivity.ddyConnection.setCallback(magazineActivity);
        try
        {
            // An IllegalArgumentException from start leads to unbinding the service; other
            // exceptions are not caught here.
            magazineActivity.ddyConnection.start(AppConfig.cartoonFolder, AppConfig.channelCode);
        }
        catch (IllegalArgumentException e)
        {
            magazineActivity.unbindDdyService();
            e.printStackTrace();
        }
        System.out.println("-------onServiceConnected------");
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // The null check covers a disconnect that arrives after the field has already been
        // cleared.
        if (magazineActivity.ddyConnection != null)
            magazineActivity.ddyConnection.setCallback(null);
        magazineActivity.ddyConnection = null;
        System.out.println("-------onServiceDisconnected------");
    }
}
