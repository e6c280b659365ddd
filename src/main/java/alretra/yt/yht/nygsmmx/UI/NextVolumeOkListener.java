package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.widget.Toast;

final class NextVolumeOkListener
  implements DialogInterface.OnClickListener
{
  private final String fileUrl;
  private MagazineRead read;

  NextVolumeOkListener(MagazineRead paramMagazineRead, String paramString)
  {
    this.read = paramMagazineRead;
    this.fileUrl = paramString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Toast.makeText(this.read, "已加入下载管理器下载！", Toast.LENGTH_LONG).show();
    this.read.downloadManager.clearTaskFiles(this.fileUrl);
    this.read.openOptionsMenu();
  }
}
