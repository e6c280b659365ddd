/*
 * Lists stored magazines with a title and an icon that reflects reading state. The constructor
 * reads every row of the MagazineList table in ascending id order and converts each row into a
 * map. It appends each map to the static MagazineSync.periodicalCache, which getCount, getItem and
 * getView all use. When AppConfig.state is 1 the cache is reversed after loading. getView inflates
 * a fresh row and colors it from the row's Log value.
 */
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

  /**
   * Read-state codes compared against each row's Log value; only logRead and logReading change how
   * a row looks.
   */
  private int logUnknown = 4; //未知
  private int logRead = 0;    //0 已读状态
  private int logNew = 1;	 //1 新书
  private int logReading = 2; //2 在读状态

  public MagazineListAdapter(Context context)
  {
    this.magazines = new ArrayList();
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.dbHelper = new DatabaseHelper(this.context);
    this.dispatcher = new ServerRequestDispatcher(this.context);
    loadMagazines();
  }
  
  /**
   * Appends to the shared cache without clearing it first, so each new adapter adds every table
   * row again.
   */
  private void loadMagazines() {
	    SQLiteDatabase db = this.dbHelper.getReadableDatabase();
	    Cursor cursor = db.query("MagazineList", null, null, null,
	      null, null, "id asc");
	    // This checks columns, not rows: an empty table still has columns, and the loop below then
	    // simply runs zero times.
	    if (cursor.getColumnCount() != 0)
	    {
	      int idIndex = cursor.getColumnIndex("MagazineID");
	      int urlIndex = cursor.getColumnIndex("MagazineUrl");
	      int nameIndex = cursor.getColumnIndex("MagazineName");
	      int pathIndex = cursor.getColumnIndex("MagazinePath");
	      int timeIndex = cursor.getColumnIndex("MagazineTime");
	      int logIndex = cursor.getColumnIndex("MagazineLog");

	      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
	      {
	    	// Prefixing with "" turns a null column into the text "null" rather than a null value.
	    	String periodicalId = "" + cursor.getString(idIndex);
	    	String url = "" + cursor.getString(urlIndex);
	    	String name = "" + cursor.getString(nameIndex);
	    	String path = "" + cursor.getString(pathIndex);
	        int time = cursor.getInt(timeIndex);
	        int log = cursor.getInt(logIndex);
	        HashMap magazine = new HashMap();
	        magazine.put("periodical_id", periodicalId);
	        magazine.put("pres_url", url);
	        magazine.put("name", name);
	        magazine.put("pres_path", path);
	        magazine.put("Time", time);
	        magazine.put("Log", log);
	        // Keys here must match the ones getView reads back: "pres_path", "name" and "Log".
	        MagazineSync.periodicalCache.add(magazine);
	      }
	      cursor.close();
	      db.close();
	      // With state 1 the list is reversed; for example ids 1, 2, 3 in ascending order become
	      // 3, 2, 1.
	      if (1 ==AppConfig.state)
	      {
	        ArrayList reversed = new ArrayList();
	        for (int m = 0; m < MagazineSync.periodicalCache.size(); m++)
	          reversed.add(MagazineSync.periodicalCache.get(MagazineSync.periodicalCache.size() - 1 - m));
	        // Replaces the shared cache reference with a copy of the reversed list.
	        MagazineSync.periodicalCache = (ArrayList)reversed.clone();
	      }
	    }
	  }

  public final int getCount()
  {
    return MagazineSync.periodicalCache.size();
  }

  public final Object getItem(int position)
  {
    return MagazineSync.periodicalCache.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  /**
   * A new row view and holder are created on every call; convertView is not reused.
   */
  public final View getView(final int position, View convertView, ViewGroup parent)
  {
    convertView = this.inflater.inflate(R.layout.maglistitem, null);
    this.viewHolder = new ThumbHolder(this);
    this.viewHolder.titleView = ((TextView)convertView.findViewById(R.id.ItemFileName));
    this.viewHolder.imageView = ((ImageView)convertView.findViewById(R.id.ItemImage));
    
    // The fields are refreshed only for positions inside the cache; outside that range they keep
    // the values from the previous call.
    if ((MagazineSync.periodicalCache.size() != 0) && (position < MagazineSync.periodicalCache.size()))
    {
      this.currentMap = ((HashMap)MagazineSync.periodicalCache.get(position));
      this.magazinePath = this.currentMap.get("pres_path").toString();
      this.magazineName = this.currentMap.get("name").toString();
      this.readLog = Integer.parseInt(this.currentMap.get("Log").toString());
    }

    this.viewHolder.titleView.setText(this.magazineName);
    // The magdown icon and the layout's default text color are the fallback for every Log value
    // other than 0 and 2, including 1 and 4.
    this.viewHolder.imageView.setImageResource(R.drawable.magdown);
    
    // Log 0 shows a black title with the magread icon, and Log 2 shows a red title with the
    // magreading icon.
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
    return convertView;
  }
}
