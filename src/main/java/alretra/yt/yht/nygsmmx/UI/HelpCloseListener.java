package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class HelpCloseListener
  implements View.OnClickListener
{
  HelpCloseListener(Help paramHelp)
  {
    this.help = paramHelp;
  }

  public final void onClick(View paramView)
  {
    this.help.finish();
  }
  private Help help;
  
}
