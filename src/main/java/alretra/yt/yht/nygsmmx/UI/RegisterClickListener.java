/*
 * Click listener that opens the registration dialog for the activity held by a LoginDialogListener
 * and closes the login dialog. It builds the dialog, stores its three edit fields on that
 * activity, and wires the OK button to RegisterClickListener2 and the switch button to
 * DialogSwitchClickListener. It then shows the new dialog and cancels the login dialog.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class RegisterClickListener implements View.OnClickListener
{
	final LoginDialogListener loginListener;

	RegisterClickListener(LoginDialogListener lad)
	{
		this.loginListener = lad;
	}
	
	@Override
	public final void onClick(View v)
	{
    	// A new dialog is built on every click and replaces the activity's previous registerDialog
    	// reference.
    	loginListener.magazineActivity.registerDialog = new Dialog(loginListener.magazineActivity);
           
    	loginListener.magazineActivity.registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	loginListener.magazineActivity.registerDialog.setContentView(R.layout.registdialog);        

    	loginListener.magazineActivity.registerNameEdit = (EditText) loginListener.magazineActivity.registerDialog.findViewById(R.id.redialogname);
    	loginListener.magazineActivity.registerPasswordEdit = (EditText) loginListener.magazineActivity.registerDialog.findViewById(R.id.redialogpassword);
    	loginListener.magazineActivity.registerEmailEdit = (EditText) loginListener.magazineActivity.registerDialog.findViewById(R.id.redialogreemailid);

        Button registOkButton = (Button) loginListener.magazineActivity.registerDialog.findViewById(R.id.registOKbtn);
        Button toLoginButton = (Button) loginListener.magazineActivity.registerDialog.findViewById(R.id.tologin);
        
        // Both listeners receive this object, so they reach the activity and its fields through
        // loginListener.
        registOkButton.setOnClickListener(new RegisterClickListener2(this));
        toLoginButton.setOnClickListener(new DialogSwitchClickListener(this));
        
        loginListener.magazineActivity.registerDialog.show();
     
        // The login dialog is cancelled only after the register dialog is shown; loginDialog must
        // already exist on the activity or this call throws.
        loginListener.magazineActivity.loginDialog.cancel();
	}

}
