package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class MaskClickListener implements View.OnClickListener
{
    private DukMagazine magazineActivity;
    
    MaskClickListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        System.out.println("你点到了遮罩层");
        this.magazineActivity.maskLayout.setVisibility(View.GONE);
        
        if (this.magazineActivity.promptType == 1)
        {
            magazineActivity.startDownload(AppConfig.secondaryApkUrl);
        }
        else if (this.magazineActivity.promptType == 0)
        {
            magazineActivity.startDownload(AppConfig.primaryApkUrl);
        }
    }
}
