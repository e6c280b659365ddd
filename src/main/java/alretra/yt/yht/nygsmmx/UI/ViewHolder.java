/*
 * Caches a downloaded-list row's title and button views so DownloadedListAdapter can get them from
 * the row's tag without searching again.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 单元控件容器类
 * 
 */
final class ViewHolder {
	private DownloadedListAdapter adapter;
	TextView title;
	ImageButton button;

	ViewHolder(DownloadedListAdapter adapter) {
		this.adapter = adapter;
	}
}
