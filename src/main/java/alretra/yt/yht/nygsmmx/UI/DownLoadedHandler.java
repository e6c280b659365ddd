/*
 * Refreshes the downloaded-files list on the handler's thread: message 1 makes the DownLoaded
 * adapter redraw. Every message then goes to the base Handler.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;

/**
 * 已下载处理者
 *
 */
final class DownLoadedHandler extends Handler
{
  private DownLoaded loaded;
  
  DownLoadedHandler(DownLoaded loaded)
  {
    this.loaded = loaded;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // No break is needed because this is the only case.
    case 1:
      this.loaded.adapter.notifyDataSetChanged();
    }
    super.handleMessage(msg);
  }
}
