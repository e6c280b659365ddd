package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

final class LoginClickListener
  implements View.OnClickListener
{
  private ShowLoginDialogListener listener;

  LoginClickListener(ShowLoginDialogListener paramShowLoginDialogListener)
  {
    this.listener = paramShowLoginDialogListener;
  }

  public final void onClick(View paramView)
  {
    String str1 = this.listener.read.loginIdEdit.getText().toString();
    String str2 = this.listener.read.loginPasswordEdit.getText().toString();
    if ("".equals(str1))
      Toast.makeText(this.listener.read, "账号不能为空", Toast.LENGTH_SHORT).show();
    else if ("".equals(str2))
      Toast.makeText(this.listener.read, "密码不能为空", Toast.LENGTH_SHORT).show();
    else
    {
      this.listener.read.loginParams.put("UesID", str1);
      this.listener.read.loginParams.put("UesrPass", str2);
      this.listener.read.requestSender.dispatch(this.listener.read.loginParams, 1, 1, null);
      this.listener.read.loginDialog.cancel();
    }
  }
}
