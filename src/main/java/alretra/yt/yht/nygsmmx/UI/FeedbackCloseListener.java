/*
 * Closes the feedback screen when its close button is clicked, by calling finish on the activity
 * it was given.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener
{
    private feedback feedbackActivity;
    
    FeedbackCloseListener(feedback act)
    {
        super();
        this.feedbackActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        feedbackActivity.finish();
    }
}
