/*
 * A home screen that wires four menu buttons to other activities, keeps a process-wide cache of
 * sound effects, and pulls remote configuration from an HTTP service every thirty minutes. All
 * timed work runs through one Handler. onCreate queues sound preloading, and also the first config
 * load unless a stored forced-update version already exceeds the installed one; each load then
 * reschedules itself. A successful reply is parsed into mSetting and mStats, the ad and item
 * lists, and mUpdateNode. applyRemoteConfig then turns those values into visible effects: button
 * visibility, an embedded web page, an ad-clickable timer and update dialogs.
 */
package com.soltarel.crazymove;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.soltarel.item.CItemManager;
import com.soltarel.item.ITEM_NODE;
import com.obmerel.core.common.CUtility;
import com.obmerel.core.common.RokonAudio;
import com.obmerel.core.common.RokonMusic;
import com.obmerel.core.common.SoundFile;
import com.obmerel.core.idl.IHttpService;
import com.obmerel.facade.AD_NODE;
import com.obmerel.facade.AdLayout;
import com.obmerel.facade.AdLayoutEx;
import com.obmerel.facade.CBaseActivity;
import com.obmerel.facade.CCommonDlg;
import com.obmerel.facade.CMainApp;
import com.obmerel.facade.CONFIG_DATA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own four buttons; onClick tells them apart by comparing the
 * clicked view with the fields set in onCreate.
 */
public class MainActivity extends CBaseActivity implements View.OnClickListener {
	protected final static String TAG = "MainActivity";

	/*********************************************************************************************
	 * Constants/Variables - Global
	 *********************************************************************************************/
	// Audio Zone
	public static RokonAudio mAudio = new RokonAudio();
	/**
	 * Static cache shared by every caller of gotoPlaySound and gotoStopSound, keyed by asset file
	 * name; a key may map to null when createSoundFile returned nothing, and then creation is
	 * never retried for that name.
	 */
	public static HashMap<String, SoundFile> mSounds = new HashMap<String, SoundFile>();
	private static final int MSG_LOAD_SOUND							= 1000;
	private static final int MSG_LOAD_REMOTE_CONFIG			= 1001;

	private static final int MSG_RESET_ADRESULT_AD			= 1002;
	/**
	 * Multiplier for the ad-result timer; being static it survives new instances of this screen,
	 * and each MSG_RESET_ADRESULT_AD doubles it, so the delays keep growing for the life of the
	 * process.
	 */
	private static int S_RESET_POWER 										= 1;
	
	private static final int MSG_QUIT										= 2000;
	
	/*********************************************************************************************
	 * Constants/Variables - Class
	 *********************************************************************************************/
	private Button goPlay 				= null;
	private Button config  				= null;
	private Button gameCenter		= null;
	private Button about				  = null;
		
	/**
	 * These three lists are cleared and rebuilt on every successful config load, then handed to
	 * AdLayout, AdLayoutEx and CItemManager respectively.
	 */
	ArrayList<AD_NODE> mAdviewNodes = new  ArrayList<AD_NODE>();
	ArrayList<AD_NODE> mAdviewExNodes = new  ArrayList<AD_NODE>();	
	ArrayList<ITEM_NODE> mItemNodes = new  ArrayList<ITEM_NODE>();
	/**
	 * Holds the latest update instruction; its fields are only overwritten when a reply carries
	 * update_node, so an earlier instruction stays in force otherwise. onCreate also fills it from
	 * mStats when a forced update was saved.
	 */
	private UPDATE_NODE mUpdateNode = new UPDATE_NODE();
	private class UPDATE_NODE {
		private int un_code							= 0;
		private String un_tips					= "";
		private String un_link					= "";
		private int un_delayed					= 0;
		private int un_version					= 0;
	}
	
