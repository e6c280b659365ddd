/*
 * On a click, asks the reading activity to prompt the user to download the package at the same
 * fixed URL below.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class HelpButtonListener2
  implements View.OnClickListener
{
  private MagazineRead read;

  HelpButtonListener2(MagazineRead read)
  {
    this.read = read;
  }

  public final void onClick(View v)
  {
    MagazineRead.promptDownload(this.read, "https://www.apphost.example/upload/download/adver/soft/xianjing/Android_Legend.apk");
  }
}
