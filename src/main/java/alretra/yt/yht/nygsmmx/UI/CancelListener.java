/*
 * Dialog button listener that cancels its dialog on click, so any cancel listener set on that
 * dialog runs before the dialog closes.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnClickListener
{
	private DukMagazine magazine;
	
	CancelListener(DukMagazine dm)
	{
		this.magazine = dm;
	}
	
	@Override
	public final void onClick(DialogInterface d, int w) {
		d.cancel();
	}

}
