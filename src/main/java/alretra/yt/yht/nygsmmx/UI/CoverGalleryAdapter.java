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
	private ArrayList coverData;
	private ArrayList pageBitmaps;
	/** 默认图片 */
	private Integer[] defaultImages;

	public CoverGalleryAdapter(Context context) {
		this.pageBitmaps = new ArrayList();
		this.coverData = new ArrayList();
		this.defaultImages = new Integer[] { R.drawable.defaultpag };
		this.context = context;
		this.dbHelper = new DatabaseHelper(this.context);
		this.loadBitmaps();
		this.loadCovers();
	}
	
	private void loadBitmaps()
	{
		SQLiteDatabase db_1 = this.dbHelper.getReadableDatabase();
		Cursor localCursor_1 = db_1.query("MagazineReamImageList", null,
				null, null, null, null, "id asc");
		if (localCursor_1.getCount() != 0) {
			int index_2 = localCursor_1.getColumnIndex("ImagePath");
			for (localCursor_1.moveToFirst();  !localCursor_1
					.isAfterLast(); localCursor_1.moveToNext()) {
				String url = "" + localCursor_1.getString(index_2);
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				localOptions.inJustDecodeBounds = false;
				localOptions.inSampleSize = 1;
				Bitmap localBitmap1 = BitmapFactory.decodeFile(
						url, localOptions);
				this.pageBitmaps.add(localBitmap1);
			}
			if (this.pageBitmaps.size() < 10)
			 {
				 int need = 10 - this.pageBitmaps.size();
				 for (int i1 = 0; i1 < need; ++i1) {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inJustDecodeBounds = false;
					 options.inSampleSize = 1;
					 InputStream placeholder = context.getResources().openRawResource(R.drawable.moren);
					 Bitmap localBitmap3 = BitmapFactory
							.decodeStream(
									placeholder,
									null, options);
					 try {
						 placeholder.close();
					 } catch (IOException e) {
					 }
					 this.pageBitmaps.add(localBitmap3);
				 }
			 }

		}

		localCursor_1.close();
		db_1.close();
	}

	private void loadCovers() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor localCursor = db.query("MagazineReamImageList", null, null,
				null, null, null, "id asc");
		if (localCursor.getCount() != 0) {
			int id = localCursor.getColumnIndex("periodical_id");
			int name = localCursor.getColumnIndex("name");
			int cover = localCursor.getColumnIndex("cover");
			int resUrl = localCursor.getColumnIndex("resurl");

			for (localCursor.moveToFirst(); !localCursor
					.isAfterLast(); localCursor.moveToNext()) {
				String magazineId = "" + localCursor.getString(id);
				String magazineName = ""
						+ localCursor.getString(name);
				String magazineCover = ""
						+ localCursor.getString(cover);
				String magazineResUrl = ""
						+ localCursor.getString(resUrl);
				HashMap map = new HashMap();
				map.put("periodical_id", magazineId);
				map.put("name", magazineName);
				map.put("cover", magazineCover);
				map.put("res_url", magazineResUrl);

				this.coverData.add(map);
			}
			int _need = 10 - this.coverData.size();
			if (this.coverData.size() < 10) {
				for (int i = 0; i < _need; ++i) {
					HashMap _map = new HashMap();
					_map.put("periodical_id", "");
					_map.put("name", "敬请期待");
					_map.put("cover", "");
					_map.put("res_url", "");
					this.coverData.add(_map);
				}
			}
			MagazineSync.recommendList = ((ArrayList) this.coverData
					.clone());
		}
		localCursor.close();
		db.close();
	}

	/** * @return the number of items in this Gallery, effectively unbounded for endless scrolling */
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	/** * @return the item by position */
	public final Object getItem(int position) {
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
		ReflectionImage localReflectionImage = new ReflectionImage(
				this.context);
		if ((MagazineCoverLoader.coverBitmaps.size() == 0) ) {
			if (!pageBitmaps.isEmpty()) {
				Bitmap icon = (Bitmap)this.pageBitmaps.get(position
						% this.pageBitmaps.size());			
				if (icon == null) {
				   localReflectionImage.setImageResource(this.defaultImages[(position % this.defaultImages.length)]);
				}
				else
				{
					localReflectionImage.drawReflection(icon);
				}
			}
			else
			{
				 localReflectionImage.setImageResource(this.defaultImages[(position % this.defaultImages.length)]);
			}
		}
		else
		{
			localReflectionImage.drawReflection(
					(Bitmap) MagazineCoverLoader.coverBitmaps
							.get(position
									% MagazineCoverLoader.coverBitmaps.size()));
		}	
		localReflectionImage
				.setLayoutParams(new Gallery.LayoutParams(96, 76));
		localReflectionImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		((BitmapDrawable) localReflectionImage.getDrawable())
				.setAntiAlias(true);
		return localReflectionImage;
	}
}
