package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class HelpButtonListener2
  implements View.OnClickListener
{
  private MagazineRead read;

  HelpButtonListener2(MagazineRead paramMagazineRead)
  {
    this.read = paramMagazineRead;
  }

  public final void onClick(View paramView)
  {
    MagazineRead.promptDownload(this.read, "https://www.apphost.example/upload/download/adver/soft/xianjing/Android_Legend.apk");
  }
}
