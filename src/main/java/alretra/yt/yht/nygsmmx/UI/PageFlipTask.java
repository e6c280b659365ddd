package alretra.yt.yht.nygsmmx.UI;

import java.util.TimerTask;

/**
 * Timer task that sends message 3 to MagazineRead's handler, so that work runs on the handler's
 * thread.
 */
final class PageFlipTask extends TimerTask {
	private MagazineRead activity;

	PageFlipTask(MagazineRead activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