	/**
	 * Created with the activity, so it runs on the UI thread, and loadSoundFile, loadRemoteConfig
	 * and finish all execute there.
	 */
	private GameHandler mHandler = new GameHandler();
	private class GameHandler extends Handler {
		@Override  
		public void handleMessage(Message msg) { 
			switch (msg.what) {						
				case MSG_LOAD_SOUND:
					loadSoundFile();
				break;		
				
				case MSG_LOAD_REMOTE_CONFIG:
					loadRemoteConfig();
					// Reschedules itself every 1800000 ms (thirty minutes) until onDestroy clears
					// the queue; the next load is queued whether or not this one succeeds.
					mHandler.sendEmptyMessageDelayed(MSG_LOAD_REMOTE_CONFIG, 1800000);
				break;	
					
				case MSG_RESET_ADRESULT_AD:
					// The power doubles on every firing before the tick is read, so the first
					// firing already uses 2. With a tick of 1000, applyRemoteConfig first waits
					// nextInt(1000)+500, 500 to 1499 ms; this firing then waits
					// nextInt(2000)+1000, 1000 to 2999 ms; the next, 2000 to 5999 ms.
					S_RESET_POWER = S_RESET_POWER*2;
					int hideTick = CMainApp.mSetting.getValueInt("ad_result_dlg_hide_tick", CONFIG_DATA.V_ADRESULTDLG_AD_HIDE_TICK_DEFAULT);
					// A tick of zero or less ends the chain: the clickable flag is not set and
					// nothing is rescheduled.
					if (hideTick > 0) {
						CMainApp.mSetting.setValueBool("K_ADRESULTDLG_AD_CLICKABLE", true);
						Random r = new Random();
						// The delay is uniform in [P*t/2, 3*P*t/2), where P is the power and t the
						// tick.
						hideTick = r.nextInt(S_RESET_POWER*hideTick) + S_RESET_POWER*hideTick/2;
						mHandler.sendEmptyMessageDelayed(MSG_RESET_ADRESULT_AD, hideTick);
					}
					
				break;
				
				case MSG_QUIT:
					finish();
				break;
			}
		}
	};
	
	/*********************************************************************************************
	 * Override Methods - Class
	 *********************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Initialization UI
		setContentView(R.layout.home);
		goPlay = (Button)this.findViewById(R.id.goPlay);
		gameCenter = (Button)this.findViewById(R.id.gameCenter);
		config = (Button)this.findViewById(R.id.config);
		about = (Button)this.findViewById(R.id.about);
		
		goPlay.setOnClickListener(this);
		config.setOnClickListener(this);
		gameCenter.setOnClickListener(this);
		about.setOnClickListener(this);
		
		// Both stay hidden until applyRemoteConfig reads the remote flags; if no config ever
		// arrives, they remain hidden.
		gameCenter.setVisibility(View.INVISIBLE);
		about.setVisibility(View.INVISIBLE);
		
		// A forced update saved by an earlier run blocks the app at once, without the network, and
		// the remote config is then never loaded in this session. When nothing was saved, the
		// default of 0 cannot exceed the installed version, so the normal path runs.
		int forceUnVersion = CMainApp.mStats.getValueInt("K_FORCE_UN_VERSION", 0);
		if (forceUnVersion > getVersionCode()) {
			mUpdateNode.un_tips = CMainApp.mStats.getValueStr("K_FORCE_UN_TIPS", "");
			mUpdateNode.un_link = CMainApp.mStats.getValueStr("K_FORCE_UN_LINK", "");
			mUpdateNode.un_delayed = CMainApp.mStats.getValueInt("K_FORCE_UN_DELAYED", 0);
			
			doForceUpdate(mUpdateNode);
		} else {
			mHandler.sendEmptyMessage(MSG_LOAD_REMOTE_CONFIG);
		}
		// Sound preloading is queued in both branches, after the config message when that one is
		// sent.
		mHandler.sendEmptyMessage(MSG_LOAD_SOUND);

		// Statics
		CMainApp.trackPageView("homepage_ver_" + getVersionCode());
	}

	@Override
	protected void onDestroy() {
		// Drops the config reloads, the ad-result timer and a pending quit, which would outlive the screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
		
	/**
	 * Shows a dialog that back cannot dismiss; both buttons end with MSG_QUIT, so the app stays
	 * unusable until a newer version is installed. Confirm waits un_delayed milliseconds, then
	 * opens un_link with ACTION_VIEW before quitting.
	 */
	private void doForceUpdate(final UPDATE_NODE updateNode) {
		final CCommonDlg dlg = new CCommonDlg(MainActivity.this, true, true);
		dlg.setMessage(updateNode.un_tips);
		dlg.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new Handler on the UI thread delays the launch; with un_delayed 0 it runs on
				// the next pass of the message loop.
				Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(updateNode.un_link));
						startActivity(intent);
						
