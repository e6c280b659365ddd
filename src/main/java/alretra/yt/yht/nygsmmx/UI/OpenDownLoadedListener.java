package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.view.View;

final class OpenDownLoadedListener
  implements View.OnClickListener
{
  OpenDownLoadedListener(DownLoad paramDownLoad)
  {
    this.downLoad = paramDownLoad;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.downLoad, DownLoaded.class);
    this.downLoad.startActivity(localIntent);
  }
  private DownLoad downLoad;
  
}
