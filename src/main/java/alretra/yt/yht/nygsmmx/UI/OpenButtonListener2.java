/*
 * On a click, asks the reading activity to prompt the user to download the package at the same
 * fixed URL below.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class OpenButtonListener2
  implements View.OnClickListener
{
  private MagazineRead read;

  OpenButtonListener2(MagazineRead read)
  {
    this.read = read;
  }

  public final void onClick(View v)
  {
    MagazineRead.promptDownload(this.read, "http://www.apphost.example/upload/games/xianjing/oupeng-Android-6.1.apk");
  }
}
