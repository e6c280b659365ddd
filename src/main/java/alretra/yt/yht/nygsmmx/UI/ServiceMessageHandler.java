package alretra.yt.yht.nygsmmx.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import alretra.yt.yht.download.DownloadManager;

/**
 * Turns status codes from MagazineService into toasts on the handler's thread. Codes 1001 to 1006
 * report network, account and feedback results, and 1005 also sends message 1 to the feedback
 * screen's handler. Code 1 announces registration and forwards the service's msg with what set to
 * 2. Code 2 announces a finished download and opens an apk so it can be installed.
 */
final class ServiceMessageHandler extends Handler {
	/** 主服务程序 */
	private MagazineService service;

	ServiceMessageHandler(MagazineService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			Toast.makeText(this.service, "网络错误，正在重试", Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Toast.makeText(this.service, "用户信息错误", Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			Toast.makeText(this.service, "您尚未登录", Toast.LENGTH_SHORT).show();
			break;
		case 1004:
			Toast.makeText(this.service, "用户密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 1005:
			Toast.makeText(this.service, "反馈提交成功", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = 1;
			feedback.handler.sendMessage(message);
			break;
		case 1006:
			Toast.makeText(this.service, "用户账号已注册", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// The finished file's path travels in the message bundle under the key "COUNT".
			String filePath = msg.getData().getString("COUNT");
			// The toast names DownloadManager.lastFinishedName, not the path from the message.
			Toast.makeText(
					this.service,			
					DownloadManager.lastFinishedName + "下载完成", Toast.LENGTH_SHORT)
					.show();
			// Takes the lower-cased text after the last dot, so "/x/game.APK" gives "apk".
			String fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1,
					filePath.length()).toLowerCase();
			// Only the package case below uses this type; other files are just announced.
			String type = fileSuffix.equals("m4a")
					|| fileSuffix.equals("mp3")
					|| fileSuffix.equals("mid")
					|| fileSuffix.equals("xmf")
					|| fileSuffix.equals("ogg")
					|| fileSuffix.equals("wav") ? "audio"
					: fileSuffix.equals("3gp") || fileSuffix.equals("mp4") ? "video"
							: fileSuffix.equals("jpg")
									|| fileSuffix.equals("gif")
									|| fileSuffix.equals("png")
									|| fileSuffix.equals("jpeg")
									|| fileSuffix.equals("bmp") ? "image"
									: fileSuffix.equals("apk") ? "application/vnd"
											+ ".android.package-archive"
											: "*";
			// 下载的是安装包时直接打开安装
			if (type.equals("application/vnd.android.package-archive")) {
				FileOpener fileOpener = new FileOpener(service);
				File downFile = new File(filePath);
				fileOpener.openFile(downFile);
			}
			break;
		case 1:
			Toast.makeText(this.service, "注册成功", Toast.LENGTH_SHORT).show();
			// This reuses the service's msg object rather than creating a new Message.
			this.service.msg.what = 2;
			DukMagazine.updateHandler.sendMessage(this.service.msg);
			break;
		default:
			// Any other code is ignored.
			return;
		}
	}
}
