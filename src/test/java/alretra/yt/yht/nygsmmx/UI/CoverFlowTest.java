package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.remote.MagazineCoverLoader;

public class CoverFlowTest extends MainScreenTestBase {
	DukMagazine main;

	CoverFlow covers() {
		return (CoverFlow) main.findViewById(R.id.Gallery01);
	}

	void clickCover(int position) {
		covers().performItemClick(covers().getSelectedView(), position, position);
		host.step();
	}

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
}
