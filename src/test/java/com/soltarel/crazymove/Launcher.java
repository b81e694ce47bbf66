/*
 * Keeps its own back stack of ActivityControllers, with a request-code list that runs in parallel
 * to it. push pauses and stops the top before setting up the new activity. follow runs after every
 * 50 ms of looper time: each started activity becomes a push, and each finishing activity becomes
 * a pop that hands its result down and restarts the one below. At the end, the front activity's
 * visible texts, any showing dialog and a drawing of its window are written out.
 */
package com.soltarel.crazymove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.vendor.configserver.ConfigServer;

/**
 * The start command (see README): Robolectric plays the host. It launches CMainActivity, follows the
 * activities the app starts and finishes, lets the main looper run for -Dseconds, then prints the
 * texts of the screen in front and writes its picture to target/screen.png. With -Dconfig=FILE it
 * first starts the vendor config server stand-in on this machine and points the JVM's HTTP proxy at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * Entry i here and entry i in mRequestCodes describe the same activity; push adds to both
	 * lists and follow removes from both together.
	 */
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private final List<Integer> mRequestCodes = new ArrayList<>();

	@Test
	public void run() throws Exception {
		// When the config property is absent or empty, no server starts and the proxy properties
		// stay untouched.
		String config = System.getProperty("config", "");
		if (config.length() > 0) {
			// Port 0 lets the system choose a free port, which is read back from the server's
			// bound address.
			int port = ConfigServer.start(0, new File(config)).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
		}
		// The host knows the length of its media; Robolectric's player needs to be told.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		// Request code -1 marks the root, which was started without a request; follow never pops
		// index 0.
		push(CMainActivity.class, null, -1);
		// seconds may be fractional: "2.5" gives 2500 ms, 50 rounds of 50 ms; the default of 3
		// gives 60 rounds.
		long end = (long)(Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
		for (long t = 0; t < end; t += 50) {
			Thread.sleep(10); // the app's HTTP requests run on real threads
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
		}

		Activity front = mStack.get(mStack.size() - 1).get();
		System.out.println("Screen in front: " + front.getClass().getSimpleName());
		View root = front.getWindow().getDecorView();
		printTexts(root);
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg != null && dlg.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dlg.getWindow().getDecorView());
		}
		// A view that was never laid out has width or height 0, which createBitmap rejects, so
		// each side is at least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	/**
	 * The old top is paused and stopped before the new activity is set up and resumed, so only one
	 * activity is resumed at a time.
	 */
	private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
		if (!mStack.isEmpty()) {
			mStack.get(mStack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		mStack.add(c);
		mRequestCodes.add(requestCode);
	}

	@SuppressWarnings("unchecked")
	private void follow() throws ClassNotFoundException {
		// Handles only the top on each pass and loops until nothing changes, because a newly
		// pushed activity may start another at once, and the activity uncovered by a pop may
		// itself start or finish.
		while (!mStack.isEmpty()) {
			int top = mStack.size() - 1;
			Activity a = mStack.get(top).get();
			ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
			if (next != null) {
				// An intent with no component names no class this loop can build, so it is only
				// printed and the top is checked again.
				if (next.intent.getComponent() == null) {
					System.out.println("Opened outside the app: " + next.intent);
				} else {
					push((Class<? extends Activity>)Class.forName(next.intent.getComponent().getClassName()), next.intent, next.requestCode);
				}
			} else if (a.isFinishing() && top > 0) {
				mStack.remove(top).pause().stop().destroy();
				int requestCode = mRequestCodes.remove(top);
				ActivityController<? extends Activity> below = mStack.get(top - 1);
				// Only activities pushed with a request code of 0 or more hand their result code
				// and data to the one below, under the code they were started with.
				if (requestCode >= 0) {
					shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				// The activity below was stopped in push, so it comes back through restart and
				// then resume.
				below.restart().resume();
			} else {
				return;
			}
		}
	}

	private static void printTexts(View v) {
		// isShown is false when this view or any of its parents is not visible, so returning here
		// skips the whole hidden subtree.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are skipped; buttons are printed too, since they are TextViews.
		if (v instanceof TextView && ((TextView)v).getText().length() > 0) {
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView)v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
				printTexts(((ViewGroup)v).getChildAt(i));
			}
		}
	}
}
