/*
 * Runs the whole app on the host under Robolectric for each test. Before each test it puts the
 * app's static lists, flags and counters back to fixed starting values, points the host at a fresh
 * temporary folder and starts a server on stubs/server/data; after each test it stops the host.
 * startMain launches the loading screen, runs the host for 3100 and takes the top activity as the
 * main screen.
 */
package alretra.yt.yht.nygsmmx.UI;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.MagazineSync;
import apphost.AppHost;

/** Runs the app on the host with the stand-in servers; resets the app's statics between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected AppHost host;

	@Before
	public void startHost() throws Exception {
		// Statics outlive a test in one JVM, so every list and flag is reset here; without it one
		// test's synced data or login would leak into the next.
		MagazineSync.periodicalCache.clear();
		MagazineSync.recommendList.clear();
		MagazineSync.adList.clear();
		MagazineSync.productList.clear();
		MagazineSync.adPlayTime = 10;
		AdImageLoader.loadedBitmaps.clear();
		AdImageLoader.typeAAds.clear();
		DownloadManager.taskList.clear();
		DownloadManager.finishedList.clear();
		// runningTasks and firstLaunch are written through setStatic, which reaches a declared
		// field whatever its access modifier.
		setStatic(DownloadManager.class, "runningTasks", new ArrayList());
		setStatic(MagazineSync.class, "firstLaunch", true);
		DukMagazine.pvRecords.clear();
		DukMagazine.isLoggedIn = false;
		DukMagazine.userId = "";
		MagazineRead.cachedMode = false;
		AppConfig.state = 0;
		// The app's files go under this test's own temporary folder, so downloads and databases
		// from one test do not reach another.
		AppHost.useFolder(folder.getRoot());
		host = new AppHost();
		host.startServer(Paths.get("stubs/server/data"));
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/**
	 * Looks only at fields declared on cls itself, not its superclasses; the null target is how
	 * Field.set writes a static field.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app and waits for the main screen's lists from the server. */
	protected DukMagazine startMain() {
		host.launch(ClientLoading.class);
		host.run(3100);
		DukMagazine main = (DukMagazine) host.top();
		// Waits up to 15000 for both the periodical cache and the recommend list to be non-empty;
		// the screen returned was taken before this wait.
		host.runUntil(() -> MagazineSync.periodicalCache.size() > 0 && MagazineSync.recommendList.size() > 0, 15000);
		return main;
	}
}
