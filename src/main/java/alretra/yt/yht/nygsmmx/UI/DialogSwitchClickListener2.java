/*
 * Swaps the login dialog for the register dialog when clicked, cancelling the login dialog on the
 * shared reading activity before showing the other.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class DialogSwitchClickListener2
  implements View.OnClickListener
{
  private ShowLoginDialogListener listener;

  DialogSwitchClickListener2(ShowLoginDialogListener listener)
  {
    this.listener = listener;
  }

  public final void onClick(View v)
  {
    this.listener.read.loginDialog.cancel();
    this.listener.read.registerDialog.show();
  }
}
