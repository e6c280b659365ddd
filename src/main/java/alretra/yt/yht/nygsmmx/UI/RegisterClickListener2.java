/*
 * Validates the register dialog's name, password and email. It stops at the first failing field
 * and shows a toast. When all fields pass, it stores them in registerParams and refreshes
 * DukMagazine.networkAvailable. It sends the request through requestSender only if the network
 * check succeeds, and closes the dialog in both cases.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 注册事件监听器2
 *
 */
final class RegisterClickListener2 implements View.OnClickListener{
private RegisterClickListener owner;
	
	RegisterClickListener2(RegisterClickListener owner){
		this.owner=owner;
		
	}

	public void onClick(View v) {
			String userName = owner.loginListener.magazineActivity.registerNameEdit.getText().toString();
				String userPass = owner.loginListener.magazineActivity.registerPasswordEdit.getText().toString();
				String reEmail = owner.loginListener.magazineActivity.registerEmailEdit.getText().toString();
				if ("".equals(userName)) {
					Toast.makeText(owner.loginListener.magazineActivity, "用户名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (userName.length() > 12) {
					Toast.makeText(owner.loginListener.magazineActivity, "用户名称过长", Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(userPass)) {
					Toast.makeText(owner.loginListener.magazineActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (userPass.length() < 6) {
					Toast.makeText(owner.loginListener.magazineActivity, "密码不能少于6位", Toast.LENGTH_SHORT).show();
					return;
				} else if (!Pattern
						.matches(
								"[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+",
								reEmail)) {
					Toast.makeText(owner.loginListener.magazineActivity, "邮箱输入错误", Toast.LENGTH_SHORT).show();
					return;
				} else {
					owner.loginListener.magazineActivity.registerParams.put("User_name", userName);
					owner.loginListener.magazineActivity.registerParams.put("UesrPass", userPass);
					owner.loginListener.magazineActivity.registerParams.put("UesrReEmail", reEmail);
					// The assignment stores the check result in the static flag before it is
					// tested, so the flag updates even when the request is skipped.
					if((DukMagazine.networkAvailable = owner.loginListener.magazineActivity.checkNetwork())){
						owner.loginListener.magazineActivity.requestSender.dispatch(owner.loginListener.magazineActivity.registerParams, 2, 0, null);
					}
					owner.loginListener.magazineActivity.registerDialog.cancel();
					return;

				}

	}
}
