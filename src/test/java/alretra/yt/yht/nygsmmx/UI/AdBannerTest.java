package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import alretra.yt.yht.remote.AdImageLoader;

public class AdBannerTest extends MainScreenTestBase {
	DukMagazine main;

	/** The next tick of the ad timer; returns "ad_id:text" of the ad the banner then shows. */
	String nextAd() throws Exception {
		int i = main.advIndex;
		tick(main, "adTask");
		Object shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.adImage)).getDrawable()).getBitmap();
		assertTrue(shown != null && shown == AdImageLoader.loadedBitmaps.get(i));
		return AdImageLoader.typeAAds.get(i).get("ad_id") + ":" + ((TextView) main.findViewById(R.id.adtext)).getText();
	}

	/** The banner shows the ads in turn, wrapping round, a type 1 ad with its text. */
	void rotatesThroughAllAds() throws Exception {
		List<String> order = Arrays.asList("AD01:欧朋浏览器 快速上网", "AD02:", "AD03:");
		int k = order.indexOf(nextAd());
		assertTrue(k >= 0);
		for (int n = 1; n <= 3; n++)
			assertEquals(order.get((k + n) % 3), nextAd());
	}

	@Test
	public void adsAreSavedRotateWithTheirTextAndAClickLogsAndFollowsTheLink() throws Exception {
		main = startMain();
		assertTrue(host.runUntil(() -> AdImageLoader.loadedBitmaps.size() == 3, 15000));
		quietTimers();
		assertEquals(3, count("AdvImageList"));
		assertEquals(3, new File(AppConfig.adImageDir).list().length);
		rotatesThroughAllAds();
		while (!nextAd().startsWith("AD01"))
			;
		// AD01 links a package: the click asks to download it
		main.findViewById(R.id.bottom).performClick();
		confirm("下载提示");
		assertTrue(downloads().contains("/pkg/OupengBrowser.apk"));
		nextAd();
		// AD02 links a page: the click opens it
		main.findViewById(R.id.bottom).performClick();
		host.step();
		assertEquals(Intent.ACTION_VIEW, outside("/pages/AD02.html").getAction());
		// both clicks go to the server with the next live report
		tick(main, "pvTask");
		assertTrue(host.runUntil(() -> host.server.pageViews().size() == 2, 5000));
		// the saved ads of both types serve the next start without the server
		main = restart(null);
		quietTimers();
		rotatesThroughAllAds();
	}

	@Test
	public void aLinkWithAShortEndingOpensAsAPage() throws Exception {
		useData(data("ads.json", "pages/AD02.html", "pages/AD02.h"));
		main = startMain();
		assertTrue(host.runUntil(() -> AdImageLoader.loadedBitmaps.size() == 3, 15000));
		quietTimers();
		while (!nextAd().startsWith("AD02"))
			;
		main.findViewById(R.id.bottom).performClick();
		host.step();
		assertEquals(Intent.ACTION_VIEW, outside("/pages/AD02.h").getAction());
	}

	@Test
	public void aRecreatedScreenShowsEachSavedAdOnceAndEndsTheOldTimers() throws Exception {
		main = startMain();
		assertTrue(host.runUntil(() -> AdImageLoader.loadedBitmaps.size() == 3 && count("AdvImageList") == 3, 15000));
		Timer old = (Timer) field(main, "adTimer");
		for (ActivityController<?> c : host.activities)
			if (c.get() == main)
				c.recreate();
		main = (DukMagazine) host.top();
		assertEquals(3, AdImageLoader.loadedBitmaps.size());
		assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
		quietTimers();
		rotatesThroughAllAds();
	}
}
