/*
 * Tests the reader screen reached from the main list, the cover flow, the downloaded list and the
 * help menu item. It covers opening a downloaded file, deleted files, page turning and the saved
 * page, zoom controls and panning, the register and next-volume prompts, rotating ads and the
 * download prompts. The static helpers, also used by MainScreenTest, act as the user would:
 * download taps an entry and confirms, open taps a list and returns the top activity, and menu
 * clicks an options item. tick runs a reader's private Runnable directly, so timed behaviour is
 * checked without waiting. Per-entry state is the Log value in MagazineSync.periodicalCache: 0
 * once downloaded, 2 once opened and 1 once the file is gone.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.ImageZoom.ImageZoomView;
import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.MagazineSync;
import apphost.AppHost;

public class ReaderTest extends HostTestBase {
	static final String ASK = "确定下载？您可以在后台下载，浏览其他的内容", GONE = "此文件已被删除，请重新下载！";

	/**
	 * Looks entries up by list position, unlike MainScreenTestBase.entry, which looks them up by
	 * periodical_id.
	 */
	static HashMap entry(int i) {
		return (HashMap) MagazineSync.periodicalCache.get(i);
	}

	static String log(int i) {
		return entry(i).get("Log").toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads a field declared on c, which may be a superclass of o's runtime type, as with
	 * AlertDialog's mAlert.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Counts saved rows in MagazineList; the table is filled some time after the list arrives, so
	 * callers poll this.
	 */
	static long savedRows(AppHost host) {
		SQLiteDatabase db = new DatabaseHelper(host.app).getReadableDatabase();
		long rows = DatabaseUtils.queryNumEntries(db, "MagazineList");
		db.close();
		return rows;
	}

	/** Downloads list entry i as the user does: tap it, confirm, wait for the file. */
	static void download(AppHost host, DukMagazine main, int i) {
		// a list fetched again loses downloaded paths: wait until the app saved it (15 s), then lives fetch none
		assertTrue(host.runUntil(() -> savedRows(host) > 0, 25000));
		// On an entry not yet downloaded the click brings the download prompt; its positive button
		// starts the download, and the log turns 0 when the file is complete.
		main.magazineList.performItemClick(null, i, i);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> log(i).equals("0"), 15000));
	}

	static MagazineRead open(AppHost host, AdapterView<?> list, int i) {
		list.performItemClick(null, i, i);
		host.run(200);
		return (MagazineRead) host.top();
	}

	static Activity menu(AppHost host, Activity a, int item) {
		shadowOf(a).clickMenuItem(item);
		host.run(200);
		return host.top();
	}

	static MagazineRead help(AppHost host, DukMagazine main) {
		return (MagazineRead) menu(host, main, 1);
	}

	/**
	 * Reads ImageZoomView's private bitmap field, the page currently shown.
	 */
	static Bitmap page(MagazineRead read) throws Exception {
		return (Bitmap) field(read.findViewById(R.id.imageZoom), ImageZoomView.class, "bitmap");
	}

	static String pageNum(MagazineRead read) {
		return read.pageNumText.getText().toString();
	}

	static void back(AppHost host, Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(200);
	}

	static void tap(Activity a, int id, int times) {
		for (int i = 0; i < times; i++)
			a.findViewById(id).performClick();
	}

	/**
	 * Runs the reader's named Runnable field at once instead of waiting for its timer, then runs
	 * the host 100 so posted UI work lands.
	 */
	static void tick(AppHost host, MagazineRead read, String task) throws Exception {
		((Runnable) field(read, MagazineRead.class, task)).run();
		host.run(100);
	}

	static void touch(View v, int action, float x) {
		// Every event uses y 100 and down time 0, so only x varies: a down at 200 and a move to
		// 150 is a drag 50 pixels to the left.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	/** The package a download prompt asks for: the URL its OK listener holds. */
	static String asked(AlertDialog d) throws Exception {
		// mAlert holds the positive button's Message, whose obj is the click listener; a String
		// field declared on the listener gives the URL, and null is returned if it has none.
		Object alert = field(d, AlertDialog.class, "mAlert");
		Object ok = ((Message) field(alert, alert.getClass(), "mButtonPositiveMessage")).obj;
		for (Field u : ok.getClass().getDeclaredFields())
			if (u.getType() == String.class)
				return (String) field(ok, ok.getClass(), u.getName());
		return null;
	}

	@Test
	public void opensFromListCoverAndFinishedList() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 3);
		String path = entry(3).get("pres_path").toString();
		MagazineRead read = open(host, main.magazineList, 3);
		assertEquals(path, read.getIntent().getStringExtra("filepath"));
		assertEquals("2", log(3));
		assertEquals(480, page(read).getHeight());
		back(host, read);
		// The cover at position 2 opens the same file as list entry 3.
		assertEquals(path, open(host, main.findViewById(R.id.Gallery01), 2).getIntent().getStringExtra("filepath"));
		back(host, host.top());
		tap(menu(host, main, 0), R.id.todownloaded, 1);
		host.run(200);
		assertEquals(path, open(host, ((DownLoaded) host.top()).getListView(), 0).getIntent().getStringExtra("filepath"));
		back(host, host.top());
		new FileOutputStream(path).close(); // a file cut to nothing opens with a message, its layout done
		assertEquals("第1页", pageNum(open(host, ((DownLoaded) host.top()).getListView(), 0)));
		assertTrue(ShadowToast.showedToast("文件不存在"));
	}

	static String finished() {
		String names = "";
		for (Object t : DownloadManager.finishedList)
			names += ((HashMap) t).get("FileName") + " ";
		return names;
	}

	@Test
	public void deletedFileShowsMessageAndBecomesDownloadable() throws Exception {
		DukMagazine main = startMain();
		for (int i = 1; i < 4; i++)
			download(host, main, i);
		back(host, open(host, main.magazineList, 2));
		for (int i = 1; i < 4; i++)
			new File(entry(i).get("pres_path").toString()).delete();
		main.magazineList.performItemClick(null, 3, 3);
		assertTrue(ShadowToast.showedToast(GONE));
		// The click touches only entry 3: its log returns to 1 and its file leaves the finished
		// list, while entry 2 keeps the 2 from being opened.
		assertEquals("1 2", log(3) + " " + log(2));
		assertEquals("P002.dmag P003.dmag ", finished());
		ShadowToast.reset();
		((AdapterView) main.findViewById(R.id.Gallery01)).performItemClick(null, 1, 1);
		assertTrue(ShadowToast.showedToast(GONE));
		assertEquals("1", log(2));
		assertEquals("P002.dmag ", finished());
		tap(menu(host, main, 0), R.id.todownloaded, 1);
		host.run(200);
		ShadowToast.reset();
		((DownLoaded) host.top()).getListView().performItemClick(null, 0, 0);
		assertTrue(ShadowToast.showedToast(GONE));
		assertEquals("", finished());
		main.magazineList.performItemClick(null, 3, 3);
		assertEquals(ASK, shadowOf(dialog()).getMessage());
	}

	@Test
	public void turnsPagesAndReopensOnSavedPage() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 3);
		MagazineRead read = open(host, main.magazineList, 3);
		// One pixel sample tells two pages apart without comparing whole bitmaps.
		int first = page(read).getPixel(20, 20);
		// Left on the first page stays on page 1.
		tap(read, R.id.leftbtn, 1);
		assertEquals("第1页", pageNum(read));
		tap(read, R.id.rightbtn, 1);
		assertEquals("第2页", pageNum(read));
		assertNotEquals(first, page(read).getPixel(20, 20));
		tap(read, R.id.leftbtn, 1);
		assertEquals(first, page(read).getPixel(20, 20));
		// From page 1, ten taps reach page 11 with no last-page toast; of the next two, one
		// reaches page 12 and the other is refused with the toast, so the file has 12 pages.
		tap(read, R.id.rightbtn, 10);
		assertFalse(ShadowToast.showedToast("您已经阅读到最后一页"));
		tap(read, R.id.rightbtn, 2);
		assertEquals("第12页", pageNum(read));
		assertTrue(ShadowToast.showedToast("您已经阅读到最后一页"));
		back(host, read);
		// Reopening the same entry restores page 12.
		assertEquals("第12页", pageNum(open(host, main.magazineList, 3)));
	}

	@Test
	public void zoomControlsZoomAndHideAndTouchPans() throws Exception {
		MagazineRead read = help(host, startMain());
		((Timer) field(read, MagazineRead.class, "clockTimer")).cancel();
		View zoomIn = read.zoomControls.getChildAt(1), zoomOut = read.zoomControls.getChildAt(0);
		zoomIn.performClick();
		// One zoom-in step multiplies zoom by 20^0.1, about 1.349; two zoom-outs give exactly 1,
		// so zooming out does not go below 1.
		assertEquals(Math.pow(20, 0.1), read.zoomState.getPosition().getZoom(), 1e-4);
		zoomOut.performClick();
		zoomOut.performClick();
		assertEquals(1f, read.zoomState.getPosition().getZoom(), 1e-4);
		zoomIn.performClick();
		float x = read.zoomState.getPosition().getX();
		View image = read.findViewById(R.id.imageZoom);
		// Dragging the finger left by 50 pixels increases the position's x.
		touch(image, MotionEvent.ACTION_DOWN, 200);
		touch(image, MotionEvent.ACTION_MOVE, 150);
		touch(image, MotionEvent.ACTION_UP, 150);
		assertTrue(read.zoomState.getPosition().getX() > x);
		// After a pan, the first tick leaves the controls visible and the second hides them; a tap
		// shows them again, and two more ticks hide them.
		tick(host, read, "clockTask");
		assertEquals(View.VISIBLE, read.zoomControls.getVisibility());
		tick(host, read, "clockTask");
		assertEquals(View.GONE, read.zoomControls.getVisibility());
		touch(image, MotionEvent.ACTION_DOWN, 100);
		touch(image, MotionEvent.ACTION_UP, 100);
		assertEquals(View.VISIBLE, read.zoomControls.getVisibility());
		tick(host, read, "clockTask");
		tick(host, read, "clockTask");
		assertEquals(View.GONE, read.zoomControls.getVisibility());
	}

	@Test
	public void promptsNextVolumeAndRegister() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 3);
		MagazineRead read = open(host, main.magazineList, 3);
		// Five turns from page 1 reach page 6 with no register dialog built; the sixth, to page 7,
		// shows it.
		tap(read, R.id.rightbtn, 5);
		assertNull(read.registerDialog);
		tap(read, R.id.rightbtn, 1);
		assertTrue(read.registerDialog.isShowing());
		AlertDialog before = dialog();
		// Three more turns, to page 10, bring no new dialog; the next, to page 11, asks about the
		// next volume.
		tap(read, R.id.rightbtn, 3);
		assertSame(before, dialog());
		tap(read, R.id.rightbtn, 1);
		assertEquals("是否下载后一卷内容？", shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertTrue(ShadowToast.showedToast("已加入下载管理器下载！"));
		// The next volume of list entry 3 is entry 2: its pres_url is the first queued task.
		assertEquals(entry(2).get("pres_url"), ((HashMap) DownloadManager.taskList.get(0)).get("FileUrl"));
		// queued, then downloaded: no prompt again; logged in: no register prompt
		DukMagazine.isLoggedIn = true;
		before = dialog();
		Dialog register = read.registerDialog;
		// Pages 7 and 11 are crossed again, first while entry 2 is queued and then after it is
		// downloaded; no new dialog appears, and being logged in leaves the register dialog the
		// same object.
		tap(read, R.id.leftbtn, 4);
		tap(read, R.id.rightbtn, 4);
		assertTrue(host.runUntil(() -> log(2).equals("0"), 15000));
		tap(read, R.id.leftbtn, 1);
		tap(read, R.id.rightbtn, 1);
		assertSame(before, dialog());
		assertSame(register, read.registerDialog);
		// another magazine opens on its first page
		back(host, read);
		// Entry 2 opens on page 1, so the saved page belongs to one magazine only.
		assertEquals("第1页", pageNum(open(host, main.magazineList, 2)));
	}

	@Test
	public void adsRotateAndClickShowsPanel() throws Exception {
		DukMagazine main = startMain();
		// Three ad bitmaps must be loaded before the reader can show them.
		assertTrue(host.runUntil(() -> AdImageLoader.loadedBitmaps.size() == 3, 15000));
		MagazineSync.adPlayTime = 1000;
		MagazineRead read = help(host, main);
		tick(host, read, "adTask");
		assertEquals("欧朋浏览器 快速上网", read.adText.getText().toString());
		assertSame(AdImageLoader.loadedBitmaps.get(0), ((BitmapDrawable) read.adImage.getDrawable()).getBitmap());
		// Tapping the ad opens the panel and records one view, AD01 with pv 1. last_datetime
		// starts with year-month-, where month is Calendar.MONTH plus one and has no zero padding,
		// e.g. 2024-3-.
		tap(read, R.id.adv, 1);
		assertEquals(View.VISIBLE, read.adPanel.getVisibility());
		HashMap view = (HashMap) DukMagazine.pvRecords.get(0);
		assertEquals("AD01 1", view.get("service_id") + " " + view.get("pv"));
		Calendar now = Calendar.getInstance();
		assertTrue(view.get("last_datetime").toString().startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"));
		// The first Back only closes the panel. After another tick empties the ad text, the second
		// Back destroys the reader.
		back(host, read);
		assertEquals(View.GONE, read.adPanel.getVisibility());
		assertFalse(read.isFinishing());
		tick(host, read, "adTask");
		assertEquals("", read.adText.getText().toString());
		back(host, read);
		assertTrue(read.isDestroyed());
	}

	@Test
	public void guideAndAppButtonsAskToDownload() throws Exception {
		MagazineRead read = help(host, startMain());
		int[] ids = { R.id.rexjbtn1, R.id.rexjbtn2, R.id.reopbtn1, R.id.reopbtn2, R.id.imagehelp };
		// The first two buttons ask for one package and the next two for another. The i > 1 term
		// means only indexes 0 and 1 must carry https URLs.
		String[] apks = { "/Android_Legend.apk", "/Android_Legend.apk", "/oupeng-Android-6.1.apk", "/oupeng-Android-6.1.apk", AppConfig.oupengApkUrl };
		for (int i = 0; i < ids.length; i++) {
			tap(read, ids[i], 1);
			assertEquals(ASK, shadowOf(dialog()).getMessage());
			assertTrue(asked(dialog()).endsWith(apks[i]));
			assertTrue(i > 1 || asked(dialog()).startsWith("https://"));
		}
		// After these prompts the help layout is hidden.
		assertEquals(View.GONE, read.helpLayout.getVisibility());
	}

	@Test
	public void helpShowsEightBundledPages() throws Exception {
		MagazineRead read = help(host, startMain());
		// Help opens in cached mode on eight statically held bitmaps; each page shows that same
		// Bitmap object, and Back turns cachedMode off.
		assertEquals(8, MagazineRead.cachedBitmaps.size());
		for (int i = 0; i < 8; i++) {
			assertEquals("第" + (i + 1) + "页", pageNum(read));
			assertSame(MagazineRead.cachedBitmaps.get(i), page(read));
			tap(read, R.id.rightbtn, 1);
		}
		assertTrue(ShadowToast.showedToast("您已经阅读到最后一页"));
		back(host, read);
		assertFalse(MagazineRead.cachedMode);
	}
}
