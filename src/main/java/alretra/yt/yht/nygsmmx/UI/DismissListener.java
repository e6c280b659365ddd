/*
 * Dialog button listener that dismisses its dialog on click; unlike cancel, dismiss does not fire
 * the dialog's cancel listener.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener
{
	private DukMagazine magazine;
	
	DismissListener(DukMagazine dm)
	{
		this.magazine = dm;
	}
	
	@Override
	public final void onClick(DialogInterface d, int w) {
		d.dismiss();
	}

}
