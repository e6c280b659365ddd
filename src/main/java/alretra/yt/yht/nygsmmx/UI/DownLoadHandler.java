package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;

final class DownLoadHandler
  extends Handler
{
  DownLoadHandler(DownLoad paramDownLoad)
  {
    super();
    this.downLoad = paramDownLoad;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      break;
    case 1:
      this.downLoad.adapter.notifyDataSetChanged();
    }
    super.handleMessage(paramMessage);
  }

  private DownLoad downLoad;
  
}