						mHandler.sendEmptyMessage(MSG_QUIT);
					}
				};
				h.sendEmptyMessageDelayed(0, updateNode.un_delayed);
				dlg.hide();
			}
		});
		dlg.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHandler.sendEmptyMessage(MSG_QUIT);
				dlg.hide();
			}
		});
		dlg.setCancelable(false);
		dlg.show();
	}
	
	/**
	 * The click sound plays after whichever branch runs, including for a view that matches none of
	 * the four buttons.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(config)) {
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		} else if(v.equals(goPlay)) {
			Intent intent = new Intent();
			intent.setClass(this, GameActivity.class);
			startActivity(intent);
		} else if(v.equals(gameCenter)) {
			CMainActivity.gotoGameCenter(0);
		} else if(v.equals(about)) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}
		
		gotoPlaySound("snd_clicked.ogg");
	}

	/**
	 * Consumes the back key by returning true and asks for confirmation instead. Confirming posts
	 * MSG_QUIT; cancel has no listener, so the dialog just closes. Every other key goes to the
	 * base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent msg) {
		boolean bResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CCommonDlg dlg = new CCommonDlg(MainActivity.this, true, true);
			dlg.setPositiveButton(getResources().getString(R.string.exit_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mHandler.sendEmptyMessage(MSG_QUIT);
				}
			});

			dlg.setNegativeButton(getResources().getString(R.string.exit_cancel), null);
			dlg.setMessage(getResources().getString(R.string.exit_msg));
			dlg.show();
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, msg);
		}
		
		return bResult;
	};
	
	/*********************************************************************************************
	 * Static Methods - Audio
	 *********************************************************************************************/	
	public static void gotoPlaySound(String fileName) { 
		// Sound
		boolean bSoundOn = CMainApp.mStats.getValueBool("K_SOUND_ON", true);
		// When K_SOUND_ON in mStats is off, nothing is created or played. A file that was not
		// preloaded is created on first use and cached, so later calls reuse it.
		if (bSoundOn) {
			if(!mSounds.containsKey(fileName)){
				SoundFile sf = mAudio.createSoundFile(fileName);                    
				mSounds.put(fileName, sf); 
			}
			
			// Skips the null entry left when creation failed, so such a file stays silent instead
			// of throwing.
			if(mSounds.get(fileName)!=null){   
				mSounds.get(fileName).play();  
			}
		}
   }
	
	/**
	 * Does nothing for names never played or preloaded; otherwise it stops, by id, the pool stream
	 * the cached sound reports.
	 */
	public static void gotoStopSound(String fileName) { 
		if(!mSounds.containsKey(fileName)){     
      return;
		}
			
    if(mSounds.get(fileName)!=null){                      
    	SoundFile sf = mSounds.get(fileName);
    	if (sf != null && sf.getAudioStream() != null)
    		mAudio.getSoundPool().stop(sf.getAudioStream().getId());
    }
  }
 
	/**
	 * Loops the background track only when K_SETTING_MUSIC in mStats is on, which is the default;
	 * gotoStopMusic stops it without checking the flag.
	 */
	public static void gotoPlayMusic() { 
		boolean bMusicOn = CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true);
		if (bMusicOn) {
			RokonMusic.play("music_bg.ogg", true);
		}
	}
	
	public static void gotoStopMusic() {
   	RokonMusic.stop();
	}
	
	/**
	 * Preloads a fixed list of effects into the shared cache, so gotoPlaySound finds them ready;
	 * any entry already cached under the same name is replaced.
	 */
	private void loadSoundFile() {
		SoundFile sf = mAudio.createSoundFile("snd_clicked.ogg");                    
		mSounds.put("snd_clicked.ogg", sf);  
		
		sf = mAudio.createSoundFile("snd_passed_star_1.ogg");                    
		mSounds.put("snd_passed_star_1.ogg", sf);    
		
		sf = mAudio.createSoundFile("snd_passed_star_2.ogg");                    
		mSounds.put("snd_passed_star_2.ogg", sf);    
		
		sf = mAudio.createSoundFile("snd_passed_star_3.ogg");                    
		mSounds.put("snd_passed_star_3.ogg", sf);       
		
		sf = mAudio.createSoundFile("snd_failed.ogg");                    
		mSounds.put("snd_failed.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_refresh.ogg");                    
		mSounds.put("snd_refresh.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_exchange.ogg");                    
		mSounds.put("snd_exchange.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_tickcount.ogg");                    
		mSounds.put("snd_tickcount.ogg", sf);   
		
		// items
		sf = mAudio.createSoundFile("snd_shoot.ogg");                    
		mSounds.put("snd_shoot.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_bomb.ogg");                    
		mSounds.put("snd_bomb.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_recovery.ogg");                    
		mSounds.put("snd_recovery.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_hurt.ogg");                    
		mSounds.put("snd_hurt.ogg", sf);   
		
		sf = mAudio.createSoundFile("snd_dead.ogg");                    
		mSounds.put("snd_dead.ogg", sf);  
		
		sf = mAudio.createSoundFile("snd_item.ogg");                    
		mSounds.put("snd_item.ogg", sf);  
		
		sf = mAudio.createSoundFile("snd_get_item.ogg");                    
		mSounds.put("snd_get_item.ogg", sf);  
		
		sf = mAudio.createSoundFile("snd_ready.ogg");                    
		mSounds.put("snd_ready.ogg", sf);   
	}
	
	/**
	 * Sends three fixed parameters: the first three characters of the subscriber ID, an MD5 of the
	 * package name, and the version code. On success the reply is parsed and then applied; a
	 * failure is only logged, and earlier values stay until the next scheduled load.
	 */
	private void loadRemoteConfig() {
		IHttpService.IHttpRequest ihr = CMainApp.mHttpService.createHttpRequest();
		ihr.addFixedParam("iprefix", getIMSIPrefix());
		ihr.addFixedParam("ipackage", getPackageId());
		ihr.addFixedParam("iversion", "" + getVersionCode());
		ihr.requestUrl("http://mobile.vendor.example/ads", "", 0, new IHttpService.IHttpRequestEvent() {
			@Override
      public void onHttpRequestSucc(String respContent) {
				try {					
					// The body is URL-decoded as GBK and passed through CUtility.fromHex before
					// JSON parsing; any exception ends parsing at that point.
					String content = CUtility.fromHex(URLDecoder.decode(respContent, "gbk"));
					JSONObject jsonObj = new JSONObject(content);
				  // Each key falls back to a default when absent, so a reply that lacks a key
				  // resets that setting instead of keeping the previous value.
				  CMainApp.mSetting.setValueBool("enable_game_page_adview", jsonObj.optBoolean("enable_game_page_adview", false));
				  CMainApp.mSetting.setValueBool("enable_result_page_adview", jsonObj.optBoolean("enable_result_page_adview", false));
				  CMainApp.mSetting.setValueInt("adview_hide_tick", jsonObj.optInt("adview_hide_tick", CONFIG_DATA.V_ADVIEW_HIDE_TICK_DEFAULT));				
				  CMainApp.mSetting.setValueInt("adview_hide_interval", jsonObj.optInt("adview_hide_interval", CONFIG_DATA.V_ADVIEW_HIDE_INTERVAL_DEFAULT));
				  CMainApp.mSetting.setValueStr("adview_tips", URLDecoder.decode(jsonObj.optString("adview_tips", ""), "gbk"));
				  CMainApp.mSetting.setValueBool("enable_doozii_ads", jsonObj.optBoolean("enable_doozii_ads", true));				  
				  CMainApp.mSetting.setValueInt("ad_result_dlg_hide_tick", jsonObj.optInt("ad_result_dlg_hide_tick", CONFIG_DATA.V_ADRESULTDLG_AD_HIDE_TICK_DEFAULT));
				  CMainApp.mSetting.setValueBool("enable_doozii_jctj", jsonObj.optBoolean("enable_doozii_jctj", false));				  
				  
				  // resole ad remote config			
				  JSONArray jsonAdNodes = jsonObj.optJSONArray("adview_nodes");				
					// Cleared before filling, so a reply without adview_nodes hands AdLayout an
					// empty list rather than the previous one.
					mAdviewNodes.clear();
					if (jsonAdNodes != null) {
					  for (int i = 0; i < jsonAdNodes.length(); i++) {
						  JSONObject jsonAdNode = jsonAdNodes.getJSONObject(i); 
							
						  AD_NODE adNode = new AD_NODE();
					  	adNode.ad_type = jsonAdNode.optString("ad_type", "");
					  	adNode.ad_id = jsonAdNode.optString("ad_id", "");
					  	adNode.ad_sec = jsonAdNode.optString("ad_sec", "");
					  	adNode.ad_weight = jsonAdNode.optInt("ad_weight", 0);
					  	adNode.ad_virtual_clickable = jsonAdNode.optBoolean("ad_virtual_clickable", false);
					  	mAdviewNodes.add(adNode);
				  	}
				  }
					AdLayout.resetConfig(mAdviewNodes);
					
				  // resole ex ad remote config			
				  JSONArray jsonAdExNodes = jsonObj.optJSONArray("adview_ex_nodes");				
				  mAdviewExNodes.clear();
					if (jsonAdExNodes != null) {
					  for (int i = 0; i < jsonAdExNodes.length(); i++) {
						  JSONObject jsonAdNode = jsonAdExNodes.getJSONObject(i); 
					  	
						  AD_NODE adNode = new AD_NODE();
					  	adNode.ad_type = jsonAdNode.optString("ad_type", "");
					  	adNode.ad_id = jsonAdNode.optString("ad_id", "");
					  	adNode.ad_sec = jsonAdNode.optString("ad_sec", "");
					  	adNode.ad_weight = jsonAdNode.optInt("ad_weight", 0);
					  	adNode.ad_virtual_clickable = jsonAdNode.optBoolean("ad_virtual_clickable", false);
					  	mAdviewExNodes.add(adNode);
				  	}
				  }
					AdLayoutEx.resetConfig(mAdviewExNodes);
				  
				  // Update...
				  JSONObject jsonUpdateNode = jsonObj.optJSONObject("update_node");
				  // Strings are URL-decoded only when non-empty; missing numbers become 0, and a
				  // un_version of 0 never passes the version check in applyRemoteConfig.
				  if (jsonUpdateNode != null) {
				  	mUpdateNode.un_code = jsonUpdateNode.optInt("un_code", 0);
				  	mUpdateNode.un_tips = jsonUpdateNode.optString("un_tips", "");
				  	if (mUpdateNode.un_tips.length() > 0) {
				  		mUpdateNode.un_tips = URLDecoder.decode(mUpdateNode.un_tips, "gbk");
				  	}
				  	mUpdateNode.un_link = jsonUpdateNode.optString("un_link", "");
				  	if (mUpdateNode.un_link.length() > 0) {
				  		mUpdateNode.un_link = URLDecoder.decode(mUpdateNode.un_link, "gbk");
				  	}
				  	mUpdateNode.un_delayed = jsonUpdateNode.optInt("un_delayed", 0);
				 	  mUpdateNode.un_version = jsonUpdateNode.optInt("un_version", 0);					  	
				  }    		
				  
				  // moving step remote config.
    			CMainApp.mStats.setValueInt("ms_max_level_tick", jsonObj.optInt("ms_max_level_tick", CONFIG_DATA.V_MS_MAX_LEVEL_TICK_DEFAULT));
       		CMainApp.mStats.setValueInt("ms_min_level_tick", jsonObj.optInt("ms_min_level_tick", CONFIG_DATA.V_MS_MIN_LEVEL_TICK_DEFAULT));
       		
				  // Social....
       		CMainApp.mStats.setValueStr("social_type", jsonObj.optString("social_type", "wiyun"));
       		
				  // Item config
				  int itemRatioSum = CMainApp.mStats.getValueInt("item_ratio_sum", jsonObj.optInt("item_ratio_sum"));
				  // The ratio sum read just above prefers a value already saved in mStats under
				  // item_ratio_sum; the reply's value, or 0 when absent, is used only when none is
				  // saved.
				  JSONArray jsonItemNodes = jsonObj.optJSONArray("item_nodes");		
				  mItemNodes.clear();
				  if (jsonItemNodes != null) {
					  for (int i = 0; i < jsonItemNodes.length(); i++) {
						  ITEM_NODE itemNode = new ITEM_NODE();
						  JSONObject jsonItemNode = jsonItemNodes.getJSONObject(i);
						  itemNode.id = jsonItemNode.optString("id");
						  itemNode.name = URLDecoder.decode(jsonItemNode.optString("name"), "gbk");
						  itemNode.desc = URLDecoder.decode(jsonItemNode.optString("desc"), "gbk");
						  itemNode.ratio = jsonItemNode.optInt("ratio");
						  
						  // Each params entry is read as an int, and non-numeric entries become 0;
						  // when params is absent, the node's params field is left as ITEM_NODE
						  // created it.
						  JSONArray jsonParams = jsonItemNode.optJSONArray("params");
							if (jsonParams != null) {
								itemNode.params = new int[jsonParams.length()];
								for (int j = 0; j < itemNode.params.length; j++) {
									itemNode.params[j] = jsonParams.optInt(j, 0);
								}
							}
						  
						  mItemNodes.add(itemNode);
					  }
				  }
				  // A failure on any earlier item entry skips this call, so CItemManager keeps its
				  // last item set while the settings above are already saved.
				  CItemManager.initItemNodes(mItemNodes, itemRatioSum);
				} catch (JSONException e) {
			    e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e(TAG, "Load remote config error!");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// Placed after the catch blocks, so a reply that fails partway still applies
				// everything stored before the failure.
				applyRemoteConfig();
			}
			
			@Override
			public void onHttpRequestFail(int errorCode) {
				Log.i(TAG, "onHttpRequestFail, errorCode= " + errorCode);
			}
		});
	}
	
	/**
	 * Turns the stored settings into effects; it runs after every successful fetch, so the timer
	 * and the dialogs here come back every thirty minutes for as long as the reply keeps asking
	 * for them.
	 */
	private void applyRemoteConfig() {
	  // Vendor ads page
		boolean bEnableDooziiAds = CMainApp.mSetting.getValueBool("enable_doozii_ads", true);
		if (bEnableDooziiAds) {
			// The flag defaults to on, so this page loads, with JavaScript enabled, unless the
			// reply turns it off.
			WebView wvDooziiAds = (WebView)findViewById(R.id.wv_doozii_ads); 
			wvDooziiAds.getSettings().setJavaScriptEnabled(true);
			wvDooziiAds.loadUrl("http://mobile.vendor.example/about/ads.html");
		}	
		
	  // AdResult
    int hideTick = CMainApp.mSetting.getValueInt("ad_result_dlg_hide_tick", CONFIG_DATA.V_ADRESULTDLG_AD_HIDE_TICK_DEFAULT);	
		if (hideTick > 0) {
			Random r = new Random();
			// Same formula as the handler, with the current power; a tick of 1000 and power 1 give
			// 500 to 1499 ms.
			hideTick = r.nextInt(S_RESET_POWER*hideTick) + S_RESET_POWER*hideTick/2;
			mHandler.removeMessages(MSG_RESET_ADRESULT_AD); // a reload restarts the one timer chain
			mHandler.sendEmptyMessageDelayed(MSG_RESET_ADRESULT_AD, hideTick);
		}
		
	  // Jctj 
		boolean bShowJctj = CMainApp.mSetting.getValueBool("enable_doozii_jctj", false);
		if (bShowJctj) {
			about.setVisibility(View.VISIBLE);
		} else {
			about.setVisibility(View.INVISIBLE);
		}
		// UPDATE
		if (mUpdateNode.un_version > getVersionCode()) {
			if (mUpdateNode.un_code == 1) { // Show upgrade
		  	final CCommonDlg dlg = new CCommonDlg(MainActivity.this, true, true);
		  	dlg.setMessage(mUpdateNode.un_tips);
		  	dlg.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Handler h = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(mUpdateNode.un_link));
								startActivity(intent);
							}
						};
						h.sendEmptyMessageDelayed(0, mUpdateNode.un_delayed);
						dlg.hide();
					}
				});
		  	dlg.setNegativeButton(R.string.update_cancel, null);
		  	dlg.setCancelable(false);
		  	dlg.show();
		  	
			} else if (mUpdateNode.un_code == 2) { // force upgrade
				// 如果当次版本如果为强制升级模式，就把配置信息存在本地，可以更加即时的强制升级操作
				CMainApp.mStats.setValueStr("K_FORCE_UN_TIPS", mUpdateNode.un_tips);
				CMainApp.mStats.setValueStr("K_FORCE_UN_LINK", mUpdateNode.un_link);
				CMainApp.mStats.setValueInt("K_FORCE_UN_DELAYED", mUpdateNode.un_delayed);
				CMainApp.mStats.setValueInt("K_FORCE_UN_VERSION", mUpdateNode.un_version);
				
				doForceUpdate(mUpdateNode);
			}
		}
  	
		// Social Center
		if (CMainApp.mStats.getValueStr("social_type", "wiyun").length()<=0) {
			gameCenter.setVisibility(View.INVISIBLE);
		} else {
			gameCenter.setVisibility(View.VISIBLE);
		}
		
		CMainActivity.gotoInitSocial();
	}
  	
	private String getIMSIPrefix() {
  	TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = telManager.getSubscriberId(); 
    // Returns the first three characters of the subscriber ID, or 000 when the ID is null or no
    // longer than three characters.
    return (imsi != null && imsi.length() > 3) ? imsi.substring(0, 3) : "000";
  }
  
  private String getPackageId() {
    return CUtility.getMD5(getPackageName());
  }
  
  /**
   * Returns 0 when the package lookup fails, so any stored or offered version above 0 then counts
   * as newer.
   */
  private int getVersionCode() {
  	int versionCode = 0;
  	try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
  	return versionCode;
	}
}
