/*
 * Hosts the game's WiEngine OpenGL view and switches its scenes. onCreate sets a full-screen,
 * always-on window, configures the ad banner from CMainApp.mSetting, adds the GL surface, and
 * posts the loading scene. Scenes and other code call the static goto methods. These post to a
 * static SceneHandler, which replaces the Director's scene on the main thread. Pausing and
 * resuming also pause the Director and music, and briefly hide the ad after a return. A win opens
 * AdResultDlg, and whatever it returns starts a fresh game scene.
 */
package com.soltarel.crazymove;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.core.common.MyLog;
import com.obmerel.facade.CBaseActivity;
import com.obmerel.facade.CMainApp;
import com.obmerel.facade.CONFIG_DATA;
import com.wiyun.engine.actions.ease.EaseAction;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.transitions.BottomSlideInTransition;
import com.wiyun.engine.transitions.TopSlideInTransition;
import com.wiyun.engine.transitions.TransitionScene;

public class GameActivity extends CBaseActivity{
	private static final String TAG = "GameActivity";
	
	// Used to load your native libraries
    static{
        // Loaded in this order once, when the class is first loaded, before any WYGLSurfaceView
        // exists.
        System.loadLibrary("wiskia");
        System.loadLibrary("xml2");
        System.loadLibrary("wiengine");
        System.loadLibrary("box2d");
    }
	
	protected WYGLSurfaceView mGLView;

	/**
	 * Message codes handled by SceneHandler.
	 */
	private static final int MSG_TEST_SCENE		=  1000;	
	private static final int MSG_START_SCENE	=  1001;	
	private static final int MSG_GAME_SCENE		=  1002;	
	private static final int MSG_RESULT_SCENE	=  1003;
	private static final int MSG_SHOW_ACHIEVEMENT = 1004;
	private static final int MSG_SUBMIT_SCORE	=  1005;
	private static final int MSG_PAUSE_GAME_SCENE = 1006;
	private static final int MSG_RESUME_GAME_SCENE = 1007;
	private static final int MSG_LOADING_SCENE	= 1008;
	private static final int MSG_TUTORIAL_SCENE	= 1009;
	private static final int MSG_GOTO_FINISH_ACTIVITY = 1010;

    private View mAdContainer = null;

    private TextView mAdViewTips = null;

    /**
     * Delay in milliseconds, read from settings, before the hidden ad reappears after a resume.
     */
    private int mAdviewHideTick = 0;

    /**
     * Counts onPause calls since the last reset; above zero in onResume means the activity is
     * returning, not starting.
     */
    private int mResumeCount = 0;

    private Handler mAdShowHandler = null;

