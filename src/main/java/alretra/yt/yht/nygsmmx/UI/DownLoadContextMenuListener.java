package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

final class DownLoadContextMenuListener
  implements View.OnCreateContextMenuListener
{
  DownLoadContextMenuListener(DownLoad paramDownLoad)
  {
    this.downLoad = paramDownLoad;
  }

  public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    this.downLoad.getMenuInflater().inflate(R.layout.menu1, paramContextMenu);
    paramContextMenu.setHeaderTitle("选项");
  }
  private DownLoad downLoad;
}
