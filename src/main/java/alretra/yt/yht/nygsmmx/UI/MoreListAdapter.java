/*
 * Lists the names in MagazineSync.productList for MoreActivity. The count, the items and each row
 * all read that shared static list directly.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import alretra.yt.yht.remote.MagazineSync;

/**
 * 更多程序适配器
 *
 */
public  final class MoreListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MoreViewHolder holder;
	private MoreActivity activity;
	
	public MoreListAdapter(MoreActivity activity){
		this.activity=activity;
		this.inflater=(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final int getCount() {
		
		return MagazineSync.productList.size();
	}

	public Object getItem(int position) {
	
		// Returns the product's map itself.
		return MagazineSync.productList.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.morelistitem, null);
		holder = new MoreViewHolder(this);
		holder.title = (TextView) view.findViewById(R.id.moreFileName);
		HashMap item = (HashMap) MagazineSync.productList.get(position);
		// The "name" value is cast to CharSequence, so it must be a String or another
		// CharSequence.
		holder.title.setText(((CharSequence) item.get("name")));

		return view;

	}
}
