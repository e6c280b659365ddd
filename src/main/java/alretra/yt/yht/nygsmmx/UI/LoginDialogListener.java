/*
 * Opens a login dialog without a title bar when the user is not logged in, and does nothing
 * otherwise. It builds the dialog from the logindialog layout and stores the dialog and its id and
 * password fields on the main activity. It then wires the register and OK buttons to listeners
 * that receive this object.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class LoginDialogListener implements View.OnClickListener
{
    
    final DukMagazine magazineActivity;
    
    LoginDialogListener(DukMagazine act)
    {
        super();
        this.magazineActivity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Each click while logged out builds a new dialog, which replaces the previous one in the
        // activity's field.
        if (!DukMagazine.isLoggedIn)
        {
            
            magazineActivity.loginDialog = new Dialog(magazineActivity);
            magazineActivity.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            magazineActivity.loginDialog.setContentView(R.layout.logindialog);
            Button toregistbtn = (Button) magazineActivity.loginDialog.findViewById(R.id.toregist);
            Button loginokbtn = (Button) magazineActivity.loginDialog.findViewById(R.id.logindialogokbtn);
            
            magazineActivity.loginIdEdit = ((EditText) magazineActivity.loginDialog.findViewById(R.id.ueserid));
            magazineActivity.loginPasswordEdit = ((EditText) magazineActivity.loginDialog.findViewById(R.id.ueserpass));
            toregistbtn.setOnClickListener(new RegisterClickListener(this));
            
            loginokbtn.setOnClickListener(new LoginButtonListener(this));
            
            magazineActivity.loginDialog.show();
        }
    }
}
