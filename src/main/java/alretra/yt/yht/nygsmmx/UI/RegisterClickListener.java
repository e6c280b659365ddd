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
    	loginListener.magazineActivity.confirmDialog = new Dialog(loginListener.magazineActivity);
           
    	loginListener.magazineActivity.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	loginListener.magazineActivity.confirmDialog.setContentView(R.layout.registdialog);        

    	loginListener.magazineActivity.editText3 = (EditText) loginListener.magazineActivity.confirmDialog.findViewById(R.id.redialogname);
    	loginListener.magazineActivity.editText4 = (EditText) loginListener.magazineActivity.confirmDialog.findViewById(R.id.redialogpassword);
    	loginListener.magazineActivity.editText5 = (EditText) loginListener.magazineActivity.confirmDialog.findViewById(R.id.redialogreemailid);

        Button registOkButton = (Button) loginListener.magazineActivity.confirmDialog.findViewById(R.id.registOKbtn);
        Button toLoginButton = (Button) loginListener.magazineActivity.confirmDialog.findViewById(R.id.tologin);
        
        registOkButton.setOnClickListener(new RegisterClickListener2(this));
        toLoginButton.setOnClickListener(new DialogSwitchClickListener(this));
        
        loginListener.magazineActivity.confirmDialog.show();
     
        loginListener.magazineActivity.infoDialog.cancel();
	}

}
