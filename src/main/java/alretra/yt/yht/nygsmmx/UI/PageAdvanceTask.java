/*
 * Timer task that sends message 1 to MagazineRead's handler, so that work runs on the handler's
 * thread, not the timer's.
 */
package alretra.yt.yht.nygsmmx.UI;

import java.util.TimerTask;

final class PageAdvanceTask extends TimerTask {

	private MagazineRead activity;
	PageAdvanceTask(MagazineRead activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
