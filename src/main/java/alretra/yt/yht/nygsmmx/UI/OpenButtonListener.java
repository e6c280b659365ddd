package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class OpenButtonListener
  implements View.OnClickListener
{
  private MagazineRead read;

  OpenButtonListener(MagazineRead paramMagazineRead)
  {
    this.read = paramMagazineRead;
  }

  public final void onClick(View paramView)
  {
    MagazineRead.promptDownload(this.read, "http://www.apphost.example/upload/games/xianjing/oupeng-Android-6.1.apk");
  }
}
