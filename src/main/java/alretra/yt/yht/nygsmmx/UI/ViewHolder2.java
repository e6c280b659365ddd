/*
 * Holds the widgets of one download row so DownloadAdapter can fill the icon, name, speed,
 * progress bar and action button after inflating it.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder2
{
  Button actionButton;
  ImageView icon;
  TextView speed;
  private DownloadAdapter adapter;
  ProgressBar progressBar;
  TextView fileName;

  ViewHolder2(DownloadAdapter adapter)
  {
    this.adapter = adapter;
  }
}
