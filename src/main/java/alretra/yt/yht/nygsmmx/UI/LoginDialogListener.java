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
        if (!DukMagazine.isLoggedIn)
        {
            
            magazineActivity.infoDialog = new Dialog(magazineActivity);
            magazineActivity.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            magazineActivity.infoDialog.setContentView(R.layout.logindialog);
            Button toregistbtn = (Button) magazineActivity.infoDialog.findViewById(R.id.toregist);
            Button loginokbtn = (Button) magazineActivity.infoDialog.findViewById(R.id.logindialogokbtn);
            
            magazineActivity.editText1 = ((EditText) magazineActivity.infoDialog.findViewById(R.id.ueserid));
            magazineActivity.editText2 = ((EditText) magazineActivity.infoDialog.findViewById(R.id.ueserpass));
            toregistbtn.setOnClickListener(new RegisterClickListener(this));
            
            loginokbtn.setOnClickListener(new LoginButtonListener(this));
            
            magazineActivity.infoDialog.show();
        }
    }
}
