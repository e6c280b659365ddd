/*
 * Runs on the feedback activity's handler. Message 1 empties the feedback text field, and any
 * other message code is ignored.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;

final class FeedbackHandler extends Handler
{
    
    private feedback feedbackActivity;
    
    FeedbackHandler(feedback act)
    {
        super();
        this.feedbackActivity = act;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                feedbackActivity.feedbackEdit.setText("");
                break;
        }
    }
}
