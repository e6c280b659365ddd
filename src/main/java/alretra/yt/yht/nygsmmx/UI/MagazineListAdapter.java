package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.remote.ServerRequestDispatcher;
import alretra.yt.yht.db.DatabaseHelper;

public final class MagazineListAdapter extends BaseAdapter
{
  private String magazinePath;
  private int readLog;
  private HashMap currentMap;
  private Context context;
  private DatabaseHelper dbHelper;
  private String magazineName;
  private LayoutInflater inflater;
  private ArrayList magazines;
  private ThumbHolder viewHolder;
  private ServerRequestDispatcher dispatcher;

  private int logUnknown = 4; //未知
  private int logRead = 0;    //0 已读状态
  private int logNew = 1;	 //1 新书
  private int logReading = 2; //2 在读状态

  public MagazineListAdapter(Context paramContext)
  {
    this.magazines = new ArrayList();
    this.context = paramContext;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.dbHelper = new DatabaseHelper(this.context);
    this.dispatcher = new ServerRequestDispatcher(this.context);
    loadMagazines();
  }
  
  private void loadMagazines() {
	    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDatabase();
	    Cursor localCursor = localSQLiteDatabase.query("MagazineList", null, null, null,
	      null, null, "id asc");
	    if (localCursor.getColumnCount() != 0)
	    {
	      int id = localCursor.getColumnIndex("MagazineID");
	      int i = localCursor.getColumnIndex("MagazineUrl");
	      int j = localCursor.getColumnIndex("MagazineName");
	      int k = localCursor.getColumnIndex("MagazinePath");
	      int i1 = localCursor.getColumnIndex("MagazineTime");
	      int i2 = localCursor.getColumnIndex("MagazineLog");

	      for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
	      {
	    	String str1 = "" + localCursor.getString(id);
	    	String str2 = "" + localCursor.getString(i);
	    	String str3 = "" + localCursor.getString(j);
	    	String str4 = "" + localCursor.getString(k);
	        int i3 = localCursor.getInt(i1);
	        int i4 = localCursor.getInt(i2);
	        HashMap localHashMap = new HashMap();
	        localHashMap.put("periodical_id", str1);
	        localHashMap.put("pres_url", str2);
	        localHashMap.put("name", str3);
	        localHashMap.put("pres_path", str4);
	        localHashMap.put("Time", i3);
	        localHashMap.put("Log", i4);
	        MagazineSync.periodicalCache.add(localHashMap);
	      }
	      localCursor.close();
	      localSQLiteDatabase.close();
	      if (1 ==AppConfig.state)
	      {
	        ArrayList localArrayList = new ArrayList();
	        for (int m = 0; m < MagazineSync.periodicalCache.size(); m++)
	          localArrayList.add((HashMap)MagazineSync.periodicalCache.get(MagazineSync.periodicalCache.size() - 1 - m));
	        MagazineSync.periodicalCache = (ArrayList)localArrayList.clone();
	      }
	    }
	  }

  public final int getCount()
  {
    return MagazineSync.periodicalCache.size();
  }

  public final Object getItem(int paramInt)
  {
    return MagazineSync.periodicalCache.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(final int position, View paramView, ViewGroup paramViewGroup)
  {
    paramView = this.inflater.inflate(R.layout.maglistitem, null);
    this.viewHolder = new ThumbHolder(this);
    this.viewHolder.titleView = ((TextView)paramView.findViewById(R.id.ItemFileName));
    this.viewHolder.imageView = ((ImageView)paramView.findViewById(R.id.ItemImage));
    
    if ((MagazineSync.periodicalCache.size() != 0) && (position < MagazineSync.periodicalCache.size()))
    {
      this.currentMap = ((HashMap)MagazineSync.periodicalCache.get(position));
      this.magazinePath = this.currentMap.get("pres_path").toString();
      this.magazineName = this.currentMap.get("name").toString();
      this.readLog = Integer.parseInt(this.currentMap.get("Log").toString());
    }

    this.viewHolder.titleView.setText(this.magazineName);
    this.viewHolder.imageView.setImageResource(R.drawable.magdown);
    
    if(this.readLog==this.logRead)
    {
    	this.viewHolder.titleView.setTextColor(Color.BLACK);
    	this.viewHolder.imageView.setImageResource(R.drawable.magread);
    }
    else if(this.readLog==this.logReading)
    {
    	this.viewHolder.titleView.setTextColor(Color.RED);
    	this.viewHolder.imageView.setImageResource(R.drawable.magreading);
    }
    return paramView;
  }
}
