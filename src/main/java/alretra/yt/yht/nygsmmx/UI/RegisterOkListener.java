/*
 * Checks the register dialog's name, password and email in order and stops at the first failure
 * with a short toast. If all pass, it fills the activity's shared register parameters, marks the
 * activity through setLoaded, sends the request and closes the dialog.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Pattern;

final class RegisterOkListener
  implements View.OnClickListener
{
  RegisterOkListener(MagazineRead read)
  {
    this.read = read;
  }

  public final void onClick(View v)
  {
    String userName = this.read.registerName.getText().toString();
    String password = this.read.registerPassword.getText().toString();
    // This reads the same password field as the line above, so both values sent are equal.
    String passwordAgain = this.read.registerPassword.getText().toString();
    String email = this.read.registerEmail.getText().toString();
    // Order of checks: empty name, name over 12 characters, empty password, password under 6
    // characters, then email format.
    if ("".equals(userName))
      Toast.makeText(this.read, "用户名称不能为空不能为空", Toast.LENGTH_SHORT).show();
    else if (userName.length() > 12)
      Toast.makeText(this.read, "用户名称过长", Toast.LENGTH_SHORT).show();
    else if ("".equals(password))
      Toast.makeText(this.read, "密码不能为空", Toast.LENGTH_SHORT).show();
    else if (password.length() < 6)
      Toast.makeText(this.read, "密码不能少于6位", Toast.LENGTH_SHORT).show();
    else if (!Pattern.matches("[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+", email))
      Toast.makeText(this.read, "邮箱输入错误", Toast.LENGTH_SHORT).show();
    else
    {
      this.read.registerParams.put("User_name", userName);
      this.read.registerParams.put("UesrPass", password);
      this.read.registerParams.put("UesrRePass", passwordAgain);
      this.read.registerParams.put("UesrReEmail", email);
      // setLoaded is called before the request is dispatched.
      MagazineRead.setLoaded(this.read);
      this.read.requestSender.dispatch(this.read.registerParams, 2, 0, null);
      this.read.registerDialog.cancel();
    }
  }
  
  private MagazineRead read;
}
