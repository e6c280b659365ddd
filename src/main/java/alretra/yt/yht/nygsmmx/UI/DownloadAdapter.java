/*
 * Shows each download task as a list row with a status icon, file name, speed, percent progress
 * and an action button. getView reads a task map from the shared DownloadManager task list. It
 * turns the raw byte rate into a readable speed and the sizes into a percentage. It then picks the
 * icon and button text from the task's status code. Rows are inflated fresh on every call, and
 * each action button gets its own DownloadClickListener bound to the row position.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Last raw speed read, in bytes per second; it is kept between calls because it is an instance
	 * field.
	 */
	private int downSpeed;
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");
	private String speedText;
	private String fileName;
	/**
	 * Status code of the row being drawn; only 0 to 3 change the icon and button.
	 */
	private int status;
	private HashMap currentItem;
	private ViewHolder2 holder;
	/**
	 * Static, so it is shared by every adapter instance and holds the percent of whichever row was
	 * drawn last.
	 */
	private static int downloadPercent;
	/**
	 * Holds the task list reference taken at construction; getCount and getItem use it, while
	 * getView reads DownloadManager.taskList directly.
	 */
	ArrayList tasks = alretra.yt.yht.download.DownloadManager.taskList;
	HashMap currentTask;
	/**
	 * Static flag shared across instances, set back to false whenever the last row is drawn.
	 */
	static boolean reachedEnd = false;
	private LayoutInflater inflater;

	public DownloadAdapter(Context context)
   {
     this.context = context;
     this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
   }
	 
	public int getCount()
	  {
	    return this.tasks.size();
	  }

	 public Object getItem(int position)
	 {
	   return this.tasks.get(position);
	 }

	 public long getItemId(int position)
	 {
	   return position;
	 }

	 public View getView(final int position, View convertView, ViewGroup parent) {
		 DownloadClickListener clickListener;
		 // The task fields are parsed only when the position is inside the list; otherwise the
		 // speed, name and percent keep the values left by the previous call.
		 if ((this.tasks.size() != 0) && (position < this.tasks.size()))
		    {
		      currentTask = ((HashMap)alretra.yt.yht.download.DownloadManager.taskList.get(position));
		      fileName = currentTask.get("FileName").toString();
		      downSpeed = Integer.parseInt(currentTask.get("DownSpeed").toString());
		      // Picks a unit by size with two decimals: 500 gives "500b/s", 1536 gives 1536/1024.0
		      // = 1.5 and "1.50KB/s", 2097152 gives "2.00MB/s".
		      if (downSpeed < 1024)
		        speedText = (downSpeed + "b/s");
		      else if (downSpeed < 1048576)
		      {
		    	  double kilobytes = downSpeed / 1024.0;
		    	  speedText = (this.sizeFormat.format(kilobytes) + "KB/s");
		      }
		      else
		      {
		    	  double megabytes = downSpeed / 1048576.0;
		    	  speedText = (this.sizeFormat.format(megabytes) + "MB/s");
		      }
		      // Casting to double first avoids integer division: DownFileSize 512000 over FileSize
		      // 2048000 gives 0.25, times 100 gives 25, truncated to int.
		      downloadPercent = (int)((double)Integer.parseInt(currentTask.get("DownFileSize").toString()) / Integer.parseInt(currentTask.get("FileSize").toString()) * 100.0D);
		    }
		    // convertView is ignored and a new row is inflated every time, so every row gets its
		    // own holder stored as the view's tag.
		    convertView = this.inflater.inflate(R.layout.downloadlvitem, null);
		    holder = new ViewHolder2(this);
		    holder.icon = ((ImageView)convertView.findViewById(R.id.ItemImage));
		    holder.fileName = ((TextView)convertView.findViewById(R.id.ItemFileName));
		    holder.actionButton = ((Button)convertView.findViewById(R.id.Itembtn));
		    holder.speed = ((TextView)convertView.findViewById(R.id.ItemSpeed));
		    holder.progressBar= ((ProgressBar)convertView.findViewById(R.id.pro));
		    convertView.setTag(holder);
		    if (position == this.tasks.size() - 1)
		    	reachedEnd = false;
		    // The button's id carries the row position.
		    holder.actionButton.setId(position);
		    if (position < this.tasks.size())
		      this.currentItem = ((HashMap)this.tasks.get(position));
		    if (this.currentItem != null)
		    {
		      // The status is read from currentTask under the key "Satus", not from currentItem.
		      this.status = Integer.parseInt(this.currentTask.get("Satus").toString());
		      switch (this.status)
		      {
		      // Any code outside 0 to 3 leaves the layout's default icon and button text.
		      default:
		        break;
		      case 0:
		        holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(R.drawable.downing));
		        holder.speed.setText(speedText);
		        holder.actionButton.setText("暂停");
		        break;
		      case 1:
		    	    holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(R.drawable.stoping));
		    	    holder.actionButton.setText("继续");
		    	    break;
		    	  case 2:
		    		 holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(R.drawable.waitting));
		    		 holder.actionButton.setText("等待");
		    		 break;
		    	  case 3:
		    		 holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(R.drawable.error));
		    		 holder.actionButton.setText("重试");
		    		 break;
		      }
		      holder.fileName.setText(fileName);
		      holder.progressBar.setProgress(downloadPercent);
		    }
		    // A new listener per row binds this adapter, the row position and the context to the
		    // button.
		    clickListener = new DownloadClickListener(this, position, context);
		    holder.actionButton.setOnClickListener(clickListener);
		    return convertView;	
		 }
	 
	}
