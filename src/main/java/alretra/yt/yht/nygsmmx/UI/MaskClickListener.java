/*
 * Hides the guide image when the mask is tapped, then offers the download that matches guideStyle:
 * style 1 uses AppConfig.legendApkUrl, style 0 uses AppConfig.oupengApkUrl, and any other value
 * offers nothing.
 */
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
        this.magazineActivity.guideImage.setVisibility(View.GONE);
        
        if (this.magazineActivity.guideStyle == 1)
        {
            DukMagazine.confirmDownload(magazineActivity, AppConfig.legendApkUrl);
        }
        else if (this.magazineActivity.guideStyle == 0)
        {
            DukMagazine.confirmDownload(magazineActivity, AppConfig.oupengApkUrl);
        }
    }
}
