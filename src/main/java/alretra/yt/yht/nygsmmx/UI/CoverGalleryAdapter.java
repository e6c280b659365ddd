/*
 * Feeds a Gallery with cover images in an endless loop. The constructor reads the
 * MagazineReamImageList table twice. The first pass decodes each ImagePath into a bitmap, and the
 * second collects each row's id, name, cover and resource URL into a map. When the table has rows
 * but fewer than ten, both lists are padded to ten. getView prefers bitmaps held in
 * MagazineCoverLoader.coverBitmaps, then the locally decoded ones, then the default drawable, and
 * wraps the position with modulo.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import alretra.yt.yht.remote.MagazineCoverLoader;
import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.db.DatabaseHelper;

/**
 * Gallery 控件的数据 自定义的适配器 BaseAdapter的两个步骤，重写getView();重写getCount(),getItem(int
 * position),getItemId(int position)这三个方法
 * 
 */
public final class CoverGalleryAdapter extends BaseAdapter {

	private Context context;
	private DatabaseHelper dbHelper;
	/**
	 * Holds one map per table row, plus fixed placeholder maps that bring the count to ten.
	 */
	private ArrayList coverData;
	/**
	 * Holds the decoded images in table order; an entry is null where decoding failed.
	 */
	private ArrayList pageBitmaps;
	/** 默认图片 */
	private Integer[] defaultImages;

	/**
	 * Both loads finish before the constructor returns, so the lists are complete before the
	 * Gallery asks for any view.
	 */
	public CoverGalleryAdapter(Context context) {
		this.pageBitmaps = new ArrayList();
		this.coverData = new ArrayList();
		this.defaultImages = new Integer[] { R.drawable.defaultpag };
		this.context = context;
		this.dbHelper = new DatabaseHelper(this.context);
		this.loadBitmaps();
		this.loadCovers();
	}
	
	/**
	 * Opens its own readable database and closes it at the end, so this method and loadCovers do
	 * not share a connection.
	 */
	private void loadBitmaps()
	{
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("MagazineReamImageList", null,
				null, null, null, null, "id asc");
		if (cursor.getCount() != 0) {
			int pathIndex = cursor.getColumnIndex("ImagePath");
			for (cursor.moveToFirst();  !cursor
					.isAfterLast(); cursor.moveToNext()) {
				// A null column becomes the text "null". decodeFile then finds no such file and
				// returns null, which getView handles by showing the default image.
				String path = "" + cursor.getString(pathIndex);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				Bitmap bitmap = BitmapFactory.decodeFile(
						path, options);
				this.pageBitmaps.add(bitmap);
			}
			// Padding only happens inside the non-empty branch. For example, 3 rows add 7 copies
			// of the moren image for a total of 10. An empty table leaves the list empty.
			if (this.pageBitmaps.size() < 10)
			 {
				 int need = 10 - this.pageBitmaps.size();
				 for (int i = 0; i < need; ++i) {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inJustDecodeBounds = false;
					 options.inSampleSize = 1;
					 // Each copy opens a fresh raw stream and decodes a separate bitmap. The
					 // stream is closed right after decoding, and a failure to close is ignored.
					 InputStream placeholder = context.getResources().openRawResource(R.drawable.moren);
					 Bitmap placeholderBitmap = BitmapFactory
							.decodeStream(
									placeholder,
									null, options);
					 try {
						 placeholder.close();
					 } catch (IOException e) {
					 }
					 this.pageBitmaps.add(placeholderBitmap);
				 }
			 }

		}

		cursor.close();
		db.close();
	}

	private void loadCovers() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("MagazineReamImageList", null, null,
				null, null, null, "id asc");
		if (cursor.getCount() != 0) {
			int idIndex = cursor.getColumnIndex("periodical_id");
			int nameIndex = cursor.getColumnIndex("name");
			int coverIndex = cursor.getColumnIndex("cover");
			int resUrlIndex = cursor.getColumnIndex("resurl");

			for (cursor.moveToFirst(); !cursor
					.isAfterLast(); cursor.moveToNext()) {
				String magazineId = "" + cursor.getString(idIndex);
				String magazineName = ""
						+ cursor.getString(nameIndex);
				String magazineCover = ""
						+ cursor.getString(coverIndex);
				String magazineResUrl = ""
						+ cursor.getString(resUrlIndex);
				HashMap map = new HashMap();
				map.put("periodical_id", magazineId);
				map.put("name", magazineName);
				map.put("cover", magazineCover);
				map.put("res_url", magazineResUrl);

				this.coverData.add(map);
			}
			// The count is taken before padding. With more than ten rows it is negative and the
			// guard skips the loop.
			int need = 10 - this.coverData.size();
			if (this.coverData.size() < 10) {
				for (int i = 0; i < need; ++i) {
					// Placeholder maps have empty id, cover and URL values and show a fixed
					// coming-soon name.
					HashMap placeholder = new HashMap();
					placeholder.put("periodical_id", "");
					placeholder.put("name", "敬请期待");
					placeholder.put("cover", "");
					placeholder.put("res_url", "");
					this.coverData.add(placeholder);
				}
			}
			// Publishes a shallow copy, so the list is separate but the maps are shared. An empty
			// table leaves recommendList as it was.
			MagazineSync.recommendList = ((ArrayList) this.coverData
					.clone());
		}
		cursor.close();
		db.close();
	}

	/** * @return the number of items in this Gallery, effectively unbounded for endless scrolling */
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	/** * @return the item by position */
	public final Object getItem(int position) {
		// Returns the boxed position, not a bitmap or map.
		return Integer.valueOf(position);
	}

	/** * @return the item id by position to specify here */
	public final long getItemId(int id) {
		return id;
	}

	/** * @return the view by position to specific here, it will be called by the Gallery
	 * control automatically specify the displaying image with position */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ReflectionImage image = new ReflectionImage(
				this.context);
		// The index wraps with modulo, so with 10 images position 23 shows index 3.
		if ((MagazineCoverLoader.coverBitmaps.size() == 0) ) {
			if (!pageBitmaps.isEmpty()) {
				Bitmap icon = (Bitmap)this.pageBitmaps.get(position
						% this.pageBitmaps.size());			
				if (icon == null) {
				   image.setImageResource(this.defaultImages[(position % this.defaultImages.length)]);
				}
				else
				{
					image.drawReflection(icon);
				}
			}
			else
			{
				 image.setImageResource(this.defaultImages[(position % this.defaultImages.length)]);
			}
		}
		else
		{
			image.drawReflection(
					(Bitmap) MagazineCoverLoader.coverBitmaps
							.get(position
									% MagazineCoverLoader.coverBitmaps.size()));
		}	
		// Every cell gets the same fixed 96 by 76 size.
		image
				.setLayoutParams(new Gallery.LayoutParams(96, 76));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		((BitmapDrawable) image.getDrawable())
				.setAntiAlias(true);
		return image;
	}
}
