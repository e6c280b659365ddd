/*
 * Leaves the ClientLoading screen for DukMagazine. It starts the main activity and then finishes
 * the loading one, so Back does not return to it.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;

/**
 * 启动主界面的任务
 * 
 */
 final class OpenMagazineRunnable implements Runnable {
	private ClientLoading loading;
	OpenMagazineRunnable(ClientLoading loading){
		this.loading=loading;
	}
	/**
	 * 打开主界面并关闭加载界面
	 */
	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(this.loading, DukMagazine.class);
		this.loading.startActivity(intent);
		this.loading.finish();
	}
}
