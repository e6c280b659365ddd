package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 注册事件监听器2
 *
 */
final class RegisterClickListener2 implements View.OnClickListener{
private LoginDialog owner;
	
	RegisterClickListener2(LoginDialog owner){
		this.owner=owner;
		
	}

	public void onClick(View v) {
			String userName = owner.host.activity.userNameEdit.getText().toString();
				String userPass = owner.host.activity.passwordEdit.getText().toString();
				String reEmail = owner.host.activity.emailEdit.getText().toString();
				if ("".equals(userName)) {
					Toast.makeText(owner.host.activity, "用户名称不能为空", 0).show();
					return;
				} else if (userName.length() > 12) {
					Toast.makeText(owner.host.activity, "用户名称过长", 0).show();
					return;
				} else if ("".equals(userPass)) {
					Toast.makeText(owner.host.activity, "密码不能为空", 0).show();
					return;
				} else if (userPass.length() < 6) {
					Toast.makeText(owner.host.activity, "密码不能少于6位", 0).show();
					return;
				} else if (!Pattern
						.matches(
								"[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+.[a-zA-Z0-9]+",
								reEmail)) {
					Toast.makeText(owner.host.activity, "邮箱输入错误", 0).show();
					return;
				} else {
					owner.host.activity.registerParams.put("User_name", userName);
					owner.host.activity.registerParams.put("UesrPass", userPass);
					owner.host.activity.registerParams.put("UesrReEmail", reEmail);
					if((DukMagazine.networkAvailable = owner.host.activity.isNetworkAvailable())){
						owner.host.activity.requestSender.sendRequest(owner.host.activity.registerParams, 2, 0, null);
					}
					owner.host.activity.registerDialog.cancel();
					return;

				}

	}
}
