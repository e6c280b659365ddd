/*
 * Checks the main screen's magazine list across restarts that keep files and the database. Each
 * row is read as name plus a state (new, read, reading) and red for reading. With no server, the
 * rows come from the saved table. A later list from a server with one extra periodical keeps the
 * earlier states. The second test checks that the sort button reverses the list and writes
 * sortlog=1 or sortlog=0 to the sort config file, and that the reversed order holds after a
 * restart and a new list.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import alretra.yt.yht.remote.MagazineSync;
import stubserver.StandInServer;

public class MagazineListTest extends MainScreenTestBase {
	/**
	 * Triples of file, regex and replacement for data(): the first appends a fifth periodical,
	 * P005, before the closing bracket of periodicals.json; the second swaps one number in
	 * timestamps.json for another.
	 */
	static final String[] NEXT = { "periodicals.json", "\\]\\s*$", ", {\"periodical_id\": \"P005\", \"name\": \"新刊 第5期\"}]",
			"timestamps.json", "1301000100", "1302000000" };

	@Test
	public void listShowsItsStatesAndIsSavedForTheNextStartWithoutServer() throws Exception {
		DukMagazine main = startMain();
		host.run(500);
		assertEquals(Arrays.asList("城市画报 第1期/new", "旅行家 第2期/new", "科技生活 第3期/new", "美食周刊 第4期/new"), rows(main));
		// restart keeps only the database and files, so all four rows must be saved in
		// MagazineList before it.
		assertTrue(host.runUntil(() -> count("MagazineList") == 4, 25000));
		// as an earlier session leaves them: P001 read, P002 being read
		setLog("P001", 0);
		// Log 0 comes back as the read icon, and 2 as the reading icon in red.
		setLog("P002", 2);
		// restart(null) leaves no server running, so the list must be built from the saved rows
		// alone.
		main = restart(null);
		assertEquals(Arrays.asList("城市画报 第1期/read", "旅行家 第2期/reading/red", "科技生活 第3期/new", "美食周刊 第4期/new"), rows(main));
		// the saved covers lead to their magazines: a new one's cover offers its download
		CoverFlow covers = (CoverFlow) main.findViewById(R.id.Gallery01);
		covers.performItemClick(covers.getSelectedView(), 201, 201);
		confirm("下载提示");
		assertTrue(downloads().contains("FileUrl=" + entry("P003").get("pres_url") + ","));
		// the next list from the server keeps the states and adds the new one
		main = restart(StandInServer.start(0, data(NEXT)));
		assertTrue(host.runUntil(() -> MagazineSync.periodicalCache.size() == 5, 15000));
		host.run(300);
		assertEquals(Arrays.asList("城市画报 第1期/read", "旅行家 第2期/reading/red", "科技生活 第3期/new", "美食周刊 第4期/new",
				"新刊 第5期/new"), rows(main));
		// The path written by setLog survives the merge with the server's list.
		assertEquals("/sdcard/P001.dmag", entry("P001").get("pres_path"));
	}

	static String sortFile() throws Exception {
		return Files.readString(new File(AppConfig.sdcardRoot + AppConfig.sortConfigFile).toPath()).trim();
	}

	@Test
	public void sortReversesTheListAndTheOrderHoldsAtTheNextStartAndTheNextList() throws Exception {
		DukMagazine main = startMain();
		host.run(500);
		main.findViewById(R.id.sortbtn).performClick();
		assertEquals("美食周刊 第4期/new", rows(main).get(0));
		// The first click stores sortlog=1; the second click below stores sortlog=0.
		assertEquals("sortlog=1", sortFile());
		assertTrue(host.runUntil(() -> count("MagazineList") == 4, 25000));
		main = restart(null);
		assertEquals(Arrays.asList("美食周刊 第4期/new", "科技生活 第3期/new", "旅行家 第2期/new", "城市画报 第1期/new"), rows(main));
		main = restart(StandInServer.start(0, data(NEXT)));
		assertTrue(host.runUntil(() -> MagazineSync.periodicalCache.size() == 5, 15000));
		host.run(300);
		// With the order reversed, the new P005 leads the list instead of ending it.
		assertEquals(Arrays.asList("新刊 第5期/new", "美食周刊 第4期/new", "科技生活 第3期/new", "旅行家 第2期/new", "城市画报 第1期/new"),
				rows(main));
		// a second click goes back to the server's order
		main.findViewById(R.id.sortbtn).performClick();
		assertEquals("城市画报 第1期/new", rows(main).get(0));
		assertEquals("sortlog=0", sortFile());
	}
}
