/*
 * When the dialog's confirm button is pressed, tells the user with a long toast, starts
 * downloading the URL given at construction, then opens the reading activity's options menu.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.widget.Toast;

final class DownloadOkListener
  implements DialogInterface.OnClickListener
{
  private final String fileUrl;
  private MagazineRead read;
  
  DownloadOkListener(MagazineRead read, String fileUrl)
  {
    this.read = read;
    this.fileUrl = fileUrl;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Toast.makeText(this.read, "正在下载，请点击菜单，进入下载管理查看", Toast.LENGTH_LONG).show();
    this.read.downloadManager.download(this.fileUrl);
    this.read.openOptionsMenu();
  }
}
