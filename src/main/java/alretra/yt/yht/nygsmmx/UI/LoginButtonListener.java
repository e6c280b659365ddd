package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

/***
 * 登陆按键点击监听器
 * 
 */
final class LoginButtonListener implements android.view.View.OnClickListener {

	private LoginDialogListener loginDialog;

	LoginButtonListener(LoginDialogListener loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onClick(View v) {
		String userId = loginDialog.magazineActivity.editText1.getText()
				.toString();
		String passWord = loginDialog.magazineActivity.editText2.getText()
				.toString();
		if ("".equals(userId)) {
			Toast.makeText(loginDialog.magazineActivity, "账号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(passWord)) {
			Toast.makeText(loginDialog.magazineActivity, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			loginDialog.magazineActivity.settingsMap.put("UesID", userId);
			loginDialog.magazineActivity.settingsMap
					.put("UesrPass", passWord);
			DukMagazine.networkAvailable = loginDialog.magazineActivity.checkNetwork();
			if (DukMagazine.networkAvailable) {
				loginDialog.magazineActivity.requestSender.dispatch(
						loginDialog.magazineActivity.settingsMap, 1, 1,
						null);
			}
			loginDialog.magazineActivity.infoDialog.cancel();
		}
	}

}
