/*
 * Robolectric tests of ad rotation. Static config set through resetConfig decides which banner
 * class each new AdLayout shows, and requestFreshAd moves to the next node. The tests read only
 * the view tree, through shown.
 */
package com.obmerel.facade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.domob.android.ads.DomobAdView;

import com.adpooh.adscast.banner.AdkBannerView;
import com.adwo.adsdk.AdwoAdView;
import com.izp.views.IZPView;
import com.lmmob.ad.sdk.LmMobAdView;
import com.mt.airad.AirAD;
import com.soltarel.crazymove.AdResultDlg;
import com.soltarel.crazymove.R;
import com.welvefen.adlib_android.WelvefenAdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutTest {

	private Activity mAct;

	@Before
	public void setUp() {
		// CBaseActivity.onResume stores it under K_CUR_ACTIVITY, where AdLayout finds it.
		mAct = Robolectric.buildActivity(CBaseActivity.class).setup().get();
	}

	/**
	 * Takes flat triples of type, id and weight; each weight must be an Integer or the cast
	 * throws.
	 */
	private static ArrayList<AD_NODE> nodes(Object... typeIdWeight) {
		ArrayList<AD_NODE> list = new ArrayList<AD_NODE>();
		for (int i = 0; i < typeIdWeight.length; i += 3) {
			AD_NODE n = new AD_NODE();
			n.ad_type = (String) typeIdWeight[i];
			n.ad_id = (String) typeIdWeight[i + 1];
			n.ad_weight = (Integer) typeIdWeight[i + 2];
			list.add(n);
		}
		return list;
	}

	/** The innermost first view that the layout shows, or null. */
	private static View shown(View v) {
		// AdWebView is itself a ViewGroup, being a WebView, so the walk stops there instead of
		// entering its children.
		while (v instanceof ViewGroup && !(v instanceof AdWebView)) {
			if (((ViewGroup) v).getChildCount() == 0) {
				return null;
			}
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v;
	}

	/** The class names that count requests show, as requestFreshAd moves through the nodes. */
	private String[] rotate(int count) {
		AdLayout layout = new AdLayout(mAct);
		String[] seen = new String[count];
		for (int i = 0; i < count; ++i) {
			View v = shown(layout);
			// An empty string marks a turn with nothing shown.
			seen[i] = v == null ? "" : v.getClass().getSimpleName();
			// Recorded before each request, so seen[0] is the banner the constructor chose.
			layout.requestFreshAd();
		}
		return seen;
	}

	@Test
	public void eachTypeGetsItsBanner() {
		Object[][] cases = { { "dooziiad", AdWebView.class }, { "lmmob", LmMobAdView.class },
				{ "ADWO", AdwoAdView.class }, { "admob", com.google.ads.AdView.class },
				{ "youmi", net.youmi.android.AdView.class }, { "miidi", AdkBannerView.class },
				{ "izpview", IZPView.class }, { "airad", AirAD.class },
				{ "welvefen", WelvefenAdView.class }, { "domob", DomobAdView.class } };
		for (Object[] c : cases) {
			// One node of weight 1, so every new layout shows that type.
			AdLayout.resetConfig(nodes(c[0], "42", 1));
			assertEquals(c[1], shown(new AdLayout(mAct)).getClass());
		}
	}

	@Test
	public void dooziiadLoadsItsIdInAdWebView() {
		AdLayout.resetConfig(nodes("dooziiad", "http://ads.example/banner.html", 1));
		AdWebView v = (AdWebView) shown(new AdLayout(mAct));
		assertEquals("http://ads.example/banner.html", shadowOf(v).getLastLoadedUrl());
	}

	@Test
	public void requestFreshAdShowsTheNextNode() {
		// Lower-case "adwo" maps to AdwoAdView, as "ADWO" did above.
		AdLayout.resetConfig(nodes("adwo", "1", 1, "lmmob", "2", 1));
		AdLayout layout = new AdLayout(mAct);
		String first = shown(layout).getClass().getSimpleName();
		layout.requestFreshAd();
		// The new banner replaces the old one instead of being added beside it.
		assertEquals(1, layout.getChildCount());
		assertEquals(first.equals("AdwoAdView") ? LmMobAdView.class : AdwoAdView.class,
				shown(layout).getClass());
	}

	@Test
	public void weightsSetTheShareAndTheRotationWraps() {
		// Weights [2,1]: one cycle serves adwo, lmmob, adwo, then wraps; the start is random.
		AdLayout.resetConfig(nodes("adwo", "1", 2, "lmmob", "2", 1));
		// Weights 2 and 1 give a period of 3, so 9 turns hold three cycles: 6 adwo and 3 lmmob,
		// whichever node starts.
		String[] seen = rotate(9);
		int adwo = 0;
		for (int i = 0; i < 9; ++i) {
			adwo += seen[i].equals("AdwoAdView") ? 1 : 0;
			if (i >= 3) {
				// Each turn matches the one three turns before it, whatever the starting point.
				assertEquals(Arrays.toString(seen), seen[i - 3], seen[i]);
			}
		}
		assertEquals(6, adwo);
	}

	@Test
	public void emptyIdUsesItsTurnAndShowsNothing() {
		AdLayout.resetConfig(nodes("adwo", "", 1, "lmmob", "2", 1));
		String[] seen = rotate(4);
		// Two nodes of weight 1 give turns that alternate with period 2.
		assertEquals(seen[0], seen[2]);
		assertEquals(seen[1], seen[3]);
		// Concatenated, one turn is empty and the other is LmMobAdView, in either order.
		assertEquals("LmMobAdView", seen[0] + seen[1]);
	}

	@Test
	public void unknownTypesAreDroppedAndNullStopsAds() {
		AdLayout.resetConfig(nodes("foo", "1", 5, "adwo", "2", 1));
		// MAX_REQUEST_INDEX equals the adwo weight alone, so the unknown node's weight of 5 adds
		// no turns.
		assertEquals(1, AdLayout.MAX_REQUEST_INDEX);
		assertEquals(Arrays.asList("AdwoAdView", "AdwoAdView", "AdwoAdView"), Arrays.asList(rotate(3)));
		AdLayout.resetConfig(null);
		// A null config leaves the layout empty.
		assertEquals(Arrays.asList(""), Arrays.asList(rotate(1)));
	}

	@Test
	public void resultDialogShowsTheExNodes() {
		AdLayout.resetConfig(nodes("lmmob", "1", 1));
		// The two configs use different types, which shows which one the dialog's banner follows.
		AdLayoutEx.resetConfig(nodes("adwo", "2", 1));
		// Without this flag the dialog hides the container.
		CMainApp.mSetting.setValueBool("enable_result_page_adview", true);
		Activity dlg = Robolectric.buildActivity(AdResultDlg.class).setup().get();
		View container = dlg.findViewById(R.id.ad_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		// The dialog's banner follows AdLayoutEx's config, adwo, not AdLayout's lmmob.
		assertEquals(AdwoAdView.class, shown(dlg.findViewById(R.id.tmp_adview)).getClass());
	}
}
