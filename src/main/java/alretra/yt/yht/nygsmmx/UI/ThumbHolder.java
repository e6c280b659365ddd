package alretra.yt.yht.nygsmmx.UI;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holds the image and title views of a thumbnail item
 */
final class ThumbHolder
{
    private ThumbAdapter data;
    ImageView imageView;
    TextView titleView;
    
    ThumbHolder(ThumbAdapter data)
    {
        super();
        this.data = data;
    }
}
