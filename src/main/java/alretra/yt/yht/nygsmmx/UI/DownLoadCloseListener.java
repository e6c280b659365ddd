package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class DownLoadCloseListener
  implements View.OnClickListener
{
  DownLoadCloseListener(DownLoad paramDownLoad)
  {
    this.downLoad = paramDownLoad;
  }

  public final void onClick(View paramView)
  {
    this.downLoad.finish();
  }
  private DownLoad downLoad;
  
}
