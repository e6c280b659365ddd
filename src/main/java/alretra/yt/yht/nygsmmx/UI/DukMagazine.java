/*
 * Runs the main magazine screen: a cover gallery and a list over the shared
 * MagazineSync.periodicalCache, a rotating ad banner, an options menu and the update and download
 * prompts. onCreate sets up the database helper, the device parameters for ApiRequest, the cached
 * ads, views and listeners and two timers, then shows a loading dialog and binds the DdyCnt
 * service. onServerUrl takes the server address from that service, sends the first requests and
 * unbinds. A magazine's read state is kept in the "Log" entry of each cache map and mirrored to
 * the MagazineLog column of the MagazineList table.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.DdyCnt;
import com.zennovik.UrlCallback;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.download.FileDownloadThread;
import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.ApiRequest;
import alretra.yt.yht.remote.HttpPostThread;
import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.remote.ServerRequestDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets the server address through the UrlCallback it passes to DdyCnt. Many listeners and handlers
 * receive the activity and call its package-private and static helpers, which take the activity as
 * their first argument.
 */
public class DukMagazine extends Activity implements UrlCallback {

	// constants
	// State List
	private int modeIdle = 0;
	private int modeAdvA = 1;
	private int modeAdvB = 2;
	private int modeLoading = 3;
	private int modeDone = 4;
	private int modeError = 5;
	private int modeOffline = 6;
	private int modeMax = 8;
	private int navIdle = 0;
	private int navAdvLayout = 1;
	private int navAdvLayout2 = 2;
	/**
	 * 0 when no ad panel is open; 1 or 2 when advLayout or advLayout2 is showing. onKeyDown reads
	 * it to decide whether Back hides a panel or sends the app to the home screen.
	 */
	private int backState = 0;
	// State map
	HashMap loginParams = new HashMap();
	HashMap registerParams = new HashMap();
	DdyCnt ddyConnection = null;
	/**
	 * Set only after bindService in onCreate and cleared in unbindDdyService, so the connection is
	 * never unbound twice.
	 */
	private boolean serviceBound = false;
	// Handlers
	public static Handler updateHandler;
	/**
	 * Static, so worker threads and other classes can post to the current instance. updateHandler
	 * is set in onCreate; downloadHandler exists only once startForceUpdate has run.
	 */
	public static Handler downloadHandler;
	CoverGalleryAdapter coverAdapter;
	MagazineListAdapter listAdapter;
	public static boolean checkingUpdate = false;
	// Alert Dialog
	Dialog loginDialog;
	Dialog registerDialog;
	private ProgressDialog dataLoadDialog;
	// Status UI control
	TextView loginLabel;
	TextView userNameText;
	TextView adText;
	TextView bannerTitle;
	TextView resultText;
	ImageView loginIcon;
	ImageView adImage;
	ImageView guideImage;
	ProgressBar loadProgress;
	private NotificationManager notificationManager;
	// EditText view
	EditText loginIdEdit;
	EditText loginPasswordEdit;
	EditText registerNameEdit;
	EditText registerPasswordEdit;
	EditText registerEmailEdit;
	// ListView
	ListView magazineList;
	// Linear Layout
	private LinearLayout advLayout;
	private LinearLayout advLayout2;
	private LinearLayout bottomLayout;
	// select item index
	int selectedIndex;
	/**
	 * Eight drawables that the help menu item decodes into bitmaps for MagazineRead.
	 */
	private int[] coverImageIds = new int[] { R.drawable.i0002, R.drawable.i0003, R.drawable.i0004, R.drawable.i0005,
			R.drawable.i0006, R.drawable.i0007, R.drawable.i0008, R.drawable.i0009 };
	// ad rotation index and guide image style
	int advIndex = 0, guideStyle = 0;
	// Calendar Instance
	Calendar calendar;
	String currentUrl;
	String currentTitle;
	private Intent downloadIntent;
	private Animation slideAnimation;
	// buttons
	ProgressDialog loadingDialog;
	private Button sortButton;
	private Button moreButton;
	private Button xjButton1;
	private Button xjButton2;
	private Button opButton1;
	private Button opButton2;
	// downloader
	DownloadManager downloadManager;
	// Magazines view
	private CoverFlow coverFlow;
	// Screen Layout and device param
	private String screenSize;
	private String deviceModel;
	private String deviceId;
	// Device Info
	private ApiRequest deviceInfo;
	ServerRequestDispatcher requestSender;
	public static boolean autoPlay = true;
	public static boolean autoScroll = true;
	public static String loginLabelText = "";
	/**
	 * Set once a login or registration succeeds; userId is then the id the server gave, "" for a
	 * guest.
	 */
	public static boolean isLoggedIn = false;
	public static String userId = "";
	/**
	 * Whether the two promoted apps are installed; nothing detects them, so the list keeps asking.
	 */
	public static boolean primaryAppInstalled = false;
	public static boolean secondaryAppInstalled = false;
	/**
	 * Static and overwritten by each checkNetwork call made from onCreate or confirmDownload.
	 */
	public static boolean networkAvailable = false;
	/**
	 * Static list of maps with service_id, type, pv and last_datetime, one per service id, filled
	 * by recordPageView. It outlives the activity instance.
	 */
	public static ArrayList pvRecords = new ArrayList();
	/**
	 * pvTimer runs pvTask (an AdTimerTask) and adTimer runs adTask (a ReadTimerTask). Both are
	 * created and scheduled in onCreate and cancelled in onDestroy.
	 */
	private Timer pvTimer;
	private Timer adTimer;
	private TimerTask pvTask;
	private TimerTask adTask;
	// Service connection
	private ServiceConnection serviceConnection;
	// data base helper
	private DatabaseHelper dbHelper;
	/**
	 * Set to true once onCreate has built dbHelper.
	 */
	private static boolean dbReady = false;

