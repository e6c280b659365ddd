/*
 * Saves a snapshot of MagazineSync.periodicalCache into the MagazineList table on a background
 * thread. The constructor copies the list, and run waits 15 seconds before clearing the table and
 * inserting one row per map. Any exception stops the work and only prints a message.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.db.DatabaseHelper;

/**
 * 列表保存线程
 * 
 */
public  final class MagazineListSaveThread extends Thread {
	private ArrayList magazines = new ArrayList();
	private DatabaseHelper dbHelper;
	private Context context;

	public MagazineListSaveThread(Context context) {
		this.context = context;
		this.dbHelper = new DatabaseHelper(this.context);
		// The clone is shallow, so later adds or removes on the cache don't affect this write, but
		// the maps themselves are shared.
		this.magazines = ((ArrayList) MagazineSync.periodicalCache.clone());
	}

	@Override
	public final void run() {
		try {
			// The write always starts after a fixed 15-second wait.
			Thread.sleep(15000L);
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Cursor cursor = db.query("MagazineList", null, null, null, null,
					null, "id asc");
			// The where clause "1" is true for every row, so the whole table is emptied first.
			db.delete("MagazineList", "1", null);
			for (int i = 0; i < this.magazines.size(); i++) {
				HashMap magazine = (HashMap) this.magazines.get(i);
				// Each map must hold periodical_id, name, pres_url, Log, Time and pres_path. Log
				// and Time must parse as integers.
				String magazineID = magazine.get("periodical_id").toString();
				String magazineName = magazine.get("name").toString();
				String magazineUrl = magazine.get("pres_url").toString();
				int magazineLog = Integer.parseInt(magazine.get("Log")
						.toString());
				int magazineTime = Integer.parseInt(magazine.get("Time")
						.toString());
				String magazinePath = magazine.get("pres_path").toString();
				ContentValues values = new ContentValues();
				values.put("MagazineID", magazineID);
				values.put("MagazineUrl", magazineUrl);
				values.put("MagazineName", magazineName);
				values.put("MagazineLog", Integer.valueOf(magazineLog));
				values.put("MagazineTime", Integer.valueOf(magazineTime));
				values.put("MagazinePath", magazinePath);
				// The inserts are not in a transaction. If one map fails, the table keeps only the
				// rows inserted before it.
				db.insert("MagazineList", null, values);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			System.out.println("列表存入数据库失败！");
		}
	}
}
