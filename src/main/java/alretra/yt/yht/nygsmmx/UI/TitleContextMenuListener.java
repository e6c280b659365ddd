package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

final class TitleContextMenuListener
  implements View.OnCreateContextMenuListener
{
  private HomeActivity homeActivity;

  TitleContextMenuListener(HomeActivity paramHomeActivity)
  {
    this.homeActivity = paramHomeActivity;
  }

  public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    this.homeActivity.activity.getMenuInflater().inflate(R.layout.menu3, paramContextMenu);
    paramContextMenu.setHeaderTitle("选项");
  }
}
