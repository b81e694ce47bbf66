/*
 * Runs the real launcher and home screen against a local config server that serves a temporary
 * JSON file. launch writes the config, points the JVM's HTTP proxy at the server and builds the
 * home screen from the intent the launcher started, so the app's config request is answered from
 * that file. The config arrives asynchronously, so waitFor sleeps and drains the main looper until
 * a condition holds; a page loaded in the ads WebView is the sign that the config has been
 * applied. The tests cover the home buttons, stored settings, ad and item setup, update dialogs,
 * the periodic reload and quitting.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmerel.facade.AdLayout;
import com.obmerel.facade.AdLayoutEx;
import com.obmerel.facade.CMainApp;
import com.soltarel.item.CItemManager;
import com.sun.net.httpserver.HttpServer;
import com.vendor.configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The home screen as launched, against the config server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One server and one file serve the whole class; each test rewrites the file, and the server
	 * returns whatever was written last.
	 */
	private static File sConfig;
	private static HttpServer sServer;
	private CMainActivity mLauncher;
	private Intent mHomeIntent;
	private ActivityController<MainActivity> mHome;

	@BeforeClass
	public static void startConfigServer() throws Exception {
		sConfig = File.createTempFile("config", ".json");
		sServer = ConfigServer.start(0, sConfig);
	}

	@AfterClass
	public static void stopConfigServer() {
		// The proxy properties that launch set are cleared so they do not outlive this class.
		sServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves config, with single quotes for double. */
	private static void serve(String config) throws Exception {
		// Single quotes keep JSON readable inside Java strings: {'a':1} is written as {"a":1}, as
		// UTF-8 bytes that replace the file's contents.
		Files.write(sConfig.toPath(), config.replace('\'', '"').getBytes("UTF-8"));
	}

	/** Serves config on port, then starts the app as its launcher does. */
	private MainActivity launch(String config, int port) throws Exception {
		serve(config);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		mLauncher = Robolectric.buildActivity(CMainActivity.class).setup().get();
		// The launcher's started intent becomes the home screen's intent, which a later test hands
		// back through receiveResult.
		mHomeIntent = shadowOf(mLauncher).getNextStartedActivity();
		mHome = Robolectric.buildActivity(MainActivity.class, mHomeIntent).setup();
		return mHome.get();
	}

	private MainActivity launch(String config) throws Exception {
		return launch(config, sServer.getAddress().getPort());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms real sleep, about 10 s; it returns even if the condition
		// never holds, and the caller's assertions then report the failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String vendorPage(MainActivity home) {
		// Null until the ads WebView loads a page.
		return shadowOf((WebView) home.findViewById(R.id.wv_doozii_ads)).getLastLoadedUrl();
	}

	private static void waitForConfig(MainActivity home) throws InterruptedException {
		waitFor(() -> vendorPage(home) != null);
	}

	private static AlertDialog shownDialog() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Only the newest alert dialog counts, and only while it is showing; a dismissed dialog
		// reads as null.
		return dlg != null && dlg.isShowing() ? dlg : null;
	}

	@Test
	public void configTurnsOnAboutGameCenterAdsItemsAndSocial() throws Exception {
		MainActivity home = launch("{'enable_result_page_adview':true,'adview_tips':'Tap%20here','enable_doozii_jctj':true,"
				+ "'adview_nodes':[{'ad_type':'dooziiad','ad_id':'http://ads.example/a','ad_weight':2}],"
				+ "'adview_ex_nodes':[{'ad_type':'dooziiad','ad_id':'http://ads.example/b','ad_weight':3}],"
				+ "'ms_max_level_tick':500000,'social_type':'wiyun','item_ratio_sum':1,"
				+ "'item_nodes':[{'id':'item_bomb','name':'Bomb','desc':'Boom','ratio':1,'params':[1]}]}");
		waitForConfig(home);
		// With this config, the ads WebView loads the ads page and both About and Game Center
		// become visible.
		assertEquals("http://mobile.vendor.example/about/ads.html", vendorPage(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.about).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.gameCenter).getVisibility());
		assertTrue(CMainApp.mSetting.getValueBool("enable_result_page_adview", false));
		// Percent-encoded values are stored decoded: Tap%20here is read back as "Tap here".
		assertEquals("Tap here", CMainApp.mSetting.getValueStr("adview_tips", ""));
		assertEquals(500000, CMainApp.mStats.getValueInt("ms_max_level_tick", 0));
		// Each ad node list holds one node, and MAX_REQUEST_INDEX equals that node's weight: 2 for
		// adview_nodes and 3 for adview_ex_nodes.
		assertEquals(2, AdLayout.MAX_REQUEST_INDEX);
		assertEquals(3, AdLayoutEx.MAX_REQUEST_INDEX);
		// One item node with ratio 1, and a ratio sum of 1, leaves item_bomb as the only item
		// requestRandomItem can return.
		assertEquals("item_bomb", CItemManager.requestRandomItem().getId());
		// The social platform was started: its leaderboards open from Game Center.
		home.findViewById(R.id.gameCenter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Leaderboards", shadowOf(shownDialog()).getTitle().toString());
	}

	/** How many messages under what the handler has queued on the main looper. */
	private static int queued(Handler handler, int what) throws Exception {
		// Walks the main looper's queue through its private head and next fields, counting only
		// messages whose target is this handler and whose what matches; the same what from another
		// handler does not count.
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int n = 0;
		for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
			n += m.getTarget() == handler && m.what == what ? 1 : 0;
		}
		return n;
	}

	@Test
	public void reloadEvery30MinutesKeepsOneAdResultTimerAndLeavingDropsBoth() throws Exception {
		// A very large ad_result_dlg_hide_tick keeps the delayed messages queued through the
		// checks below.
		MainActivity home = launch("{'ad_result_dlg_hide_tick':10000000}");
		waitForConfig(home);
		serve("{'ad_result_dlg_hide_tick':10000000,'adview_tips':'Reloaded'}");
		// 31 minutes of looper time pass one reload; the new config differs only in adview_tips,
		// so reading "Reloaded" proves the reload took place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		waitFor(() -> "Reloaded".equals(CMainApp.mSetting.getValueStr("adview_tips", "")));
		Field field = MainActivity.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(home);
		// After the reload, exactly one message of each what is queued, so reloading does not
		// stack a second copy.
		assertEquals(1, queued(handler, 1002));
		assertEquals(1, queued(handler, 1001));
		mHome.pause().stop().destroy();
		// Destroying the home screen removes both messages from the queue.
		assertEquals(0, queued(handler, 1001) + queued(handler, 1002));
	}

	@Test
	public void configThatIsNotJsonKeepsTheDefaults() throws Exception {
		// The missing closing brace makes this invalid JSON: About stays invisible, Game Center
		// visible, and social_type empty.
		MainActivity home = launch("{'enable_doozii_jctj':true");
		waitForConfig(home);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.about).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.gameCenter).getVisibility());
		assertEquals("", CMainApp.mStats.getValueStr("social_type", ""));
	}

	@Test
	public void failedConfigRequestLeavesTheHomeScreenAsItIs() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port with no listener, so the
		// proxied request fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		MainActivity home = launch("{}", closedPort);
		waitFor(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
		// Unlike the invalid-JSON case, both About and Game Center stay invisible here and no ads
		// page loads.
		assertEquals("onHttpRequestFail, errorCode= -1", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.about).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.gameCenter).getVisibility());
		assertNull(vendorPage(home));
	}

	@Test
	public void newerOptionalUpdateOffersTheLink() throws Exception {
		// un_version 13 is newer than 12, and un_code 1 gives an optional update: the positive
		// button opens the decoded link with ACTION_VIEW and the home screen stays open.
		MainActivity home = launch("{'update_node':{'un_code':1,'un_version':13,"
				+ "'un_tips':'Version%2013','un_link':'http%3A%2F%2Fstore.example%2Fapp'}}");
		waitForConfig(home);
		assertEquals("Version 13", shadowOf(shownDialog()).getMessage().toString());
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://store.example/app", view.getDataString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void updateNotNewerThanVersionCode12ShowsNothing() throws Exception {
		// Version 12 is not newer, so there is no dialog and nothing is stored, even with un_code
		// 2.
		waitForConfig(launch("{'update_node':{'un_code':2,'un_version':12,'un_tips':'Old'}}"));
		assertNull(shownDialog());
		assertEquals(0, CMainApp.mStats.getValueInt("K_FORCE_UN_VERSION", 0));
	}

	@Test
	public void forcedUpdateIsStoredCancelQuitsAndNextStartShowsItAtOnce() throws Exception {
		// un_code 2 makes the update forced: 13 is stored under K_FORCE_UN_VERSION, and the
		// negative button finishes the home screen.
		MainActivity home = launch("{'update_node':{'un_code':2,'un_version':13,"
				+ "'un_tips':'Must%20update','un_link':'http%3A%2F%2Fstore.example%2Fapp'}}");
		waitForConfig(home);
		assertEquals(13, CMainApp.mStats.getValueInt("K_FORCE_UN_VERSION", 0));
		shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());

		// No waitForConfig here: the stored version alone makes the next start show the forced
		// dialog at once. Confirming opens the link and still finishes, and no ads page loads.
		MainActivity next = launch("{'enable_doozii_jctj':true}");
		assertEquals("Must update", shadowOf(shownDialog()).getMessage().toString());
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://store.example/app", shadowOf(next).getNextStartedActivity().getDataString());
		assertTrue(next.isFinishing());
		assertNull(vendorPage(next));
	}

	@Test
	public void backAsksAndConfirmQuitsTheProcess() throws Exception {
		MainActivity home = launch("{}");
		// Back only asks. Confirming finishes the home screen; the launcher, given RESULT_CANCELED
		// for the home intent, then finishes and kills its process.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit the game?", shadowOf(shownDialog()).getMessage().toString());
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		shadowOf(mLauncher).receiveResult(mHomeIntent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mLauncher.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aboutShowsItsTitleAndTheVendorAboutPage() throws Exception {
		MainActivity home = launch("{}");
		home.findViewById(R.id.about).performClick();
		// About is built from the intent that the About tap started.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("About", ((TextView) about.findViewById(R.id.tv_about_title)).getText().toString());
		assertEquals("http://mobile.vendor.example/about/index.html",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
