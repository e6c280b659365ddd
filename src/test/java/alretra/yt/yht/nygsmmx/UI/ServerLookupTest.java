/*
 * Starts the app under the host and checks the requests it sent, read back from the servers' JSON
 * log and grouped by their "type" field through sent and count. Each test clears the static
 * HttpPostThread.serverUrl before a launch, so only the lookup made by that launch can fill it.
 * The live report is run by hand through the activity's pvTask, so a test does not wait 60 s for
 * its timer.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.HttpPostThread;
import apphost.AppHost;

/** The server address lookup, the requests at start and the live report, on the stand-in servers. */
public class ServerLookupTest extends HostTestBase {
	/** The requests of one type the stand-in servers got, oldest first. */
	static List<JSONObject> sent(AppHost host, String type) {
		List<JSONObject> out = new ArrayList<>();
		// Each logged request is parsed here; one that is not JSON fails the test instead of being
		// skipped.
		for (String r : host.server.requests())
			try {
				if (new JSONObject(r).getString("type").equals(type))
					out.add(new JSONObject(r));
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		return out;
	}

	int count(String type) {
		return sent(host, type).size();
	}

	/** The live report the main screen schedules every 60 s. */
	static TimerTask liveTask(DukMagazine main) throws Exception {
		// The field is private, so reflection is used and renaming pvTask breaks every test that
		// calls this.
		Field f = DukMagazine.class.getDeclaredField("pvTask");
		f.setAccessible(true);
		return (TimerTask) f.get(main);
	}

	@Test
	public void startTakesServerFromLookupAndSendsGuestOnlineAndLive() throws Exception {
		// With the static cleared first, the equality below shows that this start's lookup set the
		// address, not an earlier test.
		HttpPostThread.serverUrl = null;
		startMain();
		assertEquals(host.server.serverUrl(), HttpPostThread.serverUrl);
		// The first srvurl request is the lookup, and it carries the id the app identifies with.
		JSONObject lookup = sent(host, "srvurl").get(0);
		assertEquals("_CA0008", lookup.getString("ddy_id"));
		assertEquals("0", sent(host, "online").get(0).getJSONObject("body").getString("user_type"));
		assertEquals(1, count("live"));
		assertTrue(host.runUntil(() -> ShadowToast.showedToast("您尚未登录"), 5000));
	}

	/**
	 * Launches a fresh main screen and waits up to 15 s; the result is null if nothing set the
	 * address in that time.
	 */
	String lookUp() {
		HttpPostThread.serverUrl = null;
		host.launch(DukMagazine.class);
		host.runUntil(() -> HttpPostThread.serverUrl != null, 15000);
		return HttpPostThread.serverUrl;
	}

	@Test
	public void failedLookupFallsBackToCachedAddressElseDefault() throws Exception {
		String closed;
		// Binding port 0 takes a free port and closing it at once leaves an address nothing
		// listens on, so a lookup sent there cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + s.getLocalPort() + "/Srv/query";
		}
		System.setProperty("ddy.srv.addr", closed);
		// No lookup has succeeded yet, so the app falls back to its default address.
		assertEquals("http://3g.reader.example:8090/app/npaper/sbianMsg.action", lookUp());
		System.setProperty("ddy.srv.addr", host.server.lookupUrl());
		assertEquals(host.server.serverUrl(), lookUp());
		System.setProperty("ddy.srv.addr", closed);
		// Same closed address as before, yet the server's address comes back: the one found by the
		// earlier successful lookup is reused.
		assertEquals(host.server.serverUrl(), lookUp());
	}

	@Test
	public void liveReportCarriesPageViews() throws Exception {
		DukMagazine main = startMain();
		// Waits for the ads, so the banner clicks below land on an ad and are counted.
		assertTrue(host.runUntil(() -> !AdImageLoader.loadedBitmaps.isEmpty(), 15000));
		main.findViewById(R.id.bottom).performClick();
		main.findViewById(R.id.bottom).performClick();
		// The start sent one live report, this run sends the second, carrying both clicks as a
		// count of 2.
		liveTask(main).run();
		assertTrue(host.runUntil(() -> !host.server.pageViews().isEmpty(), 10000));
		Map<String, Object> pv = host.server.pageViews().get(0);
		assertEquals("AD03", pv.get("service_id"));
		assertEquals(2L, pv.get("pv"));
		assertEquals(2, count("live"));
	}

	int savedLists(DukMagazine main) {
		Cursor c = new DatabaseHelper(main).getReadableDatabase().rawQuery("select count(*) from MagazineList", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void liveFetchesListsAgainOnlyForNewerTimestamps() throws Exception {
		// A private copy of the data, so timestamps.json can be rewritten without touching the
		// shared folder.
		Path data = folder.newFolder("data").toPath();
		for (File f : new File("stubs/server/data").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()));
		host.server.stop();
		host.startServer(data);
		DukMagazine main = startMain();
		assertTrue(host.runUntil(() -> savedLists(main) > 0, 25000)); // saved 15 s after it came
		// Request counts before the second report; unchanged timestamps must not raise them.
		int lists = count("periodicallist"), covers = count("recommendlist"), ads = count("adlist");
		liveTask(main).run();
		assertTrue(host.runUntil(() -> count("live") == 2, 5000));
		// Extra time for any fetch the report might trigger, so an unwanted one would show in the
		// totals.
		host.run(1500);
		assertEquals(lists + covers + ads, count("periodicallist") + count("recommendlist") + count("adlist"));
		// Newer timestamps for the lists and the ads, so the next report must fetch each of the
		// three once more.
		Files.writeString(data.resolve("timestamps.json"),
				"{\"periodical_timestamp\": \"1301000101\", \"advertisement_timestamp\": \"1301000201\"}");
		liveTask(main).run();
		assertTrue(host.runUntil(() -> count("periodicallist") == lists + 1 && count("recommendlist") == covers + 1
				&& count("adlist") == ads + 1, 10000));
	}
}
