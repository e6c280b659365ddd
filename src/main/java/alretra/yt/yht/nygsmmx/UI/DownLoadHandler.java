/*
 * Refreshes the download list when a message whose what is 1 arrives. Every other message is
 * ignored here and handed on to the base handler.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;

final class DownLoadHandler
  extends Handler
{
  DownLoadHandler(DownLoad downLoad)
  {
    super();
    this.downLoad = downLoad;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 1:
      this.downLoad.adapter.notifyDataSetChanged();
    }
    super.handleMessage(msg);
  }

  private DownLoad downLoad;
  
}
