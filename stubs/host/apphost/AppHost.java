/*
 * Stand-in for the Android system around the app, under Robolectric: it does only what Android
 * would do for it. It points the app's storage paths at a folder, starts the stand-in servers and
 * points DdyCnt's lookup setting at them, hands bindService a real DdyCnt's binder, idles the main
 * looper, creates the services the app starts and the activities it starts, and destroys the
 * activities it finishes. The start command (StartApp) and the tests run the app through it.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zennovik.DdyCnt;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import alretra.yt.yht.nygsmmx.UI.AppConfig;
import stubserver.StandInServer;

public final class AppHost {
	/** The activities the app started and that are not destroyed, the newest last. */
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** The services the app started. */
	public final List<Service> services = new ArrayList<>();
	/** What the app asked the system to show outside itself (home screen, settings, viewers). */
	public final List<Intent> outside = new ArrayList<>();
	public final Application app = RuntimeEnvironment.getApplication();
	public StandInServer server;

	/** Points the app's storage at root, as the SD card. */
	public static void useFolder(File root) {
		String sd = root.getAbsolutePath() + "/sdcard/";
		AppConfig.sdcardRoot = sd + "alretra/" + AppConfig.channelCode + "/";
		AppConfig.downloadDir = sd + "alretra/DownLoad/" + AppConfig.channelCode;
		AppConfig.pageImageDir = AppConfig.downloadDir + "/image";
		AppConfig.adImageDir = AppConfig.downloadDir + "/ADVimage";
		AppConfig.updateSavePath = AppConfig.downloadDir + "/update";
		new File(AppConfig.sdcardRoot).mkdirs();
		new File(AppConfig.adImageDir).mkdirs();
		new File(AppConfig.pageImageDir).mkdirs();
	}

	/** Starts the stand-in servers on a free port and points DdyCnt's setting at them. */
	public StandInServer startServer(Path dataDir) {
		server = StandInServer.start(0, dataDir);
		System.setProperty("ddy.srv.addr", server.lookupUrl());
		return server;
	}

	/** Makes bindService(DdyCnt) connect to a real DdyCnt, as Android would. */
	public void serveDdyCnt() {
		Intent intent = new Intent(app, DdyCnt.class);
		DdyCnt ddy = Robolectric.buildService(DdyCnt.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, DdyCnt.class), ddy.onBind(intent));
	}

	/** Starts the launcher activity. */
	public Activity launch(Class<? extends Activity> launcher) {
		serveDdyCnt();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup();
		activities.add(c);
		step();
		return c.get();
	}

	/** The foreground activity. */
	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Lets time pass: the main looper runs in steps while the app's threads work. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs until the condition holds or about timeoutMillis of real time pass. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			run(100);
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	/** Does what the system does with the app's pending requests. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void step() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		// a service or activity that a new activity starts is created before the looper goes on
		boolean started = true;
		while (started) {
			started = false;
			while ((intent = shadow.getNextStartedService()) != null) {
				Class cls = ownClass(intent, true);
				if (cls != null)
					services.add((Service) Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
			}
			while ((intent = shadow.getNextStartedActivity()) != null) {
				Class cls = ownClass(intent, false);
				started = true;
				if (cls == null)
					outside.add(intent);
				else
					activities.add(Robolectric.buildActivity(cls, intent).setup());
			}
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = activities.get(i);
			if (c.get().isFinishing()) {
				activities.remove(i);
				c.pause().stop().destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Class<?> ownClass(Intent intent, boolean service) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = service ? app.getPackageManager().resolveService(intent, 0)
					: app.getPackageManager().resolveActivity(intent, 0);
			if (info == null)
				return null;
			String name = service ? info.serviceInfo.name : info.activityInfo.name;
			String pkg = service ? info.serviceInfo.packageName : info.activityInfo.packageName;
			if (!pkg.equals(app.getPackageName()))
				return null;
			component = new ComponentName(pkg, name);
		}
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Ends the app as its process would end (its timers with it) and stops the servers. */
	public void stop() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			activities.get(i).pause().stop().destroy();
			for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
				if (field.getType() != java.util.Timer.class)
					continue;
				try {
					field.setAccessible(true);
					java.util.Timer timer = (java.util.Timer) field.get(activity);
					if (timer != null)
						timer.cancel();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		activities.clear();
		if (server != null)
			server.stop();
	}
}
