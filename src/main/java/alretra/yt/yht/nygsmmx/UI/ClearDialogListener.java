package alretra.yt.yht.nygsmmx.UI;

import android.content.DialogInterface;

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
        magazineActivity.resetMagazineState();
        magazineActivity.listAdapter.notifyDataSetChanged();
    }
}
