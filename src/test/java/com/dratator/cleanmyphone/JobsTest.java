/*
 * Drives MainActivity through each tab under Robolectric and checks what the user would see:
 * shortcut setup, process boost, boot receiver switching, storage figures, junk scan and clean,
 * and the app list. Package manager, activity manager and StatFs shadows supply fake apps,
 * processes and disk sizes before start builds the activity. Background AsyncTask work runs at
 * once and tap idles the main looper, so each tap's results can be read on the next line.
 * NoRootTest imports the static helpers too.
 */
package com.dratator.cleanmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratator.cleanmyphone.ShortCut.ShortCutActivity;
import com.dratator.cleanmyphone.Utils.StorageUtil;
import com.dratator.cleanmyphone.bean.StorageSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets tests set the running processes and read which package was last killed.
	 */
	ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

	@Before
	public void runBackgroundWorkAtOnce() {
		// Runnable::run makes each AsyncTask's background step run on the calling thread, so a
		// scan or clean is done by the time its tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static MainActivity start() {
		Start.serveCleanerService();
		// setup takes the activity through create, start, resume and visible, so the first tab is
		// already displayed.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a view, or the row at position of a list view, and lets the main thread finish. */
	static void tap(MainActivity activity, int id, int... position) {
		View view = activity.findViewById(id);
		// With no position the view itself is clicked; otherwise the list row at position[0] is
		// clicked, with no row view passed.
		if (position.length == 0) view.performClick();
		else ((ListView) view).performItemClick(null, position[0], 0);
		// Idling runs every queued main-thread task, including AsyncTask onPostExecute steps
		// posted by the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<Object> rows(MainActivity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// Items come straight from the list's adapter, so for the array adapters they are the row
		// strings.
		return IntStream.range(0, list.getCount()).mapToObj(list::getItemAtPosition).toList();
	}

	/** Installs an app whose version is its label's length. */
	static ApplicationInfo install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The version name is v plus the label length, so Alpha gets v5 and Zeta v4.
		info.versionName = "v" + label.length();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info.applicationInfo;
	}

	@Test
	public void startAsksForTheShortcutOnceSwitchesTabsAndClosesOnBack() {
		MainActivity activity = start();
		assertEquals("Home", text(activity, R.id.fragmet_title_tv));
		Intent shortcut = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Super Boost", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("\"Super Boost\" shortcut created", getTextOfLatestToast());

		runProcesses("com.music");
		tap(activity, R.id.bottom_item2);
		assertEquals("Phone Boost", text(activity, R.id.fragmet_title_tv));
		assertFalse(MainActivity.fMgr.findFragmentByTag(MainActivity.HOMEFRAGMENTTAG).isVisible());
		runProcesses("com.music", "com.chat");
		// Tapping the tab already shown does not redisplay it, so the new process list appears
		// only after switching away and back.
		tap(activity, R.id.bottom_item2);
		assertEquals(Arrays.asList("com.music"), rows(activity, R.id.boost_listview));
		tap(activity, R.id.bottom_item5);
		tap(activity, R.id.bottom_item2);
		assertEquals(Arrays.asList("com.music", "com.chat"), rows(activity, R.id.boost_listview));

		MainActivity second = start();
		// One broadcast after a second start means the shortcut was requested only once.
		assertEquals(1, shadowOf(second).getBroadcastIntents().size());
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}

	@Test
	public void homeShowsStorageAgainOnRedisplay() {
		// With 4096-byte blocks, 1000000 blocks give 4096000000 bytes, or 3.81 GB, and the 750000
		// used blocks give 2.86 GB. The SD card's 1000 blocks give 3.91 MB, with 1.95 MB used.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		MainActivity activity = start();
		assertEquals("Internal storage: 2.86 GB used of 3.81 GB", text(activity, R.id.home_internal_tv));
		assertEquals("SD card: 1.95 MB used of 3.91 MB", text(activity, R.id.home_sdcard_tv));
		// Making every block available leaves 0 bytes used, shown as 0 B because bytes keep the
		// plain integer.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		tap(activity, R.id.bottom_item2);
		tap(activity, R.id.bottom_item1);
		assertEquals("SD card: 0 B used of 3.91 MB", text(activity, R.id.home_sdcard_tv));
	}

	@Test
	public void storageSizesSwitchUnitAt1024UpToGB() {
		// 1023 stays in bytes, 1024 is the first KB, and 1 << 40 stops at GB rather than going on
		// to a larger unit.
		long[] sizes = {1023, 1024, 1 << 20, 1L << 40};
		String[] expected = {"1023 B", "1.00 KB", "1.00 MB", "1024.00 GB"};
		for (int i = 0; i < sizes.length; i++) {
			StorageSize size = StorageUtil.convertStorageSizeToString(sizes[i]);
			assertEquals(expected[i], size.valueStr + " " + size.suffix);
		}
	}

	void runProcesses(String... names) {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		// Each fake process lists only its own name as its package, so process names and package
		// names match.
		for (String name : names) processes.add(new RunningAppProcessInfo(name, 1, new String[] {name}));
		activityManager.setProcesses(processes);
	}

	@Test
	public void boostStopsTheOtherApps() {
		runProcesses(app.getPackageName(), "com.music", "com.chat");
		MainActivity activity = start();
		tap(activity, R.id.bottom_item2);
		assertEquals(Arrays.asList("com.music", "com.chat"), rows(activity, R.id.boost_listview));
		tap(activity, R.id.boost_button);
		assertEquals("2 apps stopped", getTextOfLatestToast());
		// The shadow keeps only the last package killed, and the set in boost has no fixed order,
		// so either app may come last.
		assertTrue(Arrays.asList("com.music", "com.chat").contains(activityManager.getBackgroundPackage()));
	}

	@Test
	public void superBoostShortcutBoostsAndFinishes() {
		runProcesses(app.getPackageName(), "com.music");
		Intent shortcut = shadowOf(start()).getBroadcastIntents().get(0);
		ShortCutActivity activity = Robolectric.buildActivity(ShortCutActivity.class,
				(Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).create().get();
		assertEquals("1 apps stopped", getTextOfLatestToast());
		assertEquals("com.music", activityManager.getBackgroundPackage());
		assertTrue(activity.isFinishing());
	}

	static void bootReceiver(String packageName, String label, boolean enabled) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".BootReceiver";
		// The component setting is never changed here, so it stays at its default and the row
		// state follows this flag.
		info.activityInfo.enabled = enabled;
		info.activityInfo.applicationInfo = install(packageName, label, 0);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), info);
	}

	@Test
	public void bootManagerSwitchesReceiversThroughSu() throws Exception {
		File log = new File("target/pm.log");
		// Lines from earlier runs are removed first, because the check reads the whole file.
		log.delete();
		bootReceiver("com.alarm", "Alarm", true);
		bootReceiver("com.sync", "Sync", false);
		MainActivity activity = start();
		tap(activity, R.id.bottom_item3);
		assertEquals(Arrays.asList("Alarm (enabled)", "Sync (disabled)"), rows(activity, R.id.boot_listview));
		tap(activity, R.id.boot_listview, 0);
		tap(activity, R.id.boot_listview, 1);
		// The log holds one line per command sent to the root shell, with the text after pm: row 0
		// was enabled so it is disabled, and row 1 the reverse.
		assertEquals(Arrays.asList("disable com.alarm/com.alarm.BootReceiver", "enable com.sync/com.sync.BootReceiver"),
				Files.readAllLines(log.toPath()));
	}

	static File cacheFile(String packageName, String name, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache/" + name);
		// Writes size zero bytes under the app's cache folder on external storage, creating
		// folders such as a/ on the way.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	@Test
	public void junkIsFoundClearedAndFoundAgain() throws Exception {
		install("com.game", "Game", 0);
		install("com.news", "News", 0);
		File game = cacheFile("com.game", "a/b.tmp", 1000);
		cacheFile("com.game", "c.tmp", 500);
		cacheFile("com.news", "d.tmp", 3000);
		MainActivity activity = start();
		activity.findViewById(R.id.bottom_item4).performClick();
		// Only one queued main-thread task is run here, rather than idling the looper as tap does.
		shadowOf(Looper.getMainLooper()).runOneTask();
		tap(activity, R.id.junk_refresh_button1);
		assertEquals(2, rows(activity, R.id.junk_listview).size());
		// 1000 + 500 + 3000 = 4500 bytes, and 4500 / 1024 = 4.39 KB.
		assertEquals("4.39 KB", text(activity, R.id.junk_textCounter) + " " + text(activity, R.id.junk_sufix));
		tap(activity, R.id.junk_listview, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.news", details.getDataString());

		tap(activity, R.id.junk_clear_button);
		// The same 4500 bytes, shown here in 1000-byte units.
		assertEquals("4.5 kB cleaned", getTextOfLatestToast());
		assertFalse(game.exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.junk_empty).getVisibility());

		// Only com.news has junk again, 10 bytes, so the next scan finds one app.
		cacheFile("com.news", "e.tmp", 10);
		tap(activity, R.id.junk_refresh_button1);
		assertEquals(1, rows(activity, R.id.junk_listview).size());
		activity.recreate();
		tap(activity, R.id.junk_refresh_button1);
		assertEquals(null, MainActivity.fMgr.findFragmentByTag(MainActivity.JUNKFRAGMENTTAG));
	}

	@Test
	public void appManagerListsUserAppsByNameAndUninstalls() {
		install("com.a", "Zeta", 0);
		install("com.z", "Alpha", 0);
		install("com.system", "System", ApplicationInfo.FLAG_SYSTEM);
		MainActivity activity = start();
		tap(activity, R.id.bottom_item5);
		// The system-flagged app is left out, this test app itself is listed, and the rest sort by
		// label ignoring case.
		assertEquals(Arrays.asList("Alpha v5", "Clean My Phone 1.0", "Zeta v4"), rows(activity, R.id.app_listview));
		tap(activity, R.id.app_listview, 0);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.z", delete.getDataString());
		// Deleting the package and switching tabs away and back rebuilds the list without it.
		shadowOf(app.getPackageManager()).deletePackage("com.z");
		tap(activity, R.id.bottom_item1);
		tap(activity, R.id.bottom_item5);
		assertEquals(Arrays.asList("Clean My Phone 1.0", "Zeta v4"), rows(activity, R.id.app_listview));
	}
}
