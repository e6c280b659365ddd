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
    String str1 = this.listener.read.progressDialog.getText().toString();
    String str2 = this.listener.read.loginDialog.getText().toString();
    if ("".equals(str1))
      Toast.makeText(this.listener.read, "账号不能为空", Toast.LENGTH_SHORT).show();
    else if ("".equals(str2))
      Toast.makeText(this.listener.read, "密码不能为空", Toast.LENGTH_SHORT).show();
    else
    {
      this.listener.read.pageLoadCache.put("UesID", str1);
      this.listener.read.pageLoadCache.put("UesrPass", str2);
      this.listener.read.loader.dispatch(this.listener.read.pageLoadCache, 1, 1, null);
      this.listener.read.dialog.cancel();
    }
  }
}
