package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

/**
 * 对话框切换事件监听器
 *
 */
final class DialogSwitchClickListener implements View.OnClickListener{
	private LoginDialog owner;
	DialogSwitchClickListener(LoginDialog owner){
		this.owner=owner;
	}
	public void onClick(View v) {
		this.owner.host.activity.registerDialog.cancel();
		this.owner.host.activity.loginDialog.show();
	}

}
