/*
 * Hosts the app's start-up, analytics and social-service plumbing. onCreate installs the static
 * handler, starts the Google Analytics tracker, then starts MainActivity for a result; when that
 * result arrives the process quits. Other code calls the static goto/try methods from any thread.
 * Those methods post messages that GameHandler runs on the main thread, calling the matching
 * do-method. Score and leaderboard work depends on mSocialType, which is only set once
 * gotoInitSocial has been handled, so gotoInitSocial must come first.
 */
package com.soltarel.crazymove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.papaya.social.PPYSocial;
import com.obmerel.facade.CMainApp;
import com.wiyun.game.WiGame;

public class CMainActivity extends Activity{
	private static final String GA_ID = "YOUR_GA_TRACKING_ID";
	
	/**
	 * Request code for MainActivity; onActivityResult never checks it, so any result from any
	 * request quits.
	 */
	private static final int RC_QUIT = 2000;

	public static final String AID_TUTORIAL = "AID_TUTORIAL";
	
	private static final String WY_APP_KEY = "YOUR_WIYUN_APP_KEY";
	private static final String WY_SECRET_KEY = "YOUR_WIYUN_SECRET_KEY";
	private static final String WY_HISCORE_ID_SEC = "e536bf14a69c014a";
	private static final String WY_HISCORE_ID_DIS = "783d8e18b175bd20";
	
	private static final String MG_API_KEY = "YOUR_PAPAYA_API_KEY";
	private static final String MG_HISCORE_ID = "BUBBLEHISCORE";
	
	/**
	 * Message codes understood only by GameHandler below.
	 */
	private static final int MSG_QUIT = 1000;
	private static final int MSG_GOTO_GAME_CENTER = 1001;
	private static final int MSG_GOTO_SUBMIT_SCORE = 1002;
	private static final int MSG_UNLOCK_ACHIEVEMENT = 1003;
	private static final int MSG_UNLOCK_ACHIEVEMENT_EX = 1004;
	private static final int MSG_INIT_SOCIAL = 1005;
	
	/**
	 * Static so the static goto/try methods can reach the live activity; it stays null until
	 * onCreate, and while null those methods silently drop the request.
	 */
	private static Handler mHandler = null;
	
	/**
	 * Enum-like constants with a private constructor; instances are compared through getValue()
	 * rather than by reference.
	 */
	private static class SocialType{
		public static final SocialType ST_NULL = new SocialType(-1);
		public static final SocialType ST_MUGUA = new SocialType(0);
		public static final SocialType ST_WIYUN = new SocialType(1);
		private int value = 0;
		private SocialType(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	};

    /**
     * Null until doInitSocial runs; meanwhile doGotoGameCenter shows a toast and doSubmitScore
     * does nothing.
     */
    private SocialType mSocialType = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        // Created in onCreate, i.e. on the main thread, so every posted message is handled there.
        mHandler = new GameHandler();

        initGA();

		// MainActivity's return is the signal to shut the whole app down.
		Intent intent = new Intent(CMainActivity.this, MainActivity.class);		
		startActivityForResult(intent, RC_QUIT);
	}

    public static void gotoInitSocial(){
        if(mHandler != null){
            mHandler.sendEmptyMessage(MSG_INIT_SOCIAL);
        }
    }

    private void doInitSocial(){
        // Defaults to "wiyun" when unset; the match ignores case, so "MuGua" selects ST_MUGUA, and
        // any other text gives ST_NULL and initialises no SDK.
        String strSocialType = CMainApp.mStats.getValueStr("social_type", "wiyun");

        if(strSocialType.equalsIgnoreCase("wiyun")){
            mSocialType = SocialType.ST_WIYUN;
        }else if(strSocialType.equalsIgnoreCase("mugua")){
            mSocialType = SocialType.ST_MUGUA;
        }else{
            mSocialType = SocialType.ST_NULL;
        }

        if(mSocialType.getValue() == SocialType.ST_WIYUN.getValue()){
            initWiyunSocial();
        }else if(mSocialType.getValue() == SocialType.ST_MUGUA.getValue()){
            initMuguaSocial();
        }
    }

