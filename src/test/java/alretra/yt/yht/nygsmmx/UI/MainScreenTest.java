/*
 * Drives the main screen through its long-press menu, options menu and dialogs on the Robolectric
 * host. It covers deleting a downloaded magazine after confirmation, the notification and home
 * intent for Desktop and Back, exit through the menu, the no-network dialog, the About and Help
 * screens, the two list items that show a mask before asking for an app, and how an ad web view
 * sizes itself. Helpers from ReaderTest download entries, open menus and read the latest dialog.
 * press and choose click and then idle the main looper, so queued work runs before the next
 * assertion.
 */
package alretra.yt.yht.nygsmmx.UI;

import static alretra.yt.yht.nygsmmx.UI.ReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.ads.AdActivity;
import com.google.ads.f;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.remote.MagazineSync;
import unnamed.AdWebView;

public class MainScreenTest extends HostTestBase {

	/**
	 * Scans every shown dialog and keeps the last AlertDialog whose message matches, or null if
	 * none does; String.valueOf turns a null message into "null", so equals is never called on
	 * null.
	 */
	static AlertDialog shown(String message) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				found = (AlertDialog) d;
		return found;
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressDeleteAsksFirst() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 2);
		// Item 0 of the long-press menu only brings a confirmation: until it is accepted the log
		// stays 0 and the file remains.
		main.magazineList.getChildAt(2).performLongClick();
		choose(0);
		assertEquals("0", log(2));
		File file = new File(entry(2).get("pres_path").toString());
		assertTrue(file.exists());
		// Accepting sets the log to 1, deletes the file and clears both the finished list and the
		// FinishTaskList table, so the next click asks to download again.
		press(shown("确定删除？将会删除在本地的源文件"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", log(2));
		assertFalse(file.exists());
		assertTrue(DownloadManager.finishedList.isEmpty());
		SQLiteDatabase db = new DatabaseHelper(main).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "FinishTaskList"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "MagazineList", "MagazineLog = 1 and MagazineID = 'P003'", null));
		db.close();
		main.magazineList.performItemClick(null, 2, 2);
		assertEquals(ASK, shadowOf(dialog()).getMessage());
	}

	@Test
	public void desktopAndBackPostNoticeAndShowHome() throws Exception {
		DukMagazine main = startMain();
		NotificationManager notices = (NotificationManager) main.getSystemService("notification");
		menu(host, main, 4);
		// Menu item 4 posts a notification under id versionCode with the app title as ticker, and
		// sends a home intent out of the app.
		assertEquals(AppConfig.appTitle, shadowOf(notices).getNotification(AppConfig.versionCode).tickerText);
		assertTrue(host.outside.remove(0).hasCategory(Intent.CATEGORY_HOME));
		// Cleared, so the single notice counted after Back is one that Back itself posted.
		notices.cancelAll();
		back(host, main);
		assertEquals(1, shadowOf(notices).size());
		assertTrue(host.outside.remove(0).hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void exitAsksThenStopsAndClears() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 3);
		shadowOf(main).clickMenuItem(4);
		NotificationManager notices = (NotificationManager) main.getSystemService("notification");
		assertEquals(1, shadowOf(notices).size());
		shadowOf(main).clickMenuItem(5);
		// Choice 1 in the exit dialog keeps the activity; choice 0 below exits.
		choose(1);
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(5);
		// This security manager permits everything except exit, which it turns into an exception
		// carrying the status. The JVM keeps running and the status can be checked as 0, and
		// finally puts the old manager back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			choose(0);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Exit also stopped MagazineService, cleared every notice and finished the activity.
		assertEquals(MagazineService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(notices).size());
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkSettingsOrContinue() throws Exception {
		startMain();
		assertTrue(host.runUntil(() -> savedRows(host) > 0, 25000));
		// A null active network makes the next launch report no network; the cache is cleared so
		// the list can only come from the saved rows.
		shadowOf(host.app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		MagazineSync.periodicalCache.clear();
		host.launch(ClientLoading.class);
		host.run(3100);
		DukMagazine main = (DukMagazine) host.top();
		String noNetwork = "请检查您的网络设置，点击继续显示缓存数据";
		press(shown(noNetwork), DialogInterface.BUTTON_POSITIVE);
		host.run(100);
		// The positive button sends the wireless settings action outside; the neutral one
		// dismisses the dialog and keeps the four saved rows.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
		main.magazineList.performItemClick(null, 3, 3);
		press(shown(noNetwork), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(shown(noNetwork).isShowing());
		assertEquals(4, main.magazineList.getAdapter().getCount());
	}

	@Test
	public void aboutAndHelpScreens() throws Exception {
		DukMagazine main = startMain();
		About about = (About) menu(host, main, 3);
		GridView grid = about.findViewById(R.id.grid_view);
		// The About grid holds eight items, and its back button returns to the same main screen.
		assertEquals(8, grid.getAdapter().getCount());
		tap(about, R.id.aboutback, 1);
		host.run(100);
		assertSame(main, host.top());
		// nothing in the app starts Help: started as the system would
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		tap(help, R.id.helpback, 1);
		assertTrue(help.isFinishing());
	}

	@Test
	public void gatedItemsShowMaskThenAskForApp() throws Exception {
		DukMagazine main = startMain();
		download(host, main, 0);
		download(host, main, 1);
		// Masks and URLs are paired by index: item 0 shows the first mask and asks for the first
		// URL, and item 1 the second.
		int[] masks = { R.drawable.opyd, R.drawable.xjyd };
		String[] urls = { AppConfig.oupengApkUrl, AppConfig.legendApkUrl };
		for (int i = 0; i < 2; i++) {
			main.magazineList.performItemClick(null, i, i);
			host.run(100);
			assertSame(main, host.top());
			assertEquals(View.VISIBLE, main.guideImage.getVisibility());
			assertEquals(masks[i], shadowOf(main.guideImage.getDrawable()).getCreatedFromResId());
			main.guideImage.performClick();
			assertEquals(View.GONE, main.guideImage.getVisibility());
			assertEquals(urls[i], asked(dialog()));
		}
	}

	@Test
	public void adWebViewFitsOrHidesAndCloses() throws Exception {
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		// h is 50 density-independent pixels in pixels, e.g. 100 at density 2; both views are
		// measured at exactly 8h wide by h high.
		int h = (int) (50 * ad.getResources().getDisplayMetrics().density);
		AdWebView fits = new AdWebView(ad, new f(320, 50)), tooBig = new AdWebView(ad, new f(468, 60));
		for (AdWebView v : new AdWebView[] { fits, tooBig })
			v.measure(MeasureSpec.makeMeasureSpec(h * 8, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		assertEquals(h, fits.getMeasuredHeight());
		assertEquals(0, tooBig.getMeasuredWidth());
		assertEquals(View.GONE, tooBig.getVisibility());
		// closeAd finishes the activity given to setAdActivity.
		fits.setAdActivity(ad);
		fits.closeAd();
		assertTrue(ad.isFinishing());
	}
}
