/*
 * Dismisses the dialog it is attached to when pressed; the magazine activity it holds plays no
 * part in the click.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class DukMagazineDismissListener
  implements DialogInterface.OnClickListener
{
  private DukMagazine magazine;

  DukMagazineDismissListener(DukMagazine magazine)
  {
    this.magazine = magazine;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
