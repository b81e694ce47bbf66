/*
 * Shows one banner ad inside this LinearLayout, choosing the ad network entry by a weighted
 * rotation held in static fields and shared by every instance. resetConfig keeps only entries of
 * the ten supported types, sets MAX_REQUEST_INDEX to entry count times highest weight and starts
 * the rotation at a random index. Each constructor and each requestFreshAd call takes the next
 * entry and builds that network's view. The Activity for building views is read from
 * CMainApp.mSetting under K_CUR_ACTIVITY, so it must be stored there before an instance is
 * created.
 */
package com.obmerel.facade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.adpooh.adscast.banner.AdkBannerView;
import com.adpooh.adscast.banner.AdkManager;
import com.adwo.adsdk.AdwoAdView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.izp.views.IZPView;
import com.lmmob.ad.sdk.LmMobAdView;
import com.lmmob.ad.sdk.LmMobEngine;
import com.mt.airad.AirAD;
import com.welvefen.adlib_android.WelvefenAdView;

import java.util.ArrayList;
import java.util.Random;

import net.youmi.android.AdManager;

public class AdLayout extends LinearLayout {

	/**
	 * Both constructors load an ad at once, so resetConfig should already have run; otherwise
	 * requestPreparedAdNode returns null and the layout stays empty.
	 */
	public AdLayout(Context context) {
		super(context);
		
		importAdView();
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		importAdView();
	}
	
	public final boolean isVirtualClickable() {
		return mVirtualClickable;
	}
	
	/**
	 * Clears the current child and type before rebuilding so the layout holds at most one ad view.
	 */
	public void requestFreshAd() {
		removeAllViews();
		mCurType = "";
		mAdView = null;
		
		importAdView();
	}
	
	private void importAdView() {
		
		// The rotation turn is used up here, before the id and Activity checks, so an entry with
		// an empty id or no stored Activity still counts as a turn.
		AD_NODE	adNode = requestPreparedAdNode();
		if ( adNode == null ) {
			return;
		}
		
		if ( adNode.ad_id.length() <= 0 ) {
			return;
		}
		
		Activity act = (Activity) CMainApp.mSetting.getObject("K_CUR_ACTIVITY", null);
		if ( act != null ) {
			/**
			 * 定义广告展示组件
			 */
			mCurType = adNode.ad_type;
			mVirtualClickable = adNode.ad_virtual_clickable;
			
			if ( mCurType.equalsIgnoreCase("dooziiad") ) {
				LinearLayout ll = new LinearLayout(act);
				AdWebView v = new AdWebView(act);
				// Converts 48 dp to pixels for the web view height; at density 1.5 that is 72 px,
				// while the 5-pixel margins are raw pixels.
				float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, act.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(fPx));
				vlp.setMargins(5, 5, 5, 5);
				ll.addView(v, vlp);
				v.setScrollbarFadingEnabled(true);
				v.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				v.getSettings().setJavaScriptEnabled(true);
				v.loadUrl(adNode.ad_id);
				mAdView = ll;
			} else if ( mCurType.equalsIgnoreCase("lmmob") ) {
				LmMobEngine.init( adNode.ad_id );
				
				LmMobAdView v = new LmMobAdView(act);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("adwo") ) {
				AdwoAdView v = new AdwoAdView(act, adNode.ad_id, false, 30);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("admob") ) {
				AdView v = new AdView(act, AdSize.IAB_BANNER, adNode.ad_id );
				AdRequest adRequest = new AdRequest();
				v.loadAd(adRequest);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("youmi") ) {
				AdManager.init(act, adNode.ad_id, adNode.ad_sec, 31, false);
				net.youmi.android.AdView v = new net.youmi.android.AdView(act);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("miidi") ) {
				// Long.parseLong throws NumberFormatException if ad_id is not a decimal number.
				AdkManager.initialParam(Long.parseLong(adNode.ad_id), adNode.ad_sec);
				AdkBannerView v = new AdkBannerView(act);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("IZPView") ) {
				LinearLayout ll = new LinearLayout(act);
				LinearLayout llChild = new LinearLayout(act);
				ll.addView(llChild, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 80));
				IZPView v = new IZPView(act);
				v.productID = adNode.ad_id;
				v.adType = "1";
				v.isDev = false;
				v.startAdExchange();
				llChild.addView(v, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				mAdView = ll;
			} else if ( mCurType.equalsIgnoreCase("airad") ) {
				AirAD.setGlobalParameter(adNode.ad_id, false);
				AirAD v=new AirAD(act);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("welvefen") ) {
				WelvefenAdView v = new WelvefenAdView(act, adNode.ad_id, Color.BLACK, 
						Color.WHITE, false, 40, null);
				mAdView = v;
			} else if ( mCurType.equalsIgnoreCase("domob") ) {
				DomobAdManager.setPublisherId( adNode.ad_id );
				DomobAdManager.setIsTestMode(false);
				DomobAdView v = new DomobAdView(act);
				LinearLayout ll = new LinearLayout(act);
				if ( v != null ) {
					ll.addView(v, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					v.setRequestInterval(30);
				}
				mAdView = ll;
			}
			
			if ( mAdView != null ) {
				mAdView.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				addView(mAdView);
			}
		}
	}
	
