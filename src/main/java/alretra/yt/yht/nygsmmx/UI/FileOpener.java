/*
 * Opens a file with whichever installed app handles its type. It sends an ACTION_VIEW intent whose
 * MIME type is guessed from the file extension.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 文件打开器
 * 
 */
public final class FileOpener {
	private Context context;

	public FileOpener(Context context) {
		this.context = context;
	}
	public final void openFile(File f) {
		Intent intent = new Intent();
		// Starting an activity from a non-Activity context, such as the service that calls this,
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String temp = f.getName();
		String fileSuffix = temp.substring(temp.lastIndexOf(".") + 1, temp
				.length()).toLowerCase();

		String type = fileSuffix.equals("m4a")
				|| fileSuffix.equals("mp3")
				|| fileSuffix.equals("mid")
				|| fileSuffix.equals("xmf")
				|| fileSuffix.equals("ogg")
				|| fileSuffix.equals("wav") ? "audio"
				: fileSuffix.equals("3gp") || fileSuffix.equals("mp4") ? "video"
						: fileSuffix.equals("jpg") || fileSuffix.equals("gif")
								|| fileSuffix.equals("png")
								|| fileSuffix.equals("jpeg")
								|| fileSuffix.equals("bmp") ? "image"
								: fileSuffix.equals("apk") ? "application/vnd.android.package-archive"
										: "*";
		if (!fileSuffix.equals("apk")) {
			type += "/*";
		}
		// 设置intent的data和Type属性。
		Uri uri = Uri.fromFile(f);
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}
}
