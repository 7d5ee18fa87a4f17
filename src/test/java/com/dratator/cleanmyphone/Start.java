/*
 * Runs the app under Robolectric: binds CleanerService by hand, launches MainActivity, clicks the
 * bottom tab picked by the tab system property, then drains the main looper before printing every
 * shown text and saving the decor view as a PNG. serveCleanerService must run before the activity
 * is set up, so that any bindService call made during setup already gets this binder.
 */
package com.dratator.cleanmyphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratator.cleanmyphone.Service.CleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's start: Robolectric plays the phone. Opens MainActivity, taps the tab named by the
 * property tab (home, boost, boot, junk, app), prints the screen's texts and writes
 * target/screen-TAB.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Kept in the same order as the name list in start(), so a tab name's index there picks its
	 * view id here.
	 */
	static final int[] TABS = {R.id.bottom_item1, R.id.bottom_item2, R.id.bottom_item3, R.id.bottom_item4, R.id.bottom_item5};

	/** The phone's part of binding CleanerService, which Robolectric leaves out. */
	static void serveCleanerService() {
		// Creates a real CleanerService and registers the binder from its onBind(null), so
		// bindService for this component connects to that instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CleanerService.class),
				Robolectric.buildService(CleanerService.class).create().get().onBind(null));
		// Keeps unbindService from calling onServiceDisconnected on the connection.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	@Test
	public void start() throws Exception {
		serveCleanerService();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String tab = System.getProperty("tab", "home");
		// The default home clicks bottom_item1; an unknown name gives indexOf -1 and throws
		// ArrayIndexOutOfBoundsException.
		activity.findViewById(TABS[Arrays.asList("home", "boost", "boot", "junk", "app").indexOf(tab)]).performClick();
		// Idles 20 times with 50 ms sleeps, about one second, so work posted from other threads
		// can reach the UI before capture.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// A zero width or height here makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and opening it fails if target
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + tab + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen-" + tab + ".png");
	}

	private static void print(View view) {
		// isShown also needs every ancestor visible, so whole hidden subtrees are skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
