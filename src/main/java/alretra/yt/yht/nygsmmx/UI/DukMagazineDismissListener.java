package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class DukMagazineDismissListener
  implements DialogInterface.OnClickListener
{
  private DukMagazine magazine;

  DukMagazineDismissListener(DukMagazine paramDukMagazine)
  {
    this.magazine = paramDukMagazine;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
