/*
 * Maps message codes in msg.what to UI work on the shared DukMagazine: list and grid refreshes,
 * the login display, download and update dialogs, ad switching, and request dispatches. Each case
 * reads values that other code has already stored in MagazineSync or DukMagazine statics, so those
 * values must be set before the message is sent. Codes with no case simply reach the base Handler.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import alretra.yt.yht.remote.MagazineSync;

/***
 * UI刷新事件接收器
 * 
 */
final class MagazineHandler extends Handler {

	private DukMagazine magazine;

	MagazineHandler(DukMagazine magazine) {
		this.magazine = magazine;
	}

	/***
	 * UI刷新事件接收方法，根据共享数据进行相应的UI刷新，如对话框弹出，主页面刷新等 。
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 刷新列表
			// The list is hidden, its adapter notified, and the list shown again all within this
			// one message.
			magazine.magazineList.setVisibility(View.GONE);
			magazine.listAdapter.notifyDataSetChanged();
			magazine.magazineList.setVisibility(View.VISIBLE);
			break;
		case 2: // 登陆成功
			magazine.userNameText.setText(MagazineSync.userName);
			magazine.loginIcon.setBackgroundResource(R.drawable.login_up);
			// Both the static login flag and the label text are set here, so any other code
			// reading DukMagazine sees the logged-in user.
			DukMagazine.isLoggedIn = true;
			DukMagazine.loginLabelText = MagazineSync.userName;
			Toast.makeText(magazine, "登陆成功", Toast.LENGTH_SHORT).show();
			break;
		case 3: // 刷新网格
			magazine.coverAdapter.notifyDataSetChanged();
			break;
		case 4: // 发送浏览记录（live）
			// Codes 4, 1015 and 1021 differ only in their dispatch arguments, and only code 4
			// passes data: the pvRecords collection.
			magazine.requestSender.dispatch(null, 3, 0,
					DukMagazine.pvRecords);
			break;
		case 5: {
			DukMagazine.confirmDownload(magazine, MagazineSync.resUrl);
			break;
		}
		case 1012:
			DukMagazine.switchAdImage(magazine);
			break;
		case 1013:
			DukMagazine.showUpdateDialog(magazine);
			break;
		case 1014: {
			DukMagazine.startForceUpdate(magazine, MagazineSync.apkUrl);
			break;
		}
		case 1015: // 游客上线（online）
			magazine.requestSender.dispatch(null, 1, 0, null);
			break;
		case 1021: { // 检查更新（update）

			magazine.requestSender.dispatch(null, 0, 0, null);
			break;
		}
		}
		super.handleMessage(msg);
	}
}
