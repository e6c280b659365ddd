package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class NextVolumeCancelListener
  implements DialogInterface.OnClickListener
{
  private MagazineRead read;
  
  NextVolumeCancelListener(MagazineRead paramMagazineRead)
  {
    this.read= paramMagazineRead;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
