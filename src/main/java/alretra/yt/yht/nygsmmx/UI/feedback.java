/*
 * Shows the feedback form: a text field, a submit button that sends the text through the request
 * dispatcher, and a close button. On creation it builds the dispatcher and binds the views and
 * listeners. It also publishes a new handler in the static field, so that message 1 can clear the
 * text field.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import alretra.yt.yht.remote.ServerRequestDispatcher;

public class feedback extends Activity
{
    
    private Button closeButton;
    private Button submitButton;
    private int feedbackType = 7;
    EditText feedbackEdit;
    
    ServerRequestDispatcher apiClient;
    
    /**
     * Because this field is static, it always refers to the handler of the most recently created
     * feedback screen.
     */
    public static Handler handler;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        apiClient = new ServerRequestDispatcher(this);
        
        setContentView(R.layout.feedback);
        feedbackEdit = (EditText) findViewById(R.id.feededit);
        submitButton = (Button) findViewById(R.id.Submitted);
        closeButton = (Button) findViewById(R.id.feedbackbtn);
        
        closeButton.setOnClickListener(new FeedbackCloseListener(this));
        
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));
        handler = new FeedbackHandler(this);
    }
}
