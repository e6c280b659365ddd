/*
 * Builds a fresh untitled login dialog on each click and stores it, with its two input fields, on
 * the reading activity. It wires the dialog's register button to switch to the register dialog and
 * its login button to submit the fields. It then closes the register dialog and shows the new one.
 */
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

  ShowLoginDialogListener(MagazineRead read)
  {
	this.read=read;
  }

  public final void onClick(View v)
  {
    // The dialog and edit fields are replaced on each click, so LoginClickListener reads the
    // fields of the dialog made here.
    this.read.loginDialog = new Dialog(this.read);
    this.read.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.read.loginDialog.setContentView(R.layout.logindialog);
    Button regButton = (Button)this.read.loginDialog.findViewById(R.id.toregist);
    Button logButton = (Button)this.read.loginDialog.findViewById(R.id.logindialogokbtn);
    
    this.read.loginIdEdit = ((EditText)this.read.loginDialog.findViewById(R.id.ueserid));
    this.read.loginPasswordEdit = ((EditText)this.read.loginDialog.findViewById(R.id.ueserpass));
    // Both listeners get this object so they can reach the activity through its read field.
    DialogSwitchClickListener2 switchClickListener = new DialogSwitchClickListener2(this);
    regButton.setOnClickListener(switchClickListener);
    
    LoginClickListener clickListener = new LoginClickListener(this);
    logButton.setOnClickListener(clickListener);
    
    // registerDialog must already exist on the activity, since it is cancelled here before the
    // login dialog is shown.
    this.read.registerDialog.cancel();
    this.read.loginDialog.show();
  }
}
