package alretra.yt.yht.nygsmmx.UI;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennovik.ServiceBinder;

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
        magazineActivity.magazineService = ((ServiceBinder) service).getService();
        magazineActivity.magazineService.setListener(magazineActivity);
        try
        {
            magazineActivity.magazineService.init(AppConfig.cartoonFolder, AppConfig.channelCode);
        }
        catch (IllegalArgumentException e)
        {
            magazineActivity.onServiceInitFailed();
            e.printStackTrace();
        }
        System.out.println("-------onServiceConnected------");
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        if (magazineActivity.magazineService != null)
            magazineActivity.magazineService.setListener(null);
        magazineActivity.magazineService = null;
        System.out.println("-------onServiceDisconnected------");
    }
}
