/*
 * Exercises downloads started from the main list, from a cover or through DownloadManager and
 * DownloadTask. It checks the static taskList and finishedList, the database tables, the files in
 * AppConfig.downloadDir and the download notice. Task rows are HashMaps keyed FileUrl, Satus,
 * DownFileSize and so on, and their values may be numbers or strings, hence num. Setting
 * host.server.slowFiles slows file serving so a test can pause, resume or delete while bytes are
 * still arriving, and setting it back to 0 lets the queue finish. The DownLoad and DownLoaded
 * screens are read by building fresh row views through their adapters.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.download.DownloadTask;
import alretra.yt.yht.remote.MagazineSync;

/** Issue 7: downloads from the list or a cover, the download manager, finished downloads. */
public class DownloadTest extends HostTestBase {
	/**
	 * Clicks a button of the newest alert dialog, then runs 100 ms so the answer takes effect.
	 */
	private void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		host.run(100);
	}

	/** Clicks a magazine of the main list and answers the download prompt with OK. */
	private void download(DukMagazine main, int pos) {
		// getView builds the row that is passed as the clicked view, so the item is clicked
		// without laying out the list.
		ListView list = main.magazineList;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		confirm(DialogInterface.BUTTON_POSITIVE);
	}

	private DownLoad openManager(DukMagazine main) {
		// Menu item 0 opens the download manager screen, which the host then puts on top.
		shadowOf(main).clickMenuItem(0);
		host.run(100);
		return (DownLoad) host.top();
	}

	private static ViewHolder2 row(DownLoad dl, int pos) {
		// Each call builds a fresh row view from the adapter, so its texts show the task's current
		// state; tests call row again after every click instead of keeping an old holder.
		return (ViewHolder2) dl.adapter.getView(pos, null, dl.getListView()).getTag();
	}

	private static HashMap task(int i) {
		return (HashMap) DownloadManager.taskList.get(i);
	}

	private static HashMap finished(int i) {
		return (HashMap) DownloadManager.finishedList.get(i);
	}

	/**
	 * Satus of the task with this FileUrl, or -1 when no task in taskList has it.
	 */
	private static int status(String url) {
		for (Object t : DownloadManager.taskList)
			if (url.equals(((HashMap) t).get("FileUrl")))
				return num(((HashMap) t).get("Satus"));
		return -1;
	}

	/**
	 * Goes through toString so a value stored as an Integer or as a String both parse.
	 */
	private static int num(Object o) {
		return Integer.parseInt(o.toString());
	}

	/** Long-presses a task and picks an item of its menu (0 delete, 1 re-download), then OK. */
	private void longPressPick(DownLoad dl, int pos, int item) {
		// The long click sets up the list's context menu, showContextMenu shows it as an
		// AlertDialog, and the picked item's confirmation is then answered with OK.
		ListView lv = dl.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		assertTrue(lv.showContextMenu());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		host.run(100);
		confirm(DialogInterface.BUTTON_POSITIVE);
	}

	private int count(String table, String where, String arg) {
		// Opens and closes the database on each call so counts see rows written by the app; a null
		// arg passes no selection arguments.
		SQLiteDatabase db = new DatabaseHelper(host.app).getReadableDatabase();
		Cursor c = db.query(table, null, where, arg == null ? null : new String[] { arg }, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static File file(String name) {
		return new File(AppConfig.downloadDir, name);
	}

	/**
	 * Fetches the file straight from the server so the downloaded bytes can be compared with what
	 * is served.
	 */
	private byte[] served(String url) throws Exception {
		try (java.io.InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * After the download, the .cp part file is gone and the final file holds its place. The
	 * magazine gets Log 0 and the new pres_path, its list icon becomes magread, and the URL moves
	 * from DownLoadTaskList to FinishTaskList.
	 */
	@Test
	public void listItemAsksThenDownloadsAndTheListMarksItReadable() throws Exception {
		DukMagazine main = startMain();
		assertTrue(host.runUntil(() -> count("MagazineList", null, null) == 4, 20000));
		HashMap mag = (HashMap) MagazineSync.periodicalCache.get(1);
		String url = mag.get("pres_url").toString();
		ListView list = main.magazineList;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("确定下载？您可以在后台下载，浏览其他的内容",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("正在下载，请点击菜单，进入下载管理查看"));
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 1, 15000));
		assertEquals(url, finished(0).get("FileUrl"));
		assertTrue(file("P002.dmag").exists());
		assertFalse(file("P002.dmag.cp").exists());
		assertEquals(0, num(mag.get("Log")));
		assertEquals(file("P002.dmag").getPath(), mag.get("pres_path"));
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.ItemImage);
		assertEquals(R.drawable.magread, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(1, count("MagazineList", "MagazineUrl = ? AND MagazineLog = 0", url));
		assertEquals(1, count("FinishTaskList", "FileUrl = ?", url));
		assertEquals(0, count("DownLoadTaskList", null, null));
		assertTrue(ShadowToast.showedToast("P002.dmag下载完成"));
	}

	/**
	 * Cancelling the prompt queues nothing. The cover at position 0 and list entry 0 are the same
	 * magazine, so OK on the cover downloads recommendList's res_url and sets periodicalCache(0)'s
	 * Log to 0.
	 */
	@Test
	public void coverAsksAndOnlyOkQueuesTheMagazine() {
		DukMagazine main = startMain();
		CoverFlow covers = main.findViewById(R.id.Gallery01);
		covers.performItemClick(null, 0, 0);
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(DownloadManager.taskList.isEmpty());
		covers.performItemClick(null, 0, 0);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 1, 15000));
		assertEquals(((HashMap) MagazineSync.recommendList.get(0)).get("res_url"), finished(0).get("FileUrl"));
		assertEquals(0, num(((HashMap) MagazineSync.periodicalCache.get(0)).get("Log")));
	}

	/**
	 * With slowed serving, the first task runs with one notice showing and a KB/s speed, while the
	 * second waits. Pausing the first starts the second, and resuming the first makes it wait. The
	 * part file is then overwritten with zeros of the same length. A resume asks only for the
	 * bytes after the part file's length, so with 300 bytes kept, got[0..300) stays zero and
	 * got[300..] equals full[300..]. A re-fetch from the start would put real bytes there instead.
	 */
	@Test
	public void managerShowsTasksPausesResumesQueuesAndNavigates() throws Exception {
		DukMagazine main = startMain();
		host.server.slowFiles = 400;
		download(main, 0);
		download(main, 1);
		DownLoad dl = openManager(main);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertTrue(host.runUntil(() -> num(task(0).get("DownFileSize")) > 0, 5000));
		ViewHolder2 a = row(dl, 0);
		assertEquals("P001.dmag", a.fileName.getText().toString());
		assertEquals("暂停", a.actionButton.getText().toString());
		assertTrue(a.speed.getText().toString().endsWith("KB/s"));
		assertTrue(a.progressBar.getProgress() > 0);
		assertEquals("等待", row(dl, 1).actionButton.getText().toString());
		a.actionButton.performClick(); // pause: the next task starts
		assertEquals("继续", row(dl, 0).actionButton.getText().toString());
		assertEquals("暂停", row(dl, 1).actionButton.getText().toString());
		row(dl, 0).actionButton.performClick(); // resume: waits for the running one
		assertEquals("等待", row(dl, 0).actionButton.getText().toString());
		Path part = file("P001.dmag.cp").toPath();
		int kept = (int) Files.size(part);
		Files.write(part, new byte[kept]); // marks the bytes already written
		host.server.slowFiles = 0;
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 2, 15000));
		byte[] full = served(((HashMap) MagazineSync.periodicalCache.get(0)).get("pres_url").toString());
		byte[] got = Files.readAllBytes(file("P001.dmag").toPath());
		assertEquals(full.length, got.length);
		assertArrayEquals(new byte[kept], Arrays.copyOf(got, kept));
		assertArrayEquals(Arrays.copyOfRange(full, kept, full.length), Arrays.copyOfRange(got, kept, got.length));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		dl.findViewById(R.id.todownloaded).performClick();
		host.run(100);
		DownLoaded done = (DownLoaded) host.top();
		assertEquals(2, done.getListView().getAdapter().getCount());
		done.findViewById(R.id.todownload).performClick();
		host.run(100);
		assertSame(dl, host.top());
		dl.findViewById(R.id.downloadback).performClick();
		host.run(100);
		assertSame(main, host.top());
	}

	/**
	 * Both tasks are paused and P001's part file is zeroed before the re-download. Re-downloading
	 * moves P001 to the end of taskList and starts it, and P002's part is still on disk. Deleting
	 * row 0, now P002, removes its part file and its database rows. The final file must equal the
	 * served bytes, so the re-download did not resume from the zeroed part.
	 */
	@Test
	public void longPressRedownloadsFromZeroAndDeleteDropsTaskAndPartFile() throws Exception {
		DukMagazine main = startMain();
		host.server.slowFiles = 400;
		download(main, 0);
		download(main, 1);
		DownLoad dl = openManager(main);
		String url = task(0).get("FileUrl").toString();
		assertTrue(host.runUntil(() -> num(task(0).get("DownFileSize")) > 0, 5000));
		row(dl, 0).actionButton.performClick();
		assertTrue(host.runUntil(() -> num(task(1).get("DownFileSize")) > 0, 5000));
		row(dl, 1).actionButton.performClick(); // both paused, none running
		Path part = file("P001.dmag.cp").toPath();
		Files.write(part, new byte[(int) Files.size(part)]);
		longPressPick(dl, 0, 1); // re-download the first
		assertEquals(2, DownloadManager.taskList.size());
		assertEquals(url, task(1).get("FileUrl"));
		assertEquals("暂停", row(dl, 1).actionButton.getText().toString());
		assertTrue(file("P002.dmag.cp").exists());
		longPressPick(dl, 0, 0); // delete the second
		assertEquals(1, DownloadManager.taskList.size());
		assertFalse(file("P002.dmag.cp").exists());
		assertEquals(0, count("DownLoadTaskList", "FileUrl <> ?", url));
		host.server.slowFiles = 0;
		row(dl, 0).actionButton.performClick(); // delete paused every task: go on
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 1, 15000));
		assertArrayEquals(served(url), Files.readAllBytes(file("P001.dmag").toPath()));
	}

	@Test
	public void finishedDmagOpensInReaderOtherKindInItsViewerMissingFileIsDropped() throws Exception {
		DukMagazine main = startMain();
		download(main, 0);
		new DownloadTask(main, host.server.baseUrl() + "/files/covers/P001.png").start();
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 2, 15000));
		assertTrue(host.outside.isEmpty()); // only a finished package is opened by itself
		openManager(main).findViewById(R.id.todownloaded).performClick();
		host.run(100);
		DownLoaded done = (DownLoaded) host.top();
		ListView lv = done.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0); // installs the list's menu
		assertTrue(shadowOf(lv).getOnCreateContextMenuListener() instanceof DownLoadedContextMenuListener);
		lv.performItemClick(null, 0, 0);
		host.run(100);
		MagazineRead read = (MagazineRead) host.top();
		assertEquals(file("P001.dmag").getPath(), read.getIntent().getStringExtra("filepath"));
		read.finish();
		host.run(100);
		lv.performItemClick(null, 1, 1);
		host.run(100);
		Intent view = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(file("P001.png").getPath(), view.getData().getPath());
		String url = finished(0).get("FileUrl").toString();
		assertTrue(file("P001.dmag").delete());
		lv.performItemClick(null, 0, 0);
		assertTrue(ShadowToast.showedToast("此文件已被删除，请重新下载！"));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(0, count("FinishTaskList", "FileUrl = ?", url));
		assertEquals(1, count("FinishTaskList", null, null));
	}

	/** Serves a copy of the stand-in's data, which a test may change. */
	private Path copyData() throws Exception {
		// Copies the served data into a temporary folder and restarts the server on it, so the
		// test can rewrite JSON files while the app runs.
		Path data = folder.newFolder("data").toPath();
		for (File f : new File("stubs/server/data").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()));
		host.server.stop();
		host.startServer(data);
		return data;
	}

	@Test
	public void finishedApkIsOpenedForInstall() throws Exception {
		// A version.json naming pkg/Duk.apk with update_type 1 makes the start download the
		// package. The finished APK goes out as an ACTION_VIEW intent with the package-archive
		// type.
		Path data = copyData();
		Files.writeString(data.resolve("version.json"),
				"{\"engine_version\": \"01.08.00\", \"update_type\": \"1\", \"package\": \"pkg/Duk.apk\"}");
		startMain();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 15000));
		Intent install = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file("Duk.apk").getPath(), install.getData().getPath());
		assertTrue(file("Duk.apk").length() > 0);
		assertTrue(ShadowToast.showedToast("Duk.apk下载完成"));
	}

	@Test
	public void failedTaskAloneShowsRetryWithOthersGoesBehindTheNext() throws Exception {
		// A task alone that fails ends at Satus 3 and shows the retry label, and a retry runs it
		// again and fails again. Among other tasks, a failing P005 ends at 2 while P002 waits at
		// 0. Once periodicals.json lists P005, the server serves it, so P005 finishes third and
		// only P009 is left in taskList.
		Path data = copyData();
		DukMagazine main = startMain();
		String files = host.server.baseUrl() + "/files/mags/";
		new DownloadTask(main, files + "P009.dmag").start(); // not on the server
		assertTrue(host.runUntil(() -> num(task(0).get("Satus")) == 3, 10000));
		DownLoad dl = openManager(main);
		assertEquals("重试", row(dl, 0).actionButton.getText().toString());
		row(dl, 0).actionButton.performClick();
		assertEquals("暂停", row(dl, 0).actionButton.getText().toString());
		assertTrue(host.runUntil(() -> num(task(0).get("Satus")) == 3, 10000));
		host.server.slowFiles = 100;
		new DownloadTask(main, files + "P001.dmag").start();
		new DownloadTask(main, files + "P005.dmag").start(); // fails while another waits
		new DownloadTask(main, files + "P002.dmag").start();
		assertTrue(host.runUntil(() -> status(files + "P005.dmag") == 2 && status(files + "P002.dmag") == 0, 15000));
		String list = Files.readString(data.resolve("periodicals.json"));
		Files.writeString(data.resolve("periodicals.json"),
				list.substring(0, list.lastIndexOf(']')) + ",{\"periodical_id\": \"P005\", \"pages\": 2}]");
		host.server.slowFiles = 0;
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 3, 15000));
		assertEquals("P005.dmag", finished(2).get("FileName"));
		assertEquals(1, DownloadManager.taskList.size());
	}

	@Test
	public void oneManagerQueuesTwoFilesAndANewStartReadsTheirSizes() throws Exception {
		// addTask keeps the order of the calls. A new DownloadManager reloads finishedList in the
		// same order, reading FileSize as the file's length on disk and FileType as Mag.
		DukMagazine main = startMain();
		String files = host.server.baseUrl() + "/files/mags/";
		DownloadManager manager = new DownloadManager(main);
		manager.addTask(files + "P001.dmag", "P001.dmag", AppConfig.downloadDir, 2, 0, 0);
		manager.addTask(files + "P002.dmag", "P002.dmag", AppConfig.downloadDir, 2, 0, 0);
		assertEquals(files + "P001.dmag", task(0).get("FileUrl"));
		assertEquals(files + "P002.dmag", task(1).get("FileUrl"));
		assertTrue(host.runUntil(() -> DownloadManager.finishedList.size() == 2, 15000));
		DownloadManager.finishedList.clear();
		new DownloadManager(main); // reads the finished downloads as a new start does
		assertEquals((int) file("P002.dmag").length(), finished(1).get("FileSize"));
		assertEquals("Mag", finished(1).get("FileType"));
	}
}
