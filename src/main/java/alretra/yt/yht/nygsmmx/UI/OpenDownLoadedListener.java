/*
 * Opens the downloaded-files screen from the download screen on a click, using an explicit intent
 * aimed at the DownLoaded activity.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;
import android.view.View;

final class OpenDownLoadedListener
  implements View.OnClickListener
{
  OpenDownLoadedListener(DownLoad downLoad)
  {
    this.downLoad = downLoad;
  }

  public final void onClick(View v)
  {
    Intent intent = new Intent();
    intent.setClass(this.downLoad, DownLoaded.class);
    this.downLoad.startActivity(intent);
  }
  private DownLoad downLoad;
  
}
