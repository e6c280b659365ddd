/*
 * Moves the reader one page forward, redraws it, updates the page number text and shows a notice
 * when the last page is reached.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

/**
 * Responsible for next page
 */
final class NextPageListener implements View.OnClickListener
{
    private MagazineRead readActivity;
    
    NextPageListener(MagazineRead act)
    {
        super();
        this.readActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Does nothing on the last page. pageIndex is zero-based, so with 10 pages it stops at 9
        // and the label shows page 10.
        if (readActivity.pageIndex < readActivity.pageCount - 1)
        {
            readActivity.pageIndex++;
            
            readActivity.showCurrentPage();
            
            // 系统垃圾回收
            System.gc();
            
            readActivity.pageNumText.setText("第" + (readActivity.pageIndex + 1) + "页");
            // 阅读最后一页提示
            if (readActivity.pageIndex == readActivity.pageCount - 1)
            {
                Toast.makeText(readActivity, "您已经阅读到最后一页", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
