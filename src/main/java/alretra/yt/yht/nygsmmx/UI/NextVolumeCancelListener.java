/*
 * Dismisses the dialog it belongs to when its button is pressed, and starts nothing else.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class NextVolumeCancelListener
  implements DialogInterface.OnClickListener
{
  private MagazineRead read;
  
  NextVolumeCancelListener(MagazineRead read)
  {
    this.read= read;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
