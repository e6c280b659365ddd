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
    	loginListener.magazineActivity.loginDialog = new Dialog(loginListener.magazineActivity);
           
    	loginListener.magazineActivity.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	loginListener.magazineActivity.loginDialog.setContentView(R.layout.registdialog);        

    	loginListener.magazineActivity.registerName = (EditText) loginListener.magazineActivity.loginDialog.findViewById(R.id.redialogname);
    	loginListener.magazineActivity.registerPassword = (EditText) loginListener.magazineActivity.loginDialog.findViewById(R.id.redialogpassword);
    	loginListener.magazineActivity.registerEmail = (EditText) loginListener.magazineActivity.loginDialog.findViewById(R.id.redialogreemailid);

        Button registOkButton = (Button) loginListener.magazineActivity.loginDialog.findViewById(R.id.registOKbtn);
        Button toLoginButton = (Button) loginListener.magazineActivity.loginDialog.findViewById(R.id.tologin);
        
        registOkButton.setOnClickListener(new RegisterClickListener2(this));
        toLoginButton.setOnClickListener(new DialogSwitchClickListener(this));
        
        loginListener.magazineActivity.loginDialog.show();
     
        loginListener.magazineActivity.progressDialog.cancel();
	}

}