	/**
	 * Builds the service connection here so it is ready before onCreate calls bindService.
	 */
	public DukMagazine() {
		this.serviceConnection = new MagazineServiceConnection(this);
	}

	/**
	 * Static helper for the listeners: shows an update prompt naming AppConfig.appTitle. The
	 * confirm and cancel listeners get the activity so they can act on it.
	 */
	static void showUpdateDialog(DukMagazine magazine) {
		new AlertDialog.Builder(magazine).setTitle("更新提示")
				.setMessage(new StringBuilder(String.valueOf(AppConfig.appTitle)).append("有新版本发布，是否现在更新？")
						.toString()).setPositiveButton("确定", new DialogButtonListener(magazine))
				.setNegativeButton("取消", new DismissListener(magazine)).create().show();
	}

	private void updateLogState(int selected) {
		HashMap item;
		// Log 2 marks the opened magazine; other opened ones fall back to 0, Log 1 stays as it is
		for (int i = 0; i < MagazineSync.periodicalCache.size(); i++) {
			item = (HashMap) MagazineSync.periodicalCache.get(i);
			int itemState = Integer.parseInt(item.get("Log").toString());
			if ((i != selected) && (itemState == 2)) {
				item.remove("Log");
				item.put("Log", 0);
				MagazineSync.periodicalCache.set(i, item);
				this.updateMagazineLog(item);
			} else if ((i == selected) && (itemState != 1)) {
				item.remove("Log");
				item.put("Log", 2);
				MagazineSync.periodicalCache.set(i, item);
				this.updateMagazineLog(item);
			}
		}
		this.listAdapter.notifyDataSetChanged();
	}

	/**
	 * Calls checkNetwork first. With no network no download prompt appears, because checkNetwork
	 * has already shown its own dialog. The URL goes to DownloadPromptListener.
	 */
	static void confirmDownload(DukMagazine magazine, String url) {
		networkAvailable = magazine.checkNetwork();
		if (networkAvailable) {
			new AlertDialog.Builder(magazine).setTitle("下载提示").setMessage("确定下载？您可以在后台下载，浏览其他的内容")
					.setPositiveButton("确定", new DownloadPromptListener(magazine, url))
					.setNegativeButton("取消", new DukMagazineDismissListener(magazine)).create().show();
		}
	}

	static void recordPageView(DukMagazine magazine, String serviceId, String type) {
		// Year, month (0-based, so one is added), day of month, hour of day and minute, joined with
		// no zero padding, so hour 9 and minute 5 give "9:5". The calendar is taken anew for each
		// view.
		magazine.calendar = Calendar.getInstance();
		String lastTime = magazine.calendar.get(Calendar.YEAR) + "-" + (magazine.calendar.get(Calendar.MONTH) + 1) + "-"
				+ magazine.calendar.get(Calendar.DAY_OF_MONTH) + " " + magazine.calendar.get(Calendar.HOUR_OF_DAY)
				+ ":" + magazine.calendar.get(Calendar.MINUTE);
		// A known service id only gets its pv raised by one (pv 3 becomes 4), and its type and
		// last_datetime stay as first recorded.
		for (int i = 0; i < pvRecords.size(); i++) {
			HashMap record = (HashMap) pvRecords.get(i);
			if (serviceId.equals(record.get("service_id").toString())) {
				int pv = Integer.parseInt(record.get("pv").toString()) + 1;
				record.remove("pv");
				record.put("pv", pv);
				pvRecords.set(i, record);
				return;
			}
		}
		// First view of this service id: add a record with pv 1.
		HashMap record = new HashMap();
		record.put("service_id", serviceId);
		record.put("type", type);
		record.put("pv", 1);
		record.put("last_datetime", lastTime);
		pvRecords.add(record);
	}

