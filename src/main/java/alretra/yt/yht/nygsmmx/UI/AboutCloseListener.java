/*
 * Click listener that finishes the About activity passed to it, closing that screen.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener{

	private About about;
	
	AboutCloseListener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onClick(View v) {
		about.finish();
	}

}
