/*
 * Routes messages for the reading activity. A what of 1 shows the next ad, 2 shows the register
 * dialog, and 3 counts one idle tick for the zoom controls.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;

final class ReadHandler
  extends Handler
{
  ReadHandler(MagazineRead read)
  {
    super();
    this.read = read;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 1:
      MagazineRead.showNextAd(this.read);
      break;
    case 2:
      this.read.showRegisterDialog();
      break;
    case 3:
      System.out.println("缩放控件记时间:" + this.read.zoomIdleSeconds);
      // The controls hide only when the count reaches exactly 2; TouchZoomListener.onSingleTapUp
      // resets it to 0 and shows them again.
      this.read.zoomIdleSeconds += 1;
      if (this.read.zoomIdleSeconds == 2)
        this.read.zoomControls.hide();
    }
  }
  private MagazineRead read;
}
