/*
 * Closes the help screen on a click by finishing the help activity passed in at construction.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class HelpCloseListener
  implements View.OnClickListener
{
  HelpCloseListener(Help help)
  {
    this.help = help;
  }

  public final void onClick(View v)
  {
    this.help.finish();
  }
  private Help help;
  
}
