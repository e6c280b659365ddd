/*
 * When the dialog's confirm button is pressed, shows a long toast, adds the URL given at
 * construction to the reading activity's download manager, then opens that activity's options
 * menu.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.widget.Toast;

final class NextVolumeOkListener
  implements DialogInterface.OnClickListener
{
  private final String fileUrl;
  private MagazineRead read;

  NextVolumeOkListener(MagazineRead read, String fileUrl)
  {
    this.read = read;
    this.fileUrl = fileUrl;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Toast.makeText(this.read, "已加入下载管理器下载！", Toast.LENGTH_LONG).show();
    this.read.downloadManager.download(this.fileUrl);
    this.read.openOptionsMenu();
  }
}
