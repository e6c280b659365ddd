/*
 * Exercises the cover gallery on the main screen, waiting for MagazineCoverLoader to fill
 * coverBitmaps with ten covers. It then checks how a cover is drawn, the banner title and what a
 * click does for each state of a magazine's Log field. It also checks that the
 * MagazineReamImageList table pairs saved cover images with the right magazine.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.remote.MagazineCoverLoader;
import alretra.yt.yht.remote.MagazineSync;

public class CoverFlowTest extends MainScreenTestBase {
	DukMagazine main;

	CoverFlow covers() {
		return (CoverFlow) main.findViewById(R.id.Gallery01);
	}

	/**
	 * Clicks the gallery's selected view at the given position, and host.step runs what the click
	 * posted.
	 */
	void clickCover(int position) {
		covers().performItemClick(covers().getSelectedView(), position, position);
		host.step();
	}

	/**
	 * The served cover is 200 x 280 and is drawn with a flipped copy below it. That gives 200 x
	 * 560, and the flip is drawn at y 280. Log turning 0 marks the download done, after which the
	 * same cover opens the reader on pres_path.
	 */
	@Test
	public void coversArriveShowTheirNamesAndAClickDownloadsThenOpensTheMagazine() throws Exception {
		main = startMain();
		assertTrue(host.runUntil(() -> MagazineCoverLoader.coverBitmaps.size() == 10, 15000));
		host.run(300);
		// the served cover (200 x 280) drawn with its reflection below
		Bitmap shown = ((BitmapDrawable) ((ImageView) covers().getSelectedView()).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(560, shown.getHeight());
		assertTrue(shadowOf(shown).getDescription().endsWith("[scale 1.0 -1.0], set={}, post=[]] at (0,280)")); // flipped below
		assertTrue(new File(AppConfig.pageImageDir, "P003.png").exists());
		covers().setSelection(201);
		host.run(300);
		assertEquals("科技生活 第3期", ((TextView) main.findViewById(R.id.bannertitle)).getText().toString());
		clickCover(201);
		assertEquals("科技生活 第3期", main.currentTitle);
		confirm("下载提示");
		HashMap p3 = entry("P003");
		assertTrue(host.runUntil(() -> "0".equals(String.valueOf(p3.get("Log"))), 20000));
		String path = (String) p3.get("pres_path");
		assertTrue(new File(path).exists());
		clickCover(201);
		host.run(300);
		assertEquals(MagazineRead.class, host.top().getClass());
		assertEquals(path, host.top().getIntent().getStringExtra("filepath"));
	}

	/**
	 * A magazine at Log 2 whose pres_path file is gone shows the deleted toast and goes back to
	 * Log 1, while P001's Log of 0 is left alone.
	 */
	@Test
	public void coverOfADeletedMagazineSetsOnlyThatMagazineBackToNew() throws Exception {
		main = startMain();
		entry("P001").put("Log", 0);
		entry("P003").put("Log", 2);
		entry("P003").put("pres_path", folder.getRoot() + "/gone.dmag");
		clickCover(201);
		assertEquals("此文件已被删除，请重新下载！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, entry("P003").get("Log"));
		assertEquals(0, entry("P001").get("Log"));
	}

	/**
	 * The second run gets P003 plus a cover the server lacks. The table then holds only one row,
	 * and P003's image path still belongs to P003 even though the file has the same name as in the
	 * first list.
	 */
	@Test
	public void aNewCoverListWithAFailedCoverKeepsEachImageWithItsMagazine() throws Exception {
		MagazineCoverLoader.coverBitmaps.clear();
		main = startMain();
		assertTrue(host.runUntil(() -> MagazineCoverLoader.coverBitmaps.size() == 10, 15000));
		HashMap p1 = new HashMap((HashMap) MagazineSync.recommendList.get(0));
		p1.put("cover", p1.get("cover").toString().replace("P001", "P009")); // not on the server
		new MagazineCoverLoader(new ArrayList(Arrays.asList(p1, MagazineSync.recommendList.get(1))), main).run();
		String path = AppConfig.pageImageDir + "/P003.png"; // the same name as the first list's
		assertTrue(new File(path).exists());
		assertEquals(1, count("MagazineReamImageList"));
		SQLiteDatabase db = new DatabaseHelper(host.app).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "MagazineReamImageList",
				"periodical_id = ? AND ImagePath = ?", new String[] { "P003", path }));
		db.close();
	}
}
