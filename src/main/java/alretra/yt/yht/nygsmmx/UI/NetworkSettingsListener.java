/*
 * Dialog button handler that opens the system wireless settings screen from the DukMagazine
 * activity it was given, whichever button was pressed.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NetworkSettingsListener implements android.content.DialogInterface.OnClickListener
{
	private DukMagazine magazine;
	
	NetworkSettingsListener(DukMagazine dm)
	{
		this.magazine = dm;
	}
	
	@Override
	public final void onClick(DialogInterface d, int w) {
		magazine.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

}