    private  void initGA(){
        /* Use IPv4 for internet communication. */
        System.setProperty("java.net.preferIPv6Addresses", "false");
        /* Initialize Google Analytics */
        CMainApp.GA_TRACKER = GoogleAnalyticsTracker.getInstance();
        // The second argument is the tracker's automatic dispatch period; the tracker is kept in
        // CMainApp so other code can use it.
        CMainApp.GA_TRACKER.start(GA_ID, 20, this);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Quitting is posted rather than done inline, so it runs after this callback returns.
		mHandler.sendEmptyMessage(MSG_QUIT);
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    private  void initMuguaSocial(){
        // The config hands the SDK the API key and the preferred language "auto".
        PPYSocial.initWithConfig(this, new PPYSocial.Config() {
            @Override
            public String getApiKey() {
                return MG_API_KEY;
            }
            @Override
            public String getPreferredLanguage() {
                return "auto";
            }
        });    	
    }
    
    private  void initWiyunSocial(){
    	WiGame.init(this, WY_APP_KEY, WY_SECRET_KEY, "1.2", false, false);
    }

    /**
     * The score travels in arg1; the same posting pattern is used by gotoSubmitScore and
     * tryUnlockAchievement.
     */
    public static void gotoGameCenter(int nScore){
        if(mHandler != null){
            Message msg = new Message();
            msg.what = MSG_GOTO_GAME_CENTER;
            msg.arg1 = nScore;
            mHandler.sendMessage(msg);
        }
    }

    private void	doGotoGameCenter(int nScore){
        if(mSocialType == null){
            // Null here means doInitSocial has not run yet.
            Toast.makeText(this, "No \"GameCenter\" available", 1000).show();
        }else if(mSocialType.getValue() == SocialType.ST_MUGUA.getValue()){
            // The Mugua path stores the score before opening the leaderboard and tells it whether
            // a network is up.
            PPYSocial.setScore(nScore, MG_HISCORE_ID);
            PPYSocial.showLeaderboard(this, MG_HISCORE_ID, haveInternet());
        }else if(mSocialType.getValue() == SocialType.ST_WIYUN.getValue()){
            // The Wiyun path ignores nScore and only opens the leaderboards.
            WiGame.openLeaderboards();
        }else{
            Toast.makeText(this, "No \"GameCenter\" available", 1000).show();

        }
    }

    public static void gotoSubmitScore(int nScore){
        if(mHandler != null){
            Message msg = new Message();
            msg.what = MSG_GOTO_SUBMIT_SCORE;
            msg.arg1 = nScore;
            mHandler.sendMessage(msg);
        }
    }

    private void doSubmitScore(int nScore){
        if(mSocialType != null){

            if(mSocialType.getValue() == SocialType.ST_MUGUA.getValue()){
                PPYSocial.setScore(nScore, MG_HISCORE_ID);
            }else if(mSocialType.getValue() == SocialType.ST_WIYUN.getValue()){
                // Wiyun ignores nScore and submits the stored best values, 0 when absent, to two
                // separate boards.
                int nSecScore = CMainApp.mStats.getValueInt("K_BEST_SEC_SCORE", 0);
                int nDisScore = CMainApp.mStats.getValueInt("K_BEST_DIS_SCORE", 0);
                WiGame.submitScore(WY_HISCORE_ID_SEC, nSecScore, null, true);
                WiGame.submitScore(WY_HISCORE_ID_DIS, nDisScore, null, true);
            }
        }
    }

    public static void tryUnlockAchievementEx(String aid){
        if(mHandler != null){
            Message msg = new Message();
            msg.what = MSG_UNLOCK_ACHIEVEMENT_EX;
            msg.obj = aid;
            mHandler.sendMessage(msg);
        }
    }

    private void doUnlockAchievementEx(String aid){
        if(mSocialType == null){
        }
    }

    public static void tryUnlockAchievement(int totalScore){
        if(mHandler != null){
            Message msg = new Message();
            msg.what = MSG_UNLOCK_ACHIEVEMENT;
            msg.arg1 = totalScore;
            mHandler.sendMessage(msg);
        }
    }

    private void doUnlockAchievement(){
        if(mSocialType != null){

            if(mSocialType.getValue() == SocialType.ST_MUGUA.getValue()){
            }else if(mSocialType.getValue() == SocialType.ST_WIYUN.getValue()){
                // The thresholds are independent ifs, not else-ifs, so one call unlocks every tier
                // reached; e.g. nDisScore 9500 unlocks the 1000, 3000 and 9000 tiers but not
                // 10800, and nSecScore 120000 unlocks the first two score tiers.
                int nSecScore = CMainApp.mStats.getValueInt("K_BEST_SEC_SCORE", 0);
                int nDisScore = CMainApp.mStats.getValueInt("K_BEST_DIS_SCORE", 0);
                if(nDisScore >= 1000){
                    WiGame.unlockAchievement("3834702f3bb675b9");
                }
                if(nDisScore >= 3000){
                    WiGame.unlockAchievement("05f225b706060e01");
                }
                if(nDisScore >= 9000){
                    WiGame.unlockAchievement("23bdc14311f65702");
                }
                if(nDisScore >= 10800){
                    WiGame.unlockAchievement("ab2a100d5566aa01");
                }
                if(nSecScore >= 50000){
                    WiGame.unlockAchievement("aede4b92fe35561d");
                }
                if(nSecScore >= 100000){
                    WiGame.unlockAchievement("dd6296f2e3bc0a6e");
                }
                if(nSecScore >= 200000){
                    WiGame.unlockAchievement("42846f2fa930341e");
                }
            }
        }


    }

    /**
     * Message codes with no case are ignored.
     */
    private class GameHandler extends Handler{
    	@Override
        public void handleMessage(Message msg){
    		switch(msg.what){
    		case MSG_INIT_SOCIAL:
                doInitSocial();
                break;
    		case MSG_QUIT:
    			// The tracker is stopped and cleared before the process kills itself, since
    			// nothing after killProcess runs.
    			CMainActivity.this.finish();

    			CMainApp.GA_TRACKER.stop();
    			CMainApp.GA_TRACKER = null;

                android.os.Process.killProcess(android.os.Process.myPid());
    			break;
    		case MSG_GOTO_GAME_CENTER:
                doGotoGameCenter(msg.arg1);
    			break;
    		case MSG_GOTO_SUBMIT_SCORE:
    			doSubmitScore(msg.arg1);
    			break;
    		case MSG_UNLOCK_ACHIEVEMENT:
    			doUnlockAchievement();
    			break;
    		case MSG_UNLOCK_ACHIEVEMENT_EX:
    			doUnlockAchievementEx((String)msg.obj);
    			break;
    		}
    	}
    }

    //for mugua
    private boolean haveInternet(){
        // Returns true only when an active network exists and is connected; a roaming connection
        // also counts.
        NetworkInfo info = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            // roaming is treated as connected as well
            return true;
        }
        return true;
    }
}
