/*
 * Validates the login dialog's account and password fields. When both are non-empty, it stores
 * them in the activity's loginParams, sends a login request if the network is up, and closes the
 * dialog.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

/***
 * 登陆按键点击监听器
 * 
 */
final class LoginButtonListener implements android.view.View.OnClickListener {

	private LoginDialogListener loginListener;

	LoginButtonListener(LoginDialogListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void onClick(View v) {
		String userId = loginListener.magazineActivity.loginIdEdit.getText()
				.toString();
		String passWord = loginListener.magazineActivity.loginPasswordEdit.getText()
				.toString();
		// The account is checked first, so when both fields are empty only the account toast
		// shows, and the dialog stays open for correction.
		if ("".equals(userId)) {
			Toast.makeText(loginListener.magazineActivity, "账号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(passWord)) {
			Toast.makeText(loginListener.magazineActivity, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			loginListener.magazineActivity.loginParams.put("UesID", userId);
			loginListener.magazineActivity.loginParams
					.put("UesrPass", passWord);
			// Network state is checked again on every attempt and written to the shared static
			// flag. When offline, no request is sent, yet the dialog is still cancelled below.
			DukMagazine.networkAvailable = loginListener.magazineActivity.checkNetwork();
			if (DukMagazine.networkAvailable) {
				loginListener.magazineActivity.requestSender.dispatch(
						loginListener.magazineActivity.loginParams, 1, 1,
						null);
			}
			loginListener.magazineActivity.loginDialog.cancel();
		}
	}

}
