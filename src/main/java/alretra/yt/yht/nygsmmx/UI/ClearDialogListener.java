/*
 * Handles the confirm button of a clear dialog: it deletes the local file of the periodical at the
 * activity's selected index, resets that entry's state and redraws the list.
 */
package alretra.yt.yht.nygsmmx.UI;

import alretra.yt.yht.remote.MagazineSync;
import android.content.DialogInterface;
import java.io.File;
import java.util.HashMap;

final class ClearDialogListener implements DialogInterface.OnClickListener
{
    private DukMagazine magazineActivity;
    
    ClearDialogListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Relies on selectedIndex having been set before the dialog was shown, for example by a
        // long press.
        new File(((HashMap) MagazineSync.periodicalCache.get(magazineActivity.selectedIndex)).get("pres_path").toString()).delete();
        magazineActivity.resetMagazineState();
        magazineActivity.listAdapter.notifyDataSetChanged();
    }
}
