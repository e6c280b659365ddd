/*
 * Dismisses the reading screen's guide overlay on click, then prompts the reader to download from
 * AppConfig.oupengApkUrl.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class GuideClickListener implements View.OnClickListener
{
    private MagazineRead readActivity;
    
    GuideClickListener(MagazineRead act)
    {
        super();
        this.readActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        System.out.println("点击了引导页面");
        readActivity.helpLayout.setVisibility(View.GONE);
        MagazineRead.promptDownload(this.readActivity, AppConfig.oupengApkUrl);
    }
}