	/**
	 * Index mod size picks the entry and index div size counts finished rounds; entries whose
	 * weight is not above the round are skipped. With A of weight 2 and B of weight 1 (MAX 4),
	 * indexes 0, 1, 2 give A, B, A; 3 to 5 are skipped, the index passes 4 and resets to 0, so
	 * each cycle yields A twice and B once.
	 */
	private AD_NODE requestPreparedAdNode() {
		
		if ( mAdNodes == null || mAdNodes.isEmpty() || MAX_REQUEST_INDEX <= 0 ) {
			return null;
		}
		
		int index = mRequestIndex % mAdNodes.size();
		int times = mRequestIndex / mAdNodes.size();
		
		while ( mAdNodes.get(index).ad_weight <= times ) {
			
			// The reset is checked before incrementing; after it the loop condition is re-tested
			// at index 0, so a first entry of weight 0 is still skipped.
			if ( mRequestIndex > MAX_REQUEST_INDEX ) {
				mRequestIndex = 0;
				index = 0;
				times = 0;
				continue;
			}
			
			++mRequestIndex;
			
			index = mRequestIndex % mAdNodes.size();
			times = mRequestIndex / mAdNodes.size();
		}
		
		AD_NODE adNode = mAdNodes.get(index); 
		++mRequestIndex;
		
		return adNode;
	}
	
	/**
	 * A null list sets MAX_REQUEST_INDEX to 0, so requestPreparedAdNode returns null until a later
	 * non-null call, while the stored entries are left as they were.
	 */
	public static void resetConfig(ArrayList<AD_NODE> adNodes) {
		
		if ( adNodes == null ) {
			MAX_REQUEST_INDEX = 0;
			return;
		}
		
		if ( mAdNodes != null ) {
			mAdNodes.clear();
		} else {
			mAdNodes = new ArrayList<AD_NODE>();
		}
		
		for (int i = 0; i < adNodes.size(); ++i ) {
			
			String type = adNodes.get(i).ad_type;
			
			if ( type.equalsIgnoreCase("dooziiad") ||
					type.equalsIgnoreCase("lmmob") ||
					type.equalsIgnoreCase("adwo") ||
					type.equalsIgnoreCase("admob") ||
					type.equalsIgnoreCase("youmi") ||
			 	    type.equalsIgnoreCase("miidi") ||
			 	    type.equalsIgnoreCase("IZPView") ||
			 	    type.equalsIgnoreCase("airad") ||
			 	   	type.equalsIgnoreCase("welvefen") ||
					type.equalsIgnoreCase("domob")
			) {
				mAdNodes.add( adNodes.get(i) );
			}
		}
		
		int maxWeight = 0;
		for ( int i = 0; i < mAdNodes.size(); ++i ) {
			if ( mAdNodes.get(i).ad_weight > maxWeight ) {
				maxWeight = mAdNodes.get(i).ad_weight;
			}
		}
		
		// For three entries with highest weight 4 this is 12; if no entry has a positive weight it
		// is 0 and no ad is shown.
		MAX_REQUEST_INDEX = mAdNodes.size() * maxWeight;
		
		if ( MAX_REQUEST_INDEX > 0 ) {
			Random r = new Random();
			mRequestIndex = r.nextInt(MAX_REQUEST_INDEX);
		}
	}
	
	//请求下标
	private static int mRequestIndex = 0;
	//最大请求下标
	public static int MAX_REQUEST_INDEX = 0;
	//广告虚拟可点
	private boolean mVirtualClickable = false;
	//广告类型
	private String mCurType = "";
	//广告组件
	private View mAdView = null;
	//所有配置的广告节点
	private static ArrayList<AD_NODE> mAdNodes = new ArrayList<AD_NODE>();
}
