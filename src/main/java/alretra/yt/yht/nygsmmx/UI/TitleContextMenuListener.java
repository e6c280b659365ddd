/*
 * Fills a long-press context menu with the menu3 resource and gives it a header title. It uses the
 * menu inflater of the magazine activity, reached through the long-click listener it was built
 * with.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

final class TitleContextMenuListener
  implements View.OnCreateContextMenuListener
{
  private ItemLongClickListener longClickListener;

  TitleContextMenuListener(ItemLongClickListener longClickListener)
  {
    this.longClickListener = longClickListener;
  }

  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    this.longClickListener.magazineActivity.getMenuInflater().inflate(R.layout.menu3, menu);
    menu.setHeaderTitle("选项");
  }
}
