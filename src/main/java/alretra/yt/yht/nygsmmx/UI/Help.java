/*
 * Shows the help layout without a title bar and closes through HelpCloseListener on the back
 * button.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

public class Help extends Activity {
    
    private Button backButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        
        backButton = (Button) this.findViewById(R.id.helpback);
        backButton.setOnClickListener(new HelpCloseListener(this));
    }
}
