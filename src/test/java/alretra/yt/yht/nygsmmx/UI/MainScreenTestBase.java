package alretra.yt.yht.nygsmmx.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.remote.MagazineCoverLoader;
import alretra.yt.yht.remote.MagazineSync;
import stubserver.StandInServer;

/** Helpers for the main screen's tests: data variants, a restart, the timers, the list's rows. */
abstract class MainScreenTestBase extends HostTestBase {
	@After
	public void quietTimers() throws Exception {
		for (ActivityController<?> c : host.activities)
			if (c.get() instanceof DukMagazine)
				for (String f : new String[] { "pvTimer", "adTimer" })
					((Timer) field(c.get(), f)).cancel();
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs the timer task the activity scheduled (adTask: next ad; pvTask: live report). */
	void tick(DukMagazine main, String task) throws Exception {
		((TimerTask) field(main, task)).run();
		host.step();
	}

	/** A copy of the stand-in's data, edited: file, regex, replacement, ... */
	Path data(String... files) throws Exception {
		Path dir = folder.newFolder().toPath();
		try (DirectoryStream<Path> all = Files.newDirectoryStream(Paths.get("stubs/server/data"))) {
			for (Path p : all)
				Files.copy(p, dir.resolve(p.getFileName()));
		}
		for (int i = 0; i < files.length; i += 3)
			Files.writeString(dir.resolve(files[i]), Files.readString(dir.resolve(files[i])).replaceAll(files[i + 1], files[i + 2]));
		return dir;
	}

	void useData(Path dir) {
		host.server.stop();
		host.startServer(dir);
	}

	/** Starts the app again as a new process would: statics reset, files and database kept. */
	DukMagazine restart(StandInServer server) throws Exception {
		quietTimers();
		if (host.server == server)
			host.server = null; // kept running
		host.stop();
		startHost();
		host.server.stop();
		host.server = server;
		if (server != null)
			System.setProperty("ddy.srv.addr", server.lookupUrl());
		MagazineCoverLoader.coverBitmaps.clear();
		return startMain();
	}

	int count(String table) {
		SQLiteDatabase db = new DatabaseHelper(host.app).getWritableDatabase();
		Cursor c = db.query(table, null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	void setLog(String id, int log) {
		SQLiteDatabase db = new DatabaseHelper(host.app).getWritableDatabase();
		db.execSQL("UPDATE MagazineList SET MagazineLog = ?, MagazinePath = ? WHERE MagazineID = ?",
				new Object[] { log, "/sdcard/" + id + ".dmag", id });
		db.close();
	}

	static HashMap entry(String id) {
		for (Object o : MagazineSync.periodicalCache)
			if (id.equals(((HashMap) o).get("periodical_id")))
				return (HashMap) o;
		return null;
	}

	/** What the list shows: name/state, state by icon (new, read, reading) and red for reading. */
	static List<String> rows(DukMagazine main) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < main.magazineList.getAdapter().getCount(); i++) {
			View v = main.magazineList.getAdapter().getView(i, null, main.magazineList);
			TextView t = (TextView) v.findViewById(R.id.ItemFileName);
			int icon = shadowOf(((ImageView) v.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId();
			out.add(t.getText() + (icon == R.drawable.magdown ? "/new" : icon == R.drawable.magread ? "/read"
					: icon == R.drawable.magreading ? "/reading" : "/?") + (t.getCurrentTextColor() == Color.RED ? "/red" : ""));
		}
		return out;
	}

	/** The download manager's tasks and finished files. */
	static String downloads() {
		return DownloadManager.taskList.toString() + DownloadManager.finishedList;
	}

	/** The latest intent to outside the app whose data ends with suffix. */
	Intent outside(String suffix) {
		for (int i = host.outside.size() - 1; i >= 0; i--)
			if (String.valueOf(host.outside.get(i).getDataString()).endsWith(suffix))
				return host.outside.get(i);
		return null;
	}

	/** Clicks the latest alert dialog's OK. */
	void confirm(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		org.junit.Assert.assertEquals(title, shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.step();
	}
}
