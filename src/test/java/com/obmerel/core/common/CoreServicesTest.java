/*
 * Robolectric tests of the core services reached through CMainApp: the settings and stats stores,
 * and HTTP requests sent to a local server or to a closed port. The request helper waits for the
 * callback by idling the main looper, where the results arrive.
 */
package com.obmerel.core.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Scanner;

import android.os.Looper;

import com.obmerel.core.idl.IHttpService;
import com.obmerel.core.idl.ISetting;
import com.obmerel.core.idl.IStats;
import com.obmerel.facade.CMainApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

	/**
	 * Written by the event callbacks; a null body with code 0 means no answer yet.
	 */
	private String mBody;
	private int mCode;
	private boolean mOnMain;

	@Test
	public void servicesKeepWhatIsSet() {
		CMainApp.mSetting.setObject("K_OBJ", this);
		CMainApp.mSetting.setValueInt("K_INT", 7);
		CMainApp.mStats.setValueStr("K_STR", "s");
		CMainApp.mStats.setValueBool("K_SOUND_ON", false);
		assertSame(this, CMainApp.mSetting.getObject("K_OBJ", null));
		assertEquals(7, CMainApp.mSetting.getValueInt("K_INT", 0));
		assertTrue(CMainApp.mSetting.getValueBool("K_NONE", true));

		// A new launch: the stats are read back, the settings start empty.
		CPluginManager.createInstance(RuntimeEnvironment.getApplication());
		CPluginManager.getInstance().init();
		IStats stats = (IStats) CPluginManager.getInstance().queryInterface(IStats.IID);
		assertNotSame(CMainApp.mStats, stats);
		assertEquals("s", stats.getValueStr("K_STR", null));
		assertFalse(stats.getValueBool("K_SOUND_ON", true));
		assertNull(((ISetting) CPluginManager.getInstance().queryInterface(ISetting.IID)).getObject("K_OBJ", null));
	}

	private void request(String url, int method) throws Exception {
		IHttpService.IHttpRequest req = CMainApp.mHttpService.createHttpRequest();
		req.addFixedParam("ipackage", "a b");
		req.addFixedParam("iversion", "12");
		mBody = null;
		// Reset so that the wait below ends only on this request's answer.
		mCode = 0;
		req.requestUrl(url, "x=1", method, new IHttpService.IHttpRequestEvent() {
			public void onHttpRequestSucc(String respContent) {
				mBody = respContent;
				mOnMain = Looper.getMainLooper().isCurrentThread();
			}

			public void onHttpRequestFail(int errorCode) {
				mCode = errorCode;
				mOnMain = Looper.getMainLooper().isCurrentThread();
			}
		});
		// Up to 500 rounds of 10 ms, about 5 s. Each idle runs the posted callback, which
		// Robolectric's paused main looper otherwise holds back.
		for (int i = 0; i < 500 && mBody == null && mCode == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void requestSendsFixedParamsAndAnswersOnMainThread() throws Exception {
		final String[] got = new String[1];
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Scanner body = new Scanner(ex.getRequestBody()).useDelimiter("\\A");
			// Records the method, the raw query and the whole body; the "\A" delimiter makes the
			// body one token.
			got[0] = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + (body.hasNext() ? body.next() : "");
			byte[] b = "ok".getBytes();
			// Only /ads answers 200; every other path gets 404 with the same body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ads") ? 200 : 404, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			ex.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			request(base + "/ads", 0);
			assertEquals("ok", mBody);
			assertTrue(mOnMain);
			// A GET puts the params in the query and sends an empty body, hence the trailing
			// space.
			assertEquals("GET x=1&ipackage=a+b&iversion=12 ", got[0]);

			request(base + "/ads", 1);
			// A POST has no query string and carries the params in the body.
			assertEquals("POST null x=1&ipackage=a+b&iversion=12", got[0]);

			request(base + "/missing", 0);
			assertNull(mBody);
			// The 404 body is ignored; the status becomes the error code.
			assertEquals(404, mCode);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionCallsFail() throws Exception {
		// Binding and then closing leaves a port with nothing listening, so the connection is
		// refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		request("http://localhost:" + port + "/ads", 0);
		assertNull(mBody);
		assertEquals(-1, mCode);
		assertTrue(mOnMain);
	}
}
