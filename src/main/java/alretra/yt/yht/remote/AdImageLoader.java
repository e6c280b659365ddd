/*
 * Downloads one image for each entry of MagazineSync.adList into AppConfig.adImageDir and records
 * each saved path in the AdvImageList table. The constructor picks one URL per ad from its type.
 * run then walks those URLs by index alongside adList, so the two lists must keep the same length
 * and order until the loop ends. Images of ads whose position is "A" are decoded and published
 * through the static loadedBitmaps and typeAAds lists. After the downloads, run appends every row
 * of AdvImageList to adList.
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

import java.io.BufferedInputStream;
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

public final class AdImageLoader extends Thread {
	private DatabaseHelper dbHelper;
	private Message message;
	private Context context;
	/**
	 * Holds the bitmaps decoded during run; they are copied into loadedBitmaps only after the loop
	 * ends.
	 */
	private ArrayList bitmaps;
	private String currentFileName;
	private ArrayList imageUrls;
	private String adId;
	private String adKey;
	/**
	 * Replaced rather than added to at the end of each run, so readers see either the previous set
	 * or the complete new one.
	 */
	public static ArrayList loadedBitmaps = new ArrayList();
	/**
	 * Grows across runs: each run appends the maps of position "A" ads whose download succeeded.
	 */
	public static ArrayList<HashMap> typeAAds = new ArrayList<HashMap>();
	private String saveDir;

	public AdImageLoader(Context context) {
		// Shared across ads: an ad of unknown type reuses the previous URL.
		String imageUrl = null;
		this.bitmaps = new ArrayList();
		this.imageUrls = new ArrayList();
		this.adId = null;
		this.adKey = null;
		this.saveDir = AppConfig.adImageDir;
		this.context = context;
		this.message = new Message();
		this.dbHelper = new DatabaseHelper(this.context);
		if (!MagazineSync.adList.isEmpty()) {
			for (int i = 0; i < MagazineSync.adList.size(); i++) {
				HashMap hm = (HashMap) MagazineSync.adList.get(i);
				String adType = hm.get("adtype").toString();
				// Type "1" ads use their icon URL and type "2" ads their image URL; one entry is
				// added per ad so that indexes match adList in run.
				if (adType.equals("1"))
					imageUrl = hm.get("adicon").toString();
				else if (adType.equals("2"))
					imageUrl = hm.get("adimg_url").toString();
				this.imageUrls.add(imageUrl);
			}
		}
	}

	/**
	 * Reads every AdvImageList row in id order and appends it to MagazineSync.adList as a map
	 * whose keys depend on the ad type.
	 */
	private void loadAdsFromDb() {
		SQLiteDatabase readDb = this.dbHelper.getReadableDatabase();
		String orderBy = "id asc";
		Cursor c = readDb.query("AdvImageList", null, null, null, null, null,
				orderBy);
		if (c.getColumnCount() != 0) {
			int adtimeIndex = c.getColumnIndex("adtime");
			int adplayTimeIndex = c.getColumnIndex("adplaytime");
			int adIdIndex = c.getColumnIndex("ad_id");
			int adTypeIndex = c.getColumnIndex("adtype");
			int adPosIndex = c.getColumnIndex("adpos");
			int adiconIndex = c.getColumnIndex("adicon");
			int addescIndex = c.getColumnIndex("addesc");
			int adimg_urlIndex = c.getColumnIndex("adimg_url");
			int adres_urlIndex = c.getColumnIndex("adres_url");
			int imagepathIndex = c.getColumnIndex("ImagePath");

			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Prefixing "" turns a null column into the text "null" rather than null, so later
				// toString calls on these values do not fail.
				String adtime = "" + c.getString(adtimeIndex);
				String playTime = "" + c.getString(adplayTimeIndex);
				String adId = "" + c.getString(adIdIndex);
				String adType = "" + c.getString(adTypeIndex);
				String adPos = "" + c.getString(adPosIndex);
				String adIcon = "" + c.getString(adiconIndex);
				String adDesc = "" + c.getString(addescIndex);
				String adImgUrl = "" + c.getString(adimg_urlIndex);
				String adResUrl = "" + c.getString(adres_urlIndex);
				String adImgPath = "" + c.getString(imagepathIndex);

				HashMap hmAd = new HashMap();
				// Map keys differ from the column names ("adtime" is stored as "adtimetamp" and
				// "ImagePath" as "imagepath"), so readers of adList must use the keys written
				// here.
				hmAd.put("adtimetamp", adtime);
				hmAd.put("adplay_time", playTime);
				hmAd.put("ad_id", adId);
				hmAd.put("adtype", adType);
				hmAd.put("adpos", adPos);
				// Only type "1" rows keep the icon and description, and only type "2" rows keep
				// the image URL, matching how the constructor chooses a URL.
				if (adType.equals("1")) {
					hmAd.put("adicon", adIcon);
					hmAd.put("addesc", adDesc);
				}
				if (adType.equals("2")) {
					hmAd.put("adimg_url", adImgUrl);
				}
				hmAd.put("adres_url", adResUrl);
				hmAd.put("imagepath", adImgPath);
				MagazineSync.adList.add(hmAd);
				c.moveToNext();
			}
			c.close();

			readDb.close();
		}
	}

	public final void run() {
		for (int i = 0; i < this.imageUrls.size(); i++) {

			String imageUrl = (String) this.imageUrls.get(i);
			// Index i reads the ad that the constructor paired with this URL.
			HashMap hmAd = (HashMap) MagazineSync.adList.get(i);
			String adPos = hmAd.get("adpos").toString();
			this.adId = hmAd.get("ad_id").toString();
			URL url = null;
			try {
				url = new URL(imageUrl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The file name is the text after the last slash, so ".../img/a.png" gives "a.png"; a
			// URL ending in a slash gives an empty name, which falls back to a random ".tmp" name.
			String filename = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);

			if ((filename == null) || ("".equals(filename.trim()))) {
				filename = UUID.randomUUID() + ".tmp";
			}
			this.currentFileName = filename;
			if (url != null)
				try {
					HttpURLConnection connection = (HttpURLConnection) url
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

					// Bytes go to a ".cp" file first, and it is renamed to the final name only
					// after the database update, so a partly written download never sits under the
					// name that is decoded and stored.
					File tfile = new File(this.saveDir, this.currentFileName
							+ ".cp");
					try {
						tfile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					RandomAccessFile oSavedFile = new RandomAccessFile(tfile,
							"rwd");
					// "rwd" writes each change straight to storage, and seeking to 0 overwrites
					// any earlier ".cp" file from the start.
					oSavedFile.seek(0L);
					byte[] b = new byte[1024];
					int len = 0;
					// The finally block closes the file and the connection even if a read fails;
					// the IOException then skips the rest of this ad.
					try {
						while ((len = inputStream.read(b)) != -1) {
							oSavedFile.write(b, 0, len);
						}
					} finally {
						oSavedFile.close();
						inputStream.close();
						connection.disconnect();
					}

					BufferedInputStream bis = new BufferedInputStream(inputStream);

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = false;
					opt.inSampleSize = 1;
					bis.close();

					inputStream.close();

					String dbImagePath = this.saveDir + "/"
							+ this.currentFileName;
					SQLiteDatabase writeDb = this.dbHelper
							.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("ImagePath", dbImagePath);
					// The path is matched by ad id, so every row with that id gets the same path.
					String whereClause = "ad_id = ?";
					String[] whereArgs = { this.adId };
					writeDb.update("AdvImageList", values, whereClause,
							whereArgs);
					writeDb.close();

					File fscpFile = new File(this.saveDir, this.currentFileName
							+ ".cp");
					File foriginalFile = new File(this.saveDir,
							this.currentFileName);
					fscpFile.renameTo(foriginalFile);

					// Only position "A" ads are decoded into memory; the others are only saved to
					// disk and recorded.
					if (adPos.equals("A")) {
						typeAAds.add(hmAd);
						String imagePath = this.saveDir + "/"
								+ this.currentFileName;
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
								opt);
						this.bitmaps.add(bitmap);
					}
				} catch (IOException e) {
					System.out.println("下载广告错误！");
					e.printStackTrace();
				}
		}
		// Shallow copy: the Bitmap objects are shared and only the list is new.
		loadedBitmaps = (ArrayList) this.bitmaps.clone();
		// Runs after the download loop, so the rows appended here are not downloaded by this run.
		loadAdsFromDb();
	}
}
