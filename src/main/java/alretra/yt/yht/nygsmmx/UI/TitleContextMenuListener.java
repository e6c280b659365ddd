package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

final class TitleContextMenuListener
  implements View.OnCreateContextMenuListener
{
  private ItemLongClickListener homeActivity;

  TitleContextMenuListener(ItemLongClickListener paramItemLongClickListener)
  {
    this.homeActivity = paramItemLongClickListener;
  }

  public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    this.homeActivity.magazineActivity.getMenuInflater().inflate(R.layout.menu3, paramContextMenu);
    paramContextMenu.setHeaderTitle("选项");
  }
}
