package alretra.yt.yht.nygsmmx.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class ShowLoginDialogListener
  implements View.OnClickListener
{
  final MagazineRead read;

  ShowLoginDialogListener(MagazineRead paramMagazineRead)
  {
	read=paramMagazineRead;
  }

  public final void onClick(View paramView)
  {
    this.read.dialog = new Dialog(this.read);
    this.read.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.read.dialog.setContentView(R.layout.logindialog);
    Button regButton = (Button)this.read.dialog.findViewById(R.id.toregist);
    Button logButton = (Button)this.read.dialog.findViewById(R.id.logindialogokbtn);
    
    this.read.progressDialog = ((EditText)this.read.dialog.findViewById(R.id.ueserid));
    this.read.loginDialog = ((EditText)this.read.dialog.findViewById(R.id.ueserpass));
    DialogSwitchClickListener2 switchClickListener = new DialogSwitchClickListener2(this);
    regButton.setOnClickListener(switchClickListener);
    
    LoginClickListener clickListener = new LoginClickListener(this);
    logButton.setOnClickListener(clickListener);
    
    this.read.registerDialog.cancel();
    this.read.dialog.show();
  }
}
