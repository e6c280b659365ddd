/*
 * Builds the long-press menu for the downloaded-files screen. It inflates menu2 through the
 * DownLoaded activity's MenuInflater and sets a header title.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.ContextMenu;
import android.view.View;

/**
 * 已下载菜单监听器
 * 
 */
final class DownLoadedContextMenuListener implements
	View.OnCreateContextMenuListener {
	private DownLoaded loaded;

	DownLoadedContextMenuListener(DownLoaded loaded) {
		this.loaded = loaded;
	}

	public final void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo) {
		// 从XML中加入菜单
		this.loaded.getMenuInflater().inflate(R.layout.menu2, menu);
		// The header text means "Options".
		menu.setHeaderTitle("选项");
	}
}
