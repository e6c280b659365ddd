/*
 * Closes the download screen on a click by finishing the activity that was handed to the listener
 * when it was built.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class DownLoadCloseListener
  implements View.OnClickListener
{
  DownLoadCloseListener(DownLoad downLoad)
  {
    this.downLoad = downLoad;
  }

  public final void onClick(View v)
  {
    this.downLoad.finish();
  }
  private DownLoad downLoad;
  
}
