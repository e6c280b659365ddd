/*
 * Adapter that shows each finished download as a row with its file name and a button icon. The
 * icon is chosen by the file's extension. The data is DownloadManager.finishedList, and rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.download.DownloadManager;

/**
 * 已下载文件列表适配器
 */
public final class DownloadedListAdapter extends BaseAdapter {
	/**
	 * This references the shared list without copying it, so entries added to it appear after
	 * notifyDataSetChanged. If that static field is later given a new list, this adapter keeps the
	 * old one.
	 */
	private ArrayList data; // 数据集合
	private Context context;
	private LayoutInflater inflater;
	/**
	 * item, currentItem and fileName are fields, so they keep their values from the previous
	 * getView call.
	 */
	private HashMap item;
	private HashMap currentItem;
	private String fileName;
	private ViewHolder holder;
	private String fileType;

	public DownloadedListAdapter(Context context) {
		this.data = DownloadManager.finishedList;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// When the position is out of range this block is skipped, and fileName and currentItem
		// keep the previous row's values.
		if (data.size() != 0 && position < data.size()) {
			System.out.println("listlenght:" + data.size());
			System.out.println("index:" + position);
			currentItem = (HashMap) data.get(position);
			fileName = currentItem.get("FileName").toString();
			System.out.println("filename=" + fileName);
		}

		// 如果没有缓存实例表单则创建
		if (convertView != null) {
			// A recycled row already carries its holder in the tag, so its child views are not
			// looked up again.
			holder = (ViewHolder) convertView.getTag();
		} else {
			// A new row is inflated and its child views are cached in a holder stored as the tag.
			convertView = inflater.inflate(R.layout.downloadedlistitem, null);
			holder = new ViewHolder(this);
			holder.title = (TextView) convertView
					.findViewById(R.id.dfItemFileName);
			holder.button = (ImageButton) convertView
					.findViewById(R.id.dfItembtn);
			convertView.setTag(holder);
		}

		if (position < data.size())
		{
			// 对应文件
			item = (HashMap) data.get(position);
		}

		// 如果对应文件为空，则不加载
		if (item != null) {
			// 按文件类型设置按钮图标
			String temp=currentItem.get("FileName").toString();
			
			// Takes the text after the last dot, in lower case. For example, "Song.MP3" gives
			// "mp3". A name with no dot gives the whole name, because lastIndexOf returns -1.
			String fileSuffix = temp.substring(
					temp.lastIndexOf(".") + 1,
					temp.length()).toLowerCase();

			// Maps the suffix to a coarse category: audio, video, image, the Android package MIME
			// type for apk, or "*" for anything else.
			fileType = fileSuffix.equals("m4a") || fileSuffix.equals("mp3") || fileSuffix.equals("mid")
					|| fileSuffix.equals("xmf") || fileSuffix.equals("ogg") || fileSuffix.equals("wav")
					|| fileSuffix.equals("wma") ? "audio"
					: fileSuffix.equals("3gp") || fileSuffix.equals("rmvb") || fileSuffix.equals("mkv")
							|| fileSuffix.equals("avi") || fileSuffix.equals("flv") || fileSuffix.equals("mpeg") ? "video"
							: fileSuffix.equals("jpg") || fileSuffix.equals("gif") || fileSuffix.equals("png")
									|| fileSuffix.equals("jpeg") || fileSuffix.equals("bmp") ? "image"
									: fileSuffix.equals("apk") ? "application/vnd"
											+ ".android.package-archive"
											: "*";
			System.out.println("this file type is :"+fileType);
			// Image files get the play icon, and audio or video files get playvideo. Packages and
			// unknown types both get opensoft.
			if(fileType.equals("image")){
				holder.button.setBackgroundDrawable(holder.button.getResources().getDrawable(R.drawable.play));
			}else if(fileType.equals("audio")||fileType.equals("video")){
				holder.button.setBackgroundResource(R.drawable.playvideo);
			}else if(fileType.equals("application/vnd.android.package-archive")){
				holder.button.setBackgroundResource(R.drawable.opensoft);
			}else if(fileType.equals("*")){
				holder.button.setBackgroundResource(R.drawable.opensoft);				
			}
		}

		// The title is set even when the data checks were skipped, using whatever fileName was
		// left from before.
		holder.title.setText(fileName);
		return convertView;
	}
}
