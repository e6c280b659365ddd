/*
 * Activity that shows a list through MoreListAdapter and requests its data through a
 * ServerRequestDispatcher. Its MoreMessageHandler is published in the static loadHandler so other
 * code can reach it.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.remote.ServerRequestDispatcher;

public class MoreActivity extends Activity
{
	/**
	 * Request type sent to dispatch along with page number 1; this class never changes pageNumber.
	 */
	private final int moreListType = 8;

	MoreListAdapter adapter;
	
	private int pageNumber = 1;
	
	private ServerRequestDispatcher dataLoader;
	
	ProgressDialog loadingDialog;
	
	private ListView listView;
	
	public static Handler loadHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morelayout);  

        adapter = new MoreListAdapter(this);
		
		dataLoader = new ServerRequestDispatcher(this);

		listView = (ListView)findViewById(R.id.morelist);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MoreItemClickListener(this));
		
		loadHandler = new MoreMessageHandler(this);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();

		// A new spinner dialog is built on every start and replaces the previous reference.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		loadingDialog.setMessage("数据载入中，请稍候！");
		
		// Data is requested, with the spinner shown, only while MagazineSync.productList is empty;
		// a later start with a filled list shows neither.
		if(MagazineSync.productList.isEmpty())
		{
			loadingDialog.show();
			dataLoader.dispatch(null, moreListType, pageNumber,null);
		}
	}
}
