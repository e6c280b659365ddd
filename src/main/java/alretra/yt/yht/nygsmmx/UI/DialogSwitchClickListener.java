/*
 * Switches from registration to login: it cancels the activity's register dialog and shows its
 * login dialog, reaching both through the owner's loginListener.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;

/**
 * 对话框切换事件监听器
 *
 */
final class DialogSwitchClickListener implements View.OnClickListener{
	private RegisterClickListener owner;
	DialogSwitchClickListener(RegisterClickListener owner){
		this.owner=owner;
	}
	public void onClick(View v) {
		this.owner.loginListener.magazineActivity.registerDialog.cancel();
		this.owner.loginListener.magazineActivity.loginDialog.show();
	}

}
