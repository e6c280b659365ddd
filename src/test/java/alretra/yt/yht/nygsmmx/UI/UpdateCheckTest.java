/*
 * Checks the three update paths the version answer selects: an update that asks first, then
 * downloads with a progress bar and opens the package; a forced one that shows its screen and
 * offers to exit on failure; and one queued in the download manager.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends MainScreenTestBase {
	/**
	 * The MIME type the app gives the intent that opens the downloaded package.
	 */
	static final String APK = "application/vnd.android.package-archive";

	/**
	 * Gives "" when there is no dialog or it has no title, so runUntil can poll this before any
	 * dialog exists.
	 */
	static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getTitle() == null ? "" : shadowOf(d).getTitle().toString();
	}

	@Test
	public void engineUpdateAsksFirstAndItsOkDownloadsWithProgressAndOpensThePackage() throws Exception {
		DukMagazine main = startMain();
		assertTrue(host.runUntil(() -> "更新提示".equals(title()), 10000));
		// The progress bar appears only after the OK, so it must be absent while the question is
		// still shown.
		assertEquals(null, main.findViewById(R.id.loadbar));
		confirm("更新提示");
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.loadbar);
		assertTrue(host.runUntil(() -> main.isFinishing(), 15000));
		assertEquals(100, bar.getProgress());
		assertEquals("100%", ((TextView) main.findViewById(R.id.result)).getText().toString());
		assertEquals(APK, outside("/DukMagazine-01.08.00.apk").getType());
		assertTrue(new File(AppConfig.updateSavePath, "DukMagazine-01.08.00.apk").exists());
	}

	@Test
	public void forcedUpdateGoesStraightToItsScreenAndAFailureOffersToExit() throws Exception {
		// Sets the value before "package" to 1 and changes the package path prefix to none, which
		// this test expects to end in the forced download failing.
		useData(data("version.json", "\"0\", \"package\": \"pkg", "\"1\", \"package\": \"none"));
		DukMagazine main = startMain();
		assertTrue(host.runUntil(() -> "强制更新失败，请退出重试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(main.findViewById(R.id.loadbar) != null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", shadowOf(exit).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "退出", "取消" }, shadowOf(exit).getItems());
	}

	@Test
	public void packageUpdateIsQueuedInTheDownloadManagerAndOpenedWhenDone() throws Exception {
		// Changing update_type from 2 to 1 sends the package through the download manager instead
		// of the question dialog.
		useData(data("version.json", "\"update_type\": \"2", "\"update_type\": \"1"));
		startMain();
		assertTrue(host.runUntil(() -> outside("/DukMagazine-01.08.00.apk") != null, 15000));
		assertEquals(APK, outside("/DukMagazine-01.08.00.apk").getType());
		assertTrue(downloads().contains("/files/pkg/DukMagazine-01.08.00.apk"));
		assertTrue(new File(AppConfig.downloadDir, "DukMagazine-01.08.00.apk").exists());
		// An empty title means no update dialog was ever shown on this path.
		assertEquals("", title());
	}
}
