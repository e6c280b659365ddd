/*
 * Starts the main DukMagazine screen from the loading screen, then finishes the loading screen so
 * that Back does not return to it.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Intent;

final class StartMagazineRunnable implements Runnable {
	
	private ClientLoading loadingActivity;
	
	StartMagazineRunnable(ClientLoading act) {
		super();
		this.loadingActivity = act;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(loadingActivity, DukMagazine.class);
		loadingActivity.startActivity(intent);
		loadingActivity.finish();
	}
}
