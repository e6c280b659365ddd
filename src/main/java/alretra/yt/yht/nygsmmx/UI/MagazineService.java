package alretra.yt.yht.nygsmmx.UI;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class MagazineService extends Service
{	
	Message msg;
	public static Handler messageHandler;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		msg = new Message();
		
		messageHandler = new ServiceMessageHandler(this);
	}
}