	/**
	 * Static so the static goto methods reach the current instance; it is set in resetGame, and
	 * every goto call relies on that having happened.
	 */
	private static SceneHandler mSceneHandler = null;
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	                             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_panel);
        
        // Runs after setContentView because both this and resetGame look up views in game_panel.
        resetLayout();
        
        resetGame();
    }

    private void resetGame(){
		// Initialize the GLSurfaceView object
		mGLView = new WYGLSurfaceView(this);
        LinearLayout ll = (LinearLayout)findViewById(R.id.ll_content);
        ll.addView(mGLView);

        Director.getInstance().setDisplayFPS(false);
        Director.getInstance().setScaleMode(3);
		// Scenes lay themselves out in CONFIG_DATA's base size, and the Director scales that to
		// the screen.
		Director.getInstance().setBaseSize(CONFIG_DATA.GAME_WIDTH, CONFIG_DATA.GAME_HEIGHT);

        mSceneHandler = new SceneHandler();

        // Posted, so the first scene is set only after onCreate returns.
        gotoLoadingScene();
    }

    private void resetLayout(){
        // With no settings, the ad is off and the tips text is empty.
        boolean enableAdview = CMainApp.mSetting.getValueBool("enable_game_page_adview", false);
        mAdviewHideTick = CMainApp.mSetting.getValueInt("adview_hide_tick", CONFIG_DATA.V_ADVIEW_HIDE_TICK_DEFAULT);
        String adviewTips = CMainApp.mSetting.getValueStr("adview_tips", "");

        mAdContainer = findViewById(R.id.game_page_adview_container);

        mAdViewTips = (TextView)findViewById(R.id.game_page_adview_tips);
        mAdViewTips.setText(adviewTips);

        mResumeCount = 0;

        //the following is only execute once
        if(null == CMainApp.mSetting.getObject("adview", null)){
            // The ad views are stored only the first time, keyed by "adview" being absent; later
            // instances keep the first ones, which refreshPublicAdview uses.
            CMainApp.mSetting.setObject("adview_container", findViewById(R.id.ad_container2));
            CMainApp.mSetting.setObject("adview", findViewById(R.id.adview));
        }

        if(enableAdview){
            mAdContainer.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the container's space, so the GL area does not change size.
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause(){
		// Counted before super.onPause so the next onResume sees it.
		++mResumeCount;
        super.onPause();

        MainActivity.gotoStopMusic();

        Director.getInstance().pause();
    }

    @Override
    protected void onResume(){
        MyLog.i(TAG, "onResume: n =" +mResumeCount);
        // On a return with the ad showing, it hides the ad and re-shows it after mAdviewHideTick
        // ms; with 3000, the ad stays hidden for three seconds. Showing the ad again also resets
        // the counter.
        if(mResumeCount > 0){
            if(mAdContainer.getVisibility() == View.VISIBLE){
                mAdContainer.setVisibility(View.INVISIBLE);

                mAdShowHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg){
                        mAdContainer.setVisibility(View.VISIBLE);

                        mResumeCount = 0;
                    }
                };
                mAdShowHandler.sendEmptyMessageDelayed(0, mAdviewHideTick);
            }
        }

        // The Director resumes only after the activity itself has resumed.
        super.onResume();

        Director.getInstance().resume();

        MainActivity.gotoPlayMusic();
    }

    public static void refreshPublicAdview(){
        // Detaches the stored ad view from its stored container; it does nothing when no container
        // was saved.
        ViewGroup vg = (ViewGroup)CMainApp.mSetting.getObject("adview_container", null);
        View v = (View)CMainApp.mSetting.getObject("adview", null);
        if(vg != null){
            vg.removeView(v);
        }
    }

    /**
     * Only a win opens the dialog; a loss just stops the music.
     */
    private void onGameOver(boolean isWin){
        MainActivity.gotoStopMusic();

        if(isWin){
            MainActivity.gotoPlaySound("snd_passed_star_3.ogg");

            Intent intent = new Intent(this, AdResultDlg.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so zeroing the counter here keeps the following
        // onResume from hiding the ad.
        gotoGameScene();
        mResumeCount = 0;
    }

	/**
	 * Each goto method only posts a code; the scene changes later on the main thread.
	 */
	public static void gotoTestScene(){
		mSceneHandler.sendEmptyMessage(MSG_TEST_SCENE);
	}
	
	public static void gotoStartScene(){
		mSceneHandler.sendEmptyMessage(MSG_START_SCENE);
	}
	
	public static void gotoGameScene(){
		mSceneHandler.sendEmptyMessage(MSG_GAME_SCENE);
	}
	
	public static void gotoResultScene(){
		mSceneHandler.sendEmptyMessage(MSG_RESULT_SCENE);
	}
	
	public static void gotoShowAchievement(){
		mSceneHandler.sendEmptyMessage(MSG_SHOW_ACHIEVEMENT);
	}
	
	public static void gotoSubmitScore(){
		mSceneHandler.sendEmptyMessage(MSG_SUBMIT_SCORE);
	}
	
	public static void resumeGameScene(){
		mSceneHandler.sendEmptyMessage(MSG_RESUME_GAME_SCENE);
	}
	
	public static void gotoLoadingScene(){
		mSceneHandler.sendEmptyMessage(MSG_LOADING_SCENE);
	}
	
	public static void gotoTutorialScene(){
		mSceneHandler.sendEmptyMessage(MSG_TUTORIAL_SCENE);
	}
	
	public static void gotoFinishActivity(){
		mSceneHandler.sendEmptyMessage(MSG_GOTO_FINISH_ACTIVITY);
	}
	
	private class SceneHandler extends Handler{
		@Override
        public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_TEST_SCENE:
				Director.getInstance().replaceScene(new FirstScene());
				break;
			case MSG_START_SCENE:
				break;
			case MSG_GAME_SCENE:
				// The game and tutorial scenes enter through getTransition's top slide; the others
				// replace the scene at once.
				Director.getInstance().replaceScene(getTransition(new GameScene()));
				break;
			case MSG_RESULT_SCENE:
				// No scene change here: a result message always counts as a win and opens the
				// result dialog.
				onGameOver(true);
				break;
			case MSG_SHOW_ACHIEVEMENT:

				Director.getInstance().replaceScene(new FirstScene());
				break;
			case MSG_SUBMIT_SCORE:
				Director.getInstance().replaceScene(new FirstScene());
				break;
			case MSG_LOADING_SCENE:
				Director.getInstance().replaceScene(new LoadingScene());
				break;
			case MSG_TUTORIAL_SCENE:
				Director.getInstance().replaceScene(getTransition(new TutorialScene()));
				break;
			case MSG_GOTO_FINISH_ACTIVITY:
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		if(mAdShowHandler != null){
			// Drops a pending re-show so it cannot touch this destroyed activity's views.
			mAdShowHandler.removeMessages(0);
		}
		Director.getInstance().end();
		super.onDestroy();
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Back goes to the GL view, so scenes such as LoadingScene can consume it instead of the
        // activity's default handling; other keys take the normal path.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? mGLView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }
    
    protected TransitionScene getBackTransition(Scene scene){
		// A one-second slide in from the bottom with a bounce ease; autoRelease hands both objects
		// to the engine's memory management.
		BottomSlideInTransition bsit = BottomSlideInTransition.make(1.0f, scene);
		bsit.autoRelease();
		EaseAction ease = EaseBounceIn.make();
		ease.autoRelease();
		bsit.setInEaseAction(ease);
    	
    	return bsit;
    }
    
    protected TransitionScene getTransition(Scene scene){
		// Same as getBackTransition but sliding in from the top.
		TopSlideInTransition tsit = TopSlideInTransition.make(1.0f, scene);
		tsit.autoRelease();
		EaseAction ease = EaseBounceIn.make();
		ease.autoRelease();
		tsit.setInEaseAction(ease);
    	
    	return tsit;
    }
}
