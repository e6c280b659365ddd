/*
 * Builds the long-press context menu for the download screen by inflating the menu1 resource
 * through that activity's own menu inflater, then gives the menu a header title.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

final class DownLoadContextMenuListener
  implements View.OnCreateContextMenuListener
{
  DownLoadContextMenuListener(DownLoad downLoad)
  {
    this.downLoad = downLoad;
  }

  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    this.downLoad.getMenuInflater().inflate(R.layout.menu1, menu);
    menu.setHeaderTitle("选项");
  }
  private DownLoad downLoad;
}
