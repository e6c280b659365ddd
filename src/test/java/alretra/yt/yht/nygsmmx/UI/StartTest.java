/*
 * Checks the launcher: it writes the config file at once, then hands over to the main screen after
 * three seconds and finishes itself.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest extends HostTestBase {
	@Test
	public void launcherWritesConfigAndOpensMainScreenAfterThreeSeconds() throws Exception {
		ClientLoading loading = (ClientLoading) host.launch(ClientLoading.class);
		File config = new File(AppConfig.sdcardRoot + AppConfig.cartoonConfigFile);
		assertTrue(Files.readString(config.toPath()).startsWith("version=" + AppConfig.appVersionDate));
		// 2900 ms and then 200 more bracket the three-second delay: the launcher is still on top
		// just before it and gone just after.
		host.run(2900);
		assertEquals(loading, host.top());
		host.run(200);
		DukMagazine main = (DukMagazine) host.top();
		assertTrue(loading.isFinishing());
		assertNotNull(main.magazineList.getAdapter());
		assertNotNull(main.findViewById(R.id.Gallery01));
	}
}
