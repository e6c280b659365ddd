package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  private MagazineRead read;

  DownloadCancelListener(MagazineRead paramMagazineRead)
  {
    this.read = paramMagazineRead;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
