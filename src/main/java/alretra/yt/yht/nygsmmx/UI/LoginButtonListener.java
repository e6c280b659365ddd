package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

/***
 * 登陆按键点击监听器
 * 
 */
final class LoginButtonListener implements android.view.View.OnClickListener {

	private LoginDialog2 loginDialog;

	LoginButtonListener(LoginDialog2 loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onClick(View v) {
		String userId = loginDialog.magazineActivity.accountField.getText()
				.toString();
		String passWord = loginDialog.magazineActivity.passwordField.getText()
				.toString();
		if ("".equals(userId)) {
			Toast.makeText(loginDialog.magazineActivity, "账号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(passWord)) {
			Toast.makeText(loginDialog.magazineActivity, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			loginDialog.magazineActivity.loginParams.put("UesID", userId);
			loginDialog.magazineActivity.loginParams
					.put("UesrPass", passWord);
			DukMagazine.loginOk = loginDialog.magazineActivity.checkLogin();
			if (DukMagazine.loginOk) {
				loginDialog.magazineActivity.dialogHelper.showDialog(
						loginDialog.magazineActivity.loginParams, 1, 1,
						null);
			}
			loginDialog.magazineActivity.progressDialog.cancel();
		}
	}

}
