/*
 * Receives the load result for the More screen. Message 1 refreshes the list and closes the
 * loading dialog; message 2 closes the dialog and shows a long toast saying the server has no
 * information yet.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MoreMessageHandler extends Handler
{
    
    private MoreActivity moreActivity;
    
    MoreMessageHandler(MoreActivity act)
    {
        super();
        this.moreActivity = act;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                moreActivity.adapter.notifyDataSetChanged();
                moreActivity.loadingDialog.cancel();
                break;
            case 2:
                moreActivity.loadingDialog.cancel();// 去掉加载中
                Toast.makeText(moreActivity, "服务器暂时没有信息！请以后关注！", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
