/*
 * Reads the account and password from the login dialog. If both are filled, it puts them into the
 * reading activity's shared login parameters, sends them through its request sender, and closes
 * the dialog.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

final class LoginClickListener
  implements View.OnClickListener
{
  private ShowLoginDialogListener listener;

  LoginClickListener(ShowLoginDialogListener listener)
  {
    this.listener = listener;
  }

  public final void onClick(View v)
  {
    String userId = this.listener.read.loginIdEdit.getText().toString();
    String password = this.listener.read.loginPasswordEdit.getText().toString();
    // Only the exact empty string is refused, so a value of spaces passes; a failed check only
    // shows a toast and leaves the dialog open for another try.
    if ("".equals(userId))
      Toast.makeText(this.listener.read, "账号不能为空", Toast.LENGTH_SHORT).show();
    else if ("".equals(password))
      Toast.makeText(this.listener.read, "密码不能为空", Toast.LENGTH_SHORT).show();
    else
    {
      this.listener.read.loginParams.put("UesID", userId);
      this.listener.read.loginParams.put("UesrPass", password);
      // The login parameter map lives on the activity and is reused, so values from earlier calls
      // stay in it unless overwritten by these two keys.
      this.listener.read.requestSender.dispatch(this.listener.read.loginParams, 1, 1, null);
      this.listener.read.loginDialog.cancel();
    }
  }
}
