package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Pattern;

final class RegisterOkListener
  implements View.OnClickListener
{
  RegisterOkListener(MagazineRead paramMagazineRead)
  {
    this.read = paramMagazineRead;
  }

  public final void onClick(View paramView)
  {
    String str1 = this.read.registerName.getText().toString();
    String str2 = this.read.registerPassword.getText().toString();
    String str3 = this.read.registerPassword.getText().toString();
    String str4 = this.read.registerEmail.getText().toString();
    if ("".equals(str1))
      Toast.makeText(this.read, "用户名称不能为空不能为空", Toast.LENGTH_SHORT).show();
    else if (str1.length() > 12)
      Toast.makeText(this.read, "用户名称过长", Toast.LENGTH_SHORT).show();
    else if ("".equals(str2))
      Toast.makeText(this.read, "密码不能为空", Toast.LENGTH_SHORT).show();
    else if (str2.length() < 6)
      Toast.makeText(this.read, "密码不能少于6位", Toast.LENGTH_SHORT).show();
    else if (!Pattern.matches("[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+", str4))
      Toast.makeText(this.read, "邮箱输入错误", Toast.LENGTH_SHORT).show();
    else
    {
      this.read.registerParams.put("User_name", str1);
      this.read.registerParams.put("UesrPass", str2);
      this.read.registerParams.put("UesrRePass", str3);
      this.read.registerParams.put("UesrReEmail", str4);
      MagazineRead.setLoaded(this.read);
      this.read.requestSender.dispatch(this.read.registerParams, 2, 0, null);
      this.read.registerDialog.cancel();
    }
  }
  
  private MagazineRead read;
}