	static void openMagazine(DukMagazine magazine, String filePath, String nextUrl, int index, HashMap item) {
		// Checks that the downloaded file still exists before opening the reader.
		if (new File(filePath).exists()) {
			Intent intent = new Intent();
			intent.setClass(magazine, MagazineRead.class);
			Bundle bundle = new Bundle();
			bundle.putString("filepath", filePath);
			bundle.putString("NextUrl", nextUrl);
			intent.putExtras(bundle);
			magazine.startActivity(intent);
			// Runs after startActivity so the list marks this entry as opened and clears that mark
			// on others.
			magazine.updateLogState(index);
		} else {
			// The file is gone. Set the entry back to Log 1, and through resetMagazineState also
			// set the database row and the finished-download records. resetMagazineState works on
			// selectedIndex, not on index, so the caller must have set selectedIndex to the same
			// entry.
			Toast.makeText(magazine, "此文件已被删除，请重新下载！", Toast.LENGTH_SHORT).show();
			item.remove("Log");
			item.put("Log", 1);
			MagazineSync.periodicalCache.set(index, item);
			magazine.resetMagazineState();
			magazine.listAdapter.notifyDataSetChanged();
		}
	}

	private void updateMagazineLog(HashMap item) {
		String magazineUrl = item.get("pres_url").toString();
		int MagazineState = Integer.parseInt(item.get("Log").toString());
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// Scans every row in id order and compares each MagazineUrl with the item's pres_url. Each
		// match runs an update whose where clause covers every row with that URL.
		Cursor cursor = db.query("MagazineList", null, null, null, null, null, "id asc");
		int urlIndex = cursor.getColumnIndex("MagazineUrl");
		cursor.moveToFirst();
		for (; !cursor.isAfterLast();) {
			// Prefixing "" turns a NULL column into the text "null", so equals never sees a Java
			// null.
			String getUrl = "" + cursor.getString(urlIndex);
			if (getUrl.equals(magazineUrl)) {
				ContentValues cv = new ContentValues();
				cv.put("MagazineLog", Integer.valueOf(MagazineState));
				db.update("MagazineList", cv, "MagazineUrl = ?", new String[] { magazineUrl });
			}
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}

	private static int readSortLog() {
		int result = 0;
		try {
			// Reads the sort file at AppConfig.sdcardRoot plus AppConfig.sortConfigFile line by
			// line. Any exception, such as a missing file or a value that is not an integer, is
			// caught, and the method returns the last value parsed, or 0 if none was.
			FileReader fr = new FileReader(new StringBuilder(String.valueOf(AppConfig.sdcardRoot)).append(
					AppConfig.sortConfigFile).toString());
			BufferedReader br = new BufferedReader(fr);
			String line = new String();
			String tempRes = null;
			for (;;) {
				line = br.readLine();
				if (line == null)
					break;
				int i = line.indexOf("sortlog=");
				if (i != -1) {
					tempRes = line.substring(i + 8, line.length());
					result = Integer.parseInt(tempRes);
				}
			}
			fr.close();
		} catch (Exception e) {
			System.out.println("未能读取到文件！");
		}
		System.out.println("文件中的排序标识为" + result);
		return result;
	}

	final void resetMagazineState() {
		// Marks the selectedIndex entry as Log 1 in the cache and in MagazineList. It then drops
		// that URL from FinishTaskList and from the in-memory DownloadManager.finishedList, so
		// both download records agree with the cache.
		HashMap item = (HashMap) MagazineSync.periodicalCache.get(this.selectedIndex);
		String magazineUrl = item.get("pres_url").toString();
		item.remove("Log");
		item.put("Log", 1);
		MagazineSync.periodicalCache.set(this.selectedIndex, item);
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("MagazineLog", Integer.valueOf(1));
		db.update("MagazineList", cv, "MagazineUrl = ?", new String[] { magazineUrl });
		db.delete("FinishTaskList", "FileUrl = ?", new String[] { magazineUrl });
		db.close();
		// Compares each finished entry's FileUrl with the magazine's pres_url and removes the
		// matches.
		for (int i = 0; i < DownloadManager.finishedList.size(); i++) {
			item = (HashMap) DownloadManager.finishedList.get(i);
			String fileUrl = item.get("FileUrl").toString();
			if (magazineUrl.equals(fileUrl))
				DownloadManager.finishedList.remove(i--);
		}
	}

	final void showExitDialog() {
		DialogInterface.OnClickListener listener = new ExitDialogListener(this);
		// Item order matters: ExitDialogListener gets the clicked position, 0 for the first item
		// and 1 for the second.
		String[] items = { "退出", "取消" };
		new AlertDialog.Builder(this).setTitle("确认退出").setItems(items, listener).show();
	}

	/**
	 * Replaces the whole screen with the forced-update layout. It binds the progress bar and
	 * result text that ProgressHandler updates, then starts the download to
	 * AppConfig.updateSavePath.
	 */
	static void startForceUpdate(DukMagazine magazine, String url) {
		magazine.setContentView(R.layout.forceupdata);
		magazine.loadProgress = (ProgressBar) magazine.findViewById(R.id.loadbar);
		magazine.resultText = (TextView) magazine.findViewById(R.id.result);
		// Without mounted external storage it only shows a long toast and still starts the
		// download.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Environment.getExternalStorageDirectory();
		} else {
			Toast.makeText(magazine, "SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
		}
		downloadHandler = new ProgressHandler(magazine);
		new FileDownloadThread(magazine, url, AppConfig.updateSavePath).start();
	}

	private void loadAdvImages() {
		String adTimeStamp = null;
		String adPlay = null;
		String adId = null;
		String adType = null;
		String adPosition = null;
		String adFileId = null;
		String adIntro = null;
		String adImageUrl = null;
		String adResUrl = null;

		String adImagePath = null;
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("AdvImageList", null, null, null, null, null, "id asc");
		// Stops at once if the query returns no columns. Otherwise each row becomes one map
		// appended to MagazineSync.adList, which is static, so it is emptied first.
		if (cursor.getColumnCount() == 0)
			return;
		MagazineSync.adList.clear();
		int adTimeColIndex = cursor.getColumnIndex("adtime");
		int adPlayTimeColIndex = cursor.getColumnIndex("adplaytime");
		int adIdColIndex = cursor.getColumnIndex("ad_id");
		int adTypeColIndex = cursor.getColumnIndex("adtype");
		int adPosColIndex = cursor.getColumnIndex("adpos");
		int adIconColIndex = cursor.getColumnIndex("adicon");
		int adDescColIndex = cursor.getColumnIndex("addesc");
		int adImgColIndex = cursor.getColumnIndex("adimg_url");
		int adResColIndex = cursor.getColumnIndex("adres_url");
		int adFilePathColIndex = cursor.getColumnIndex("ImagePath");
		cursor.moveToFirst();
		for (; !cursor.isAfterLast();) {
			adTimeStamp = "" + cursor.getString(adTimeColIndex);
			adPlay = "" + cursor.getString(adPlayTimeColIndex);
			adId = "" + cursor.getString(adIdColIndex);
			adType = "" + cursor.getString(adTypeColIndex);
			adPosition = "" + cursor.getString(adPosColIndex);
			adFileId = "" + cursor.getString(adIconColIndex);
			adIntro = "" + cursor.getString(adDescColIndex);
			adImageUrl = "" + cursor.getString(adImgColIndex);
			adResUrl = "" + cursor.getString(adResColIndex);
			adImagePath = "" + cursor.getString(adFilePathColIndex);
			HashMap adItem = new HashMap();
			adItem.put("adtimetamp", adTimeStamp);
			adItem.put("adplay_time", adPlay);
			adItem.put("ad_id", adId);
			adItem.put("adtype", adType);
			adItem.put("adpos", adPosition);
			// Type "1" ads carry an icon and a description and type "2" ads carry an image URL. A
			// map of either type lacks the other type's keys.
			if (adType.equals("1")) {
				adItem.put("adicon", adFileId);
				adItem.put("addesc", adIntro);
			}
			if (adType.equals("2")) {
				adItem.put("adimg_url", adImageUrl);
			}
			adItem.put("adres_url", adResUrl);
			adItem.put("imagepath", adImagePath);
			// Every ad gets adres_url and imagepath. loadAdvBitmaps later reads adpos and
			// imagepath, switchAdImage reads adtype and addesc.
			MagazineSync.adList.add(adItem);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}

	private static void loadAdvBitmaps() {
		HashMap adInfo = null;
		BitmapFactory.Options bfOptions = null;
		Bitmap adBitmap = null;
		AdImageLoader.typeAAds.clear();
		AdImageLoader.loadedBitmaps.clear();
		for (int i = 0; i < MagazineSync.adList.size(); i++) {
			adInfo = (HashMap) MagazineSync.adList.get(i);
			String adPosition = adInfo.get("adpos").toString();
			String adImagePath = adInfo.get("imagepath").toString();
			// Only position "A" ads are kept. Each adds its map to typeAAds and its bitmap to
			// loadedBitmaps together, so the same index points to matching entries in both lists.
			// switchAdImage relies on this.
			if (adPosition.equals("A")) {
				AdImageLoader.typeAAds.add(adInfo);
				bfOptions = new BitmapFactory.Options();
				// Decodes the full image at its original size (sample size 1).
				bfOptions.inJustDecodeBounds = false;
				bfOptions.inSampleSize = 1;
				adBitmap = BitmapFactory.decodeFile(adImagePath, bfOptions);
				AdImageLoader.loadedBitmaps.add(adBitmap);
			}
			adInfo = null;
			bfOptions = null;
			adBitmap = null;
		}
	}

	final boolean checkNetwork() {
		boolean result = false;
		// Returns true only if there is an active network that reports itself available. Otherwise
		// it shows a dialog whose Settings button uses NetworkSettingsListener and whose Continue
		// button uses CancelListener, then returns false.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		cManager.getActiveNetworkInfo();
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null)
			result = cManager.getActiveNetworkInfo().isAvailable();
		if (!result) {
			DialogInterface.OnClickListener yesListener = new NetworkSettingsListener(this);
			DialogInterface.OnClickListener noListener = new CancelListener(this);
			new AlertDialog.Builder(this).setTitle("网络连接失败").setMessage("请检查您的网络设置，点击继续显示缓存数据").setPositiveButton("设置", yesListener)
					.setNeutralButton("继续", noListener).show();
		}
		return result;
	}

	private void postRunningNotification() {
		this.notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		Notification n = new Notification();
		CharSequence tickerText = AppConfig.appTitle;
		long when = System.currentTimeMillis();
		n.icon = R.drawable.icon;
		n.tickerText = tickerText;
		n.when = when;
		// Auto-cancel, no-clear and ongoing-event, so the notice stays in the status bar while the
		// app runs in the background.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		Intent notificationIntent = new Intent(this, DukMagazine.class);
		// FLAG_ACTIVITY_NEW_TASK is needed for a launch from a notification. FLAG_UPDATE_CURRENT
		// makes each post reuse and refresh the same pending intent.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, AppConfig.appTitle, new StringBuilder(String.valueOf(AppConfig.appTitle)).append(
				"正在运行").toString(), contentIntent);
		// Uses AppConfig.versionCode as the notification id, so repeated posts replace one notice
		// instead of stacking.
		this.notificationManager.notify(AppConfig.versionCode, n);
	}

	static void showGuideImage(DukMagazine magazine) {
		// Chooses one of two guide drawables from guideStyle and makes the overlay visible. Any
		// other style value leaves it unchanged.
		if (magazine.guideStyle == 1) {
			magazine.guideImage.setImageResource(R.drawable.xjyd);
			magazine.guideImage.setVisibility(View.VISIBLE);
		} else if (magazine.guideStyle == 0) {
			magazine.guideImage.setImageResource(R.drawable.opyd);
			magazine.guideImage.setVisibility(View.VISIBLE);
		}
	}

	static void switchAdImage(DukMagazine magazine) {
		// Called on each ad tick. It shows the ad at advIndex and moves the index forward,
		// wrapping to 0: with 3 bitmaps the sequence is 0, 1, 2, 0.
		if (!AdImageLoader.loadedBitmaps.isEmpty()) {
			// Reads the map at the same index as the bitmap, which depends on loadAdvBitmaps
			// filling typeAAds and loadedBitmaps in step.
			HashMap adInfo = (HashMap) AdImageLoader.typeAAds.get(magazine.advIndex);
			String adType = adInfo.get("adtype").toString();
			String adPosition = adInfo.get("adpos").toString();
			if (adPosition.equals("A") || adPosition.equals("B")) {
				if (adType.equals("1")) {
					String adIntro = adInfo.get("addesc").toString();
					magazine.adText.setText(adIntro);
				} else if (adType.equals("2")) {
					magazine.adText.setText("");
				}
				magazine.adImage.setImageBitmap((Bitmap) AdImageLoader.loadedBitmaps.get(magazine.advIndex));
				// The index moves only when the position is A or B. A non-integer type shows the
				// bitmap but leaves the old caption.
				if (magazine.advIndex < AdImageLoader.loadedBitmaps.size() - 1) {
					magazine.advIndex++;
				} else if (magazine.advIndex == AdImageLoader.loadedBitmaps.size() - 1) {
					magazine.advIndex = 0;
				}
			}
		}
	}

	final void unbindDdyService() {
		// Unbinding a connection that is not bound throws, so the flag guards against it.
		if (this.serviceBound) {
			unbindService(this.serviceConnection);
			this.serviceBound = false;
		}
	}

	@Override
	public final void onServerUrl(String ip) {
		System.out.println(new StringBuilder("----Response: ").append(ip).toString());
		// The address from the service becomes the static base URL for HttpPostThread. It must be
		// set before the two dispatches below.
		HttpPostThread.serverUrl = ip;
		this.dataLoadDialog.cancel();
		// Closes the loading dialog shown in onCreate, then sends request types 1 and 3 through
		// the dispatcher before the service is released.
		this.requestSender.dispatch(null, 1, 0, null);
		this.requestSender.dispatch(null, 3, 0, null);
		unbindDdyService();
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		aItem.getMenuInfo();
		switch (aItem.getItemId()) {
		// Asks for confirmation before deleting. ClearDialogListener does the deletion and
		// EmptyDialogListener does nothing visible here.
		case R.id.delmag:
			DialogInterface.OnClickListener yesListener = new ClearDialogListener(this);
			DialogInterface.OnClickListener noListener = new EmptyDialogListener(this);
			new AlertDialog.Builder(this).setTitle("删除").setMessage("确定删除？将会删除在本地的源文件").setPositiveButton("确定", yesListener)
					.setNegativeButton("取消", noListener).show();
			break;
		}

		return super.onContextItemSelected(aItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.magazine);
		// The helper must exist before loadAdvImages and every later database method.
		this.dbHelper = new DatabaseHelper(this);
		dbReady = true;
		startService(new Intent(AppConfig.packageName).setPackage(getPackageName()));
		this.downloadIntent = new Intent();
		this.calendar = Calendar.getInstance();
		this.downloadManager = new DownloadManager(this);
		// Loads the sort flag from external storage into the shared AppConfig.state; it is 0 when
		// the file cannot be read.
		AppConfig.state = readSortLog();
		TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen size is sent as "width*height", for example "480*800". With the model and device
		// id it is stored statically in ApiRequest before the request dispatcher is created.
		this.screenSize = new StringBuilder(String.valueOf(display.getWidth())).append("*").append(
				display.getHeight()).toString();
		this.deviceModel = Build.MODEL;
		this.deviceId = telMgr.getDeviceId();
		this.deviceInfo = new ApiRequest(this);
		ApiRequest.setModel(this.deviceModel);
		ApiRequest.setScreen(this.screenSize);
		ApiRequest.setImei(this.deviceId);
		this.requestSender = new ServerRequestDispatcher(this);
		// Ads are read from the database before their bitmaps are decoded, because loadAdvBitmaps
		// iterates MagazineSync.adList.
		loadAdvImages();
		loadAdvBitmaps();
		this.xjButton1 = ((Button) findViewById(R.id.xjbtn1));
		this.xjButton2 = ((Button) findViewById(R.id.xjbtn2));
		this.opButton1 = ((Button) findViewById(R.id.opbtn1));
		this.opButton2 = ((Button) findViewById(R.id.opbtn2));
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setTitle("提示");
		this.loadingDialog.setMessage("加载中，请稍后");
		this.advLayout = ((LinearLayout) findViewById(R.id.advlayout));
		this.advLayout2 = ((LinearLayout) findViewById(R.id.advlayout2));

		this.loginIcon = ((ImageView) findViewById(R.id.Login));
		this.adImage = ((ImageView) findViewById(R.id.adImage));
		this.adText = ((TextView) findViewById(R.id.adtext));
		this.loginLabel = ((TextView) findViewById(R.id.loginbtn));
		this.userNameText = ((TextView) findViewById(R.id.nametext));
		this.guideImage = ((ImageView) findViewById(R.id.imageyd));
		this.bannerTitle = ((TextView) findViewById(R.id.bannertitle));
		this.sortButton = ((Button) findViewById(R.id.sortbtn));
		this.moreButton = ((Button) findViewById(R.id.morebtn));
		this.coverFlow = ((CoverFlow) findViewById(R.id.Gallery01));
		this.magazineList = ((ListView) findViewById(R.id.maglist));
		this.bottomLayout = ((LinearLayout) findViewById(R.id.bottom));
		this.coverAdapter = new CoverGalleryAdapter(this);
		this.coverFlow.setAdapter(this.coverAdapter);
		this.coverFlow.setSelection(200);
		this.coverFlow.setAnimationDuration(1000);
		this.listAdapter = new MagazineListAdapter(this);
		this.magazineList.setAdapter(this.listAdapter);
		// Replaces the static handler, so anything posting to updateHandler reaches this instance
		// from now on.
		updateHandler = new MagazineHandler(this);
		this.sortButton.setOnClickListener(new SortClickListener(this));
		this.moreButton.setOnClickListener(new MoreClickListener(this));
		this.guideImage.setOnClickListener(new MaskClickListener(this));
		this.loginLabel.setOnClickListener(new LoginDialogListener(this));
		this.coverFlow.setOnItemClickListener(new MagazineItemClickListener(this));
		this.coverFlow.setOnItemSelectedListener(new MagazineSpinnerListener(this));
		this.bottomLayout.setOnClickListener(new AdClickListener(this));
		this.magazineList.setOnItemClickListener(new MagazineItemListener(this));
		this.magazineList.setOnItemLongClickListener(new ItemLongClickListener(this));
		loginLabelText = this.loginLabel.getText().toString();
		// On a failed check the network dialog appears here, before the loading dialog below.
		networkAvailable = checkNetwork();
		this.pvTimer = new Timer();
		this.adTimer = new Timer();
		this.pvTask = new AdTimerTask(this);
		// pvTask first runs after 60 s and then every 60 s.
		this.pvTimer.schedule(this.pvTask, 60000L, 60000L);
		this.adTask = new ReadTimerTask(this);
		// The ad interval is MagazineSync.adPlayTime seconds, read once here. It must be positive,
		// because Timer.schedule rejects a period of zero or less.
		this.adTimer.schedule(this.adTask, MagazineSync.adPlayTime * 1000, MagazineSync.adPlayTime * 1000);
		this.dataLoadDialog = new ProgressDialog(this);
		this.dataLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dataLoadDialog.setMessage("数据载入中，请稍候！");
		// This dialog stays up until onServerUrl cancels it after the service returns the server
		// address.
		this.dataLoadDialog.show();
		Intent intent = new Intent(this, DdyCnt.class);
		// BIND_AUTO_CREATE creates the service if it isn't running. serviceBound is set at once so
		// unbindDdyService can release it.
		bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
		this.serviceBound = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0 to 5 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, "下载管理");
		menu.add(0, 1, 0, "帮助");
		menu.add(0, 2, 0, "反馈");
		menu.add(0, 3, 0, "关于");
		menu.add(0, 4, 0, "退到桌面");
		menu.add(0, 5, 0, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		this.pvTimer.cancel();
		this.adTimer.cancel();
		unbindDdyService();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only on the first press, not on auto-repeat. The method never calls super
		// and always returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			if (this.backState == 0) {
				// With no panel open, Back posts the running notice and starts the home screen,
				// leaving this activity alive instead of finishing it.
				postRunningNotification();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startActivity(startMain);
			} else {
				if (this.backState == 1) {
					// Relative-to-self offsets 0 to 2.0 slide the panel down by twice its own
					// height over one second. The panel is then set to GONE and backState goes back
					// to 0.
					this.slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
							Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 2.0F);
					this.slideAnimation.setDuration(1000L);
					this.advLayout.startAnimation(this.slideAnimation);
					this.advLayout.setVisibility(View.GONE);
					this.backState = 0;
				} else if (this.backState == 2) {
					this.slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
							Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 2.0F);
					this.slideAnimation.setDuration(1000L);
					this.advLayout2.startAnimation(this.slideAnimation);
					this.advLayout2.setVisibility(View.GONE);
					this.backState = 0;
				}
			}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent launchIntent;
		switch (item.getItemId()) {
		case 0:
			this.downloadIntent.setClass(this, DownLoad.class);
			startActivity(this.downloadIntent);
			break;
		case 1:
			// The help screen is the eight bundled cover drawables handed to MagazineRead as
			// cached bitmaps.
			MagazineRead.cachedMode = true;
			ArrayList array = new ArrayList();
			int counter = 0;
			// Integer division gives the number of full batches of ten: with 8 ids this is 0, so
			// only the under-ten branch below runs.
			int batchCounterTimes = this.coverImageIds.length / 10;
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;
			// RGB_565 with purgeable, input-shareable options keeps memory low for these full-size
			// decodes.
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;
			bfo.inPurgeable = true;
			bfo.inInputShareable = true;
			Bitmap inputBitmap0 = null;
			Bitmap inputBitmap1 = null;
			Bitmap inputBitmap2 = null;
			Bitmap inputBitmap3 = null;
			Bitmap inputBitmap4 = null;
			Bitmap inputBitmap5 = null;
			Bitmap inputBitmap6 = null;
			Bitmap inputBitmap7 = null;
			Bitmap inputBitmap8 = null;
			Bitmap inputBitmap9 = null;
			if (this.coverImageIds.length >= 10) {
				for (; counter < batchCounterTimes * 10; counter += 10) {
					InputStream is0 = getResources().openRawResource(this.coverImageIds[counter]);
					InputStream is1 = getResources().openRawResource(this.coverImageIds[(counter + 1)]);
					InputStream is2 = getResources().openRawResource(this.coverImageIds[(counter + 2)]);
					InputStream is3 = getResources().openRawResource(this.coverImageIds[(counter + 3)]);
					InputStream is4 = getResources().openRawResource(this.coverImageIds[(counter + 4)]);
					InputStream is5 = getResources().openRawResource(this.coverImageIds[(counter + 5)]);
					InputStream is6 = getResources().openRawResource(this.coverImageIds[(counter + 6)]);
					InputStream is7 = getResources().openRawResource(this.coverImageIds[(counter + 7)]);
					InputStream is8 = getResources().openRawResource(this.coverImageIds[(counter + 8)]);
					InputStream is9 = getResources().openRawResource(this.coverImageIds[(counter + 9)]);
					inputBitmap0 = BitmapFactory.decodeStream(is0, null, bfo);
					inputBitmap1 = BitmapFactory.decodeStream(is1, null, bfo);
					inputBitmap2 = BitmapFactory.decodeStream(is2, null, bfo);
					inputBitmap3 = BitmapFactory.decodeStream(is3, null, bfo);
					inputBitmap4 = BitmapFactory.decodeStream(is4, null, bfo);
					inputBitmap5 = BitmapFactory.decodeStream(is5, null, bfo);
					inputBitmap6 = BitmapFactory.decodeStream(is6, null, bfo);
					inputBitmap7 = BitmapFactory.decodeStream(is7, null, bfo);
					inputBitmap8 = BitmapFactory.decodeStream(is8, null, bfo);
					inputBitmap9 = BitmapFactory.decodeStream(is9, null, bfo);
					array.add(inputBitmap0);
					array.add(inputBitmap1);
					array.add(inputBitmap2);
					array.add(inputBitmap3);
					array.add(inputBitmap4);
					array.add(inputBitmap5);
					array.add(inputBitmap6);
					array.add(inputBitmap7);
					array.add(inputBitmap8);
					array.add(inputBitmap9);
				}
				// Decodes the ids left after the full batches: with 25 ids the loop covers 0 to 19
				// and this covers 20 to 24.
				int remainder = this.coverImageIds.length - counter;
				for (int x = 0; x < remainder; x++) {
					InputStream is = getResources().openRawResource(this.coverImageIds[(counter + x)]);
					Bitmap inputValue = BitmapFactory.decodeStream(is, null, bfo);
					array.add(inputValue);
				}
			}
			if (this.coverImageIds.length < 10) {
				for (int x = 0; x < this.coverImageIds.length; x++) {
					InputStream is = getResources().openRawResource(this.coverImageIds[x]);
					Bitmap inputValue = BitmapFactory.decodeStream(is, null, bfo);
					try {
						is.close();
					} catch (IOException e) {
					}
					array.add(inputValue);
				}
			}
			// MagazineRead gets a shallow copy of the list, so the bitmaps are shared but the list
			// itself is separate.
			MagazineRead.cachedBitmaps = ((ArrayList) array.clone());
			launchIntent = new Intent();
			launchIntent.setClass(this, MagazineRead.class);
			startActivity(launchIntent);
			break;
		case 2:
			launchIntent = new Intent();
			launchIntent.setClass(this, feedback.class);
			startActivity(launchIntent);
			break;
		case 3:
			launchIntent = new Intent();
			launchIntent.setClass(this, About.class);
			startActivity(launchIntent);
			break;
		case 4:
			// Same as Back with no panel open: post the running notice and go to the home screen.
			postRunningNotification();
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			break;
		case 5:
			showExitDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
