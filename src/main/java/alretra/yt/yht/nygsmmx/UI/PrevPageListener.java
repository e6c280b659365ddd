/*
 * Moves the reader back one page and updates the page label, which counts from one; a click on the
 * first page is ignored.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class PrevPageListener implements View.OnClickListener
{
    private MagazineRead readActivity;
    
    PrevPageListener(MagazineRead act)
    {
        super();
        this.readActivity = act;
    }
    
    /**
     * Responsible for prev page
     */
    @Override
    public final void onClick(View v)
    {
        if (readActivity.pageIndex > 0)
        {
            readActivity.pageIndex--;
            // Here garbage collection is requested before the page is redrawn, the reverse of the
            // order used for the next page.
            System.gc();
            readActivity.showCurrentPage();
            
            readActivity.pageNumText.setText("第" + (readActivity.pageIndex + 1) + "页");
        }
    }
    
}
