/*
 * Handles a tap on the reading screen's ad: it picks the ad entry just before read.adIndex, slides
 * in the matching panel, and records a visit for that ad's id.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.MagazineSync;

import java.util.HashMap;

/***
 * 阅读界面广告点击监听器
 * 
 */
final class AdClickListener2 implements View.OnClickListener {

	private MagazineRead read;

	AdClickListener2(MagazineRead read) {
		this.read = read;
	}

	@Override
	public void onClick(View v) {
		System.out.println("阅读界面的广告！");
		int adIndex = 0;
		// If MagazineSync.adList is empty, the index stays 0. Otherwise it is the typeAAds entry
		// just before read.adIndex, wrapping to the last entry. For example, with three ads,
		// read.adIndex 0 gives 2 and read.adIndex 2 gives 1.
		if (!MagazineSync.adList.isEmpty()) {
			if (read.adIndex == 0) {
				adIndex = AdImageLoader.typeAAds.size() - 1;
			} else {
				adIndex = read.adIndex - 1;
			}
		}
		HashMap ad = AdImageLoader.typeAAds.get(adIndex);
		String adUrl = ad.get("adres_url").toString();

		System.out.println("阅读界面的广告URL：" + adUrl);
		System.out.println("阅读界面的广告URL：" + adIndex);
		// The panel starts two of its own heights below its resting place and slides up to it over
		// one second.
		read.animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f,
				Animation.RELATIVE_TO_SELF, 0);
		read.animation.setDuration(1000);

		// Only indexes 0 and 1 have a panel. For any other index no panel is shown and menuState
		// is left as it was, but the visit is still recorded.
		if (adIndex == 0) {
			read.adPanel.startAnimation(read.animation);
			read.adPanel.setVisibility(View.VISIBLE);
			read.menuState = 1;
		} else if (adIndex == 1) {
			read.adPanel2.startAnimation(read.animation);
			read.adPanel2.setVisibility(View.VISIBLE);
			read.menuState = 2;
		}
		String adId = ad.get("ad_id").toString();
		MagazineRead.recordVisit(read, adId, "1");
	}

}
