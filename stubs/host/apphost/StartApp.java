/*
 * The start command's runner (see README): starts the stand-in servers, then the app's launcher
 * activity on the Robolectric host, and prints what each screen shows once the lists have arrived.
 * Run as a JUnit class: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package apphost;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretra.yt.yht.nygsmmx.UI.ClientLoading;
import alretra.yt.yht.nygsmmx.UI.CoverFlow;
import alretra.yt.yht.nygsmmx.UI.R;
import alretra.yt.yht.remote.MagazineSync;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		AppHost.useFolder(new File("target/run"));
		AppHost host = new AppHost();
		host.startServer(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
		System.out.println("== stand-in servers: lookup " + host.server.lookupUrl() + ", magazine server "
				+ host.server.serverUrl());
		host.launch(ClientLoading.class);
		show(host.top());
		host.run(3100);
		host.runUntil(() -> !MagazineSync.periodicalCache.isEmpty() && !MagazineSync.adList.isEmpty(), 20000);
		host.run(3000);
		// the ad bar shows its first ad on the first tick of the ad timer (MagazineSync.adPlayTime s)
		host.runUntil(() -> ((TextView) host.top().findViewById(R.id.adtext)).length() > 0, 15000);
		show(host.top());
		host.stop();
	}

	static void show(Activity activity) {
		System.out.println("== screen " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			boolean covers = view instanceof CoverFlow && !MagazineSync.recommendList.isEmpty();
			int first = covers ? list.getFirstVisiblePosition() : 0; // the cover flow: the covers on screen
			int count = list.getAdapter() == null ? 0 : Math.min(list.getAdapter().getCount() - first, covers ? list.getChildCount() : 12);
			System.out.println(indent + id + " (" + view.getClass().getSimpleName() + "):");
			for (int i = first; i < first + count; i++)
				if (covers) // a cover image: the name of its magazine
					System.out.println(indent + "  - cover of " + ((Map<?, ?>) MagazineSync.recommendList
							.get(i % MagazineSync.recommendList.size())).get("name"));
				else
					print(list.getAdapter().getView(i, null, list), indent + "  - ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + id + ": " + ((TextView) view).getText());
		}
	}
}
