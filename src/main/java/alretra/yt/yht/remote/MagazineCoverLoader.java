/*
 * Downloads magazine cover images, decodes them and keeps MagazineReamImageList in step with what
 * was saved. The constructor keeps only magazines whose "cover" is not the empty string. run
 * collects the paths stored in the table, deletes those files, downloads each cover into
 * AppConfig.pageImageDir, then rewrites the table from the covers that succeeded. The bitmap list
 * is padded to ten with a bundled default image and published in coverBitmaps, and then
 * DukMagazine.updateHandler receives a message with what 3.
 */
package alretra.yt.yht.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.nygsmmx.UI.AppConfig;
import alretra.yt.yht.nygsmmx.UI.DukMagazine;
import alretra.yt.yht.nygsmmx.UI.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class MagazineCoverLoader extends Thread {
	private Message message;
	private Context context;
	private ArrayList bitmaps;
	private URL coverUrl;
	private ArrayList coverUrls;
	private String currentFileName;
	private String currentUrl;
	private HashMap currentMagazine;
	private String saveDir;
	/**
	 * savedPaths and savedMagazines are appended together, only after a successful download, so
	 * index i in both describes the same cover; saveToDatabase relies on this.
	 */
	private ArrayList savedPaths;
	/**
	 * Image paths listed in the table when run started.
	 */
	private ArrayList oldPaths;
	private DatabaseHelper dbHelper;
	private ArrayList magazines;
	/**
	 * Parallel to coverUrls: entry i is the magazine whose cover URL is entry i of coverUrls.
	 */
	private ArrayList coverMagazines;
	private ArrayList savedMagazines;
	public static ArrayList coverBitmaps = new ArrayList();

	public MagazineCoverLoader(ArrayList magazines, Context context) {
		this.bitmaps = new ArrayList();
		this.coverUrl = null;
		this.coverUrls = new ArrayList();
		this.saveDir = AppConfig.pageImageDir;
		this.savedPaths = new ArrayList();
		this.oldPaths = new ArrayList();
		this.magazines = new ArrayList();
		this.coverMagazines = new ArrayList();
		this.savedMagazines = new ArrayList();
		this.context = context;
		this.magazines = magazines;
		this.dbHelper = new DatabaseHelper(this.context);
		this.message = new Message();
		for (int i = 0; i < magazines.size(); i++) {
			this.currentMagazine = (HashMap) magazines.get(i);
			this.currentUrl = ((String) this.currentMagazine.get("cover"));
			if (!"".equals(this.currentUrl)) {
				this.coverUrls.add(this.currentUrl);
				this.coverMagazines.add(this.currentMagazine);
			}
		}
	}

	/**
	 * Clears the table if it has rows, then inserts one row per saved cover, so after a run the
	 * table lists only this run's successful downloads.
	 */
	private void saveToDatabase() {
		SQLiteDatabase writeDb = this.dbHelper.getReadableDatabase();
		String orderBy = "id asc";
		Cursor c = writeDb.query("MagazineReamImageList", null, null, null,
				null, null, orderBy);
		if (c.getCount() != 0) {
			deleteOldFiles();
			// The where clause "1" matches every row.
			writeDb.delete("MagazineReamImageList", "1", null);
		}
		for (int i = 0; i < this.savedPaths.size(); i++) {
			ContentValues values = new ContentValues();
			this.currentMagazine = ((HashMap) this.savedMagazines.get(i));
			values.put("periodical_id",
					(String) this.currentMagazine.get("periodical_id"));
			values.put("name", (String) this.currentMagazine.get("name"));
			values.put("cover", (String) this.currentMagazine.get("cover"));
			values.put("resurl", (String) this.currentMagazine.get("res_url"));
			values.put("ImagePath", (String) this.savedPaths.get(i));
			writeDb.insert("MagazineReamImageList", null, values);
		}
		c.close();
		writeDb.close();
	}

	/**
	 * Deletes each old image whose path is not among this run's saved paths; for example, old
	 * [a.jpg, b.jpg] with saved [b.jpg, c.jpg] deletes only a.jpg.
	 */
	private void deleteOldFiles() {
		for (int j = 0; j < this.oldPaths.size(); j++) {
			String imagePath = (String) this.oldPaths.get(j);
			File oldImage = new File(imagePath);
			if (!this.savedPaths.contains(imagePath))
				oldImage.delete();
		}
	}

	public final void run() {
		SQLiteDatabase readOldPathsDb = this.dbHelper.getReadableDatabase();
		String orderBy = "id asc";
		Cursor c = readOldPathsDb.query("MagazineReamImageList", null, null,
				null, null, null, orderBy);
		if (c.getCount() != 0) {
			int imagePathIndex = c.getColumnIndex("ImagePath");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				String oldImagePath = "" + c.getString(imagePathIndex);
				this.oldPaths.add(oldImagePath);
				c.moveToNext();
			}
		}
		c.close();
		readOldPathsDb.close();
		// savedPaths is still empty here, so every file the table listed is deleted before
		// downloading starts.
		deleteOldFiles();
		for (int i = 0; i < this.coverUrls.size(); i++) {

			this.currentUrl = ((String) this.coverUrls.get(i));
			try {
				this.coverUrl = new URL(this.currentUrl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				// A malformed URL skips this cover, so nothing is added to the parallel lists.
				continue;
			}
			// The name is the text after the last slash, or a random ".tmp" name if that text is
			// blank.
			String filename = this.currentUrl.substring(this.currentUrl
					.lastIndexOf('/') + 1);
			if ((filename == null) || ("".equals(filename.trim()))) {
				filename = UUID.randomUUID() + ".tmp";
			}
			this.currentFileName = filename;
			try {
				HttpURLConnection connection = (HttpURLConnection) this.coverUrl
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				File bos = new File(this.saveDir);
				if ((bos.exists()) || (bos.isDirectory()))
					;
				else if (bos.mkdirs())
					System.out.println(" ok:Creat File sucssful!!! ");
				else {
					System.out.println(" err:Creat File wrong!!! ");
				}

				// Written straight under its final name, so an old file with the same name is
				// overwritten from offset 0.
				File tfile = new File(this.saveDir, this.currentFileName);
				try {
					tfile.createNewFile();
				} catch (IOException e1) {
					System.out.println("推荐图片创建失败");
					e1.printStackTrace();
				}
				RandomAccessFile oSavedFile = new RandomAccessFile(tfile, "rwd");
				oSavedFile.seek(0L);
				byte[] b = new byte[1024];
				int len = 0;
				try {
					while ((len = inputStream.read(b)) != -1)
						oSavedFile.write(b, 0, len);
				} finally {
					oSavedFile.close();
					inputStream.close();
					connection.disconnect();
				}

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = 1;
				String imagePath = this.saveDir + "/" + this.currentFileName;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
				// bitmaps, savedPaths and savedMagazines grow together here, so until padding
				// their indexes match.
				this.bitmaps.add(bitmap);
				this.savedPaths.add(imagePath);
				this.savedMagazines.add(this.coverMagazines.get(i));
			} catch (IOException e) {
				System.out.println("推荐图片下载失败");
				e.printStackTrace();
			}
		}

		saveToDatabase();

		// Pads to ten bitmaps with the default drawable: 7 saved covers gives 3 copies, while 12
		// saved covers adds none and keeps all 12.
		int requiredNum = 10;
		int realNum = this.bitmaps.size();
		int restNum = requiredNum - realNum;
		if (realNum < requiredNum) {
			for (int index = 0; index < restNum; index++) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = 1;
				// Each copy is decoded from a fresh raw stream, so the list holds separate Bitmap
				// objects.
				InputStream raw = this.context.getResources()
						.openRawResource(R.drawable.moren);
				Bitmap bitmap = BitmapFactory.decodeStream(raw, null, opt);
				this.bitmaps.add(bitmap);
				try {
					raw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Published only after padding, so readers never see a short list from this run.
		coverBitmaps = (ArrayList) this.bitmaps.clone();
		System.out.println("推荐图片初始化完成");
		// The message is sent only after coverBitmaps is set, and each run uses its Message once.
		this.message.what = 3;
		DukMagazine.updateHandler.sendMessage(this.message);
	}
}
