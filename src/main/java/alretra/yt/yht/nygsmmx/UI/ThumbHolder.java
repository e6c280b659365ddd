package alretra.yt.yht.nygsmmx.UI;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holds the image and title views of a thumbnail item
 */
final class ThumbHolder
{
    private MagazineListAdapter data;
    ImageView imageView;
    TextView titleView;
    
    ThumbHolder(MagazineListAdapter data)
    {
        super();
        this.data = data;
    }
}
