/*
 * Dismisses whichever dialog it is attached to when its button is pressed, and changes nothing
 * else.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  private MagazineRead read;

  DownloadCancelListener(MagazineRead read)
  {
    this.read = read;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
