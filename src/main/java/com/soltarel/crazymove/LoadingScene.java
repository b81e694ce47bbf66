package com.soltarel.crazymove;

import android.view.KeyEvent;

import com.obmerel.facade.CMainApp;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.ProgressTo;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class LoadingScene extends Scene{
	public static final String TAG = "LoadingScene";
	
	class MyLayer extends Box2DLayer{
		public MyLayer(){
			Sprite sp = Sprite.make(Texture2D.makeJPG(R.drawable.loading_bg));
			sp.setAutoFit(true);
			// Positions use the 480x320 base space, and (240, 160) centres the background.
			sp.setContentSize(480.0f, 320.0f);
			sp.setPosition(240.0f, 160.0f);
			this.addChild(sp, 0);
			
			Sprite wylogo = Sprite.make(Texture2D.makePNG(R.drawable.wy_logo));
			wylogo.setAutoFit(true);
			wylogo.setPosition(120, 296);
			this.addChild(wylogo);
			
			ProgressTimer ppt = ProgressTimer.make(R.drawable.progressbar_bg);
			ppt.setStyle(3);
			ppt.setContentSize(240, 24);
			this.addChild(ppt);
			ppt.setPosition(240, 24);

			// Fills from 0 to 100 percent over 2.0 s. onStop fires when the fill completes.
			final ProgressTo pt = ProgressTo.make(2.0f, 0.0f, 100.0f);
			ppt.runAction(pt);
			// when loading finishes, go to the game or the tutorial
			pt.setCallback(new Action.Callback(){
				
				@Override
				public void onStart(int arg0){
				}
				
				@Override
				public void onUpdate(int arg0, float arg1){
				}
				
				@Override
				public void onStop(int arg0){
					// A missing flag counts as not passed, so new players see the tutorial first.
					if(CMainApp.mStats.getValueBool("K_TUTORIAL_PASSED", false)){
						GameActivity.gotoGameScene();
					}else{
						GameActivity.gotoTutorialScene();
					}
					
				}
			});
		}
	}
	
	protected Layer createLayer(){
		return new MyLayer();
	}
	
	public LoadingScene(){
		addChild(createLayer());
		autoRelease(true);
	}
    @Override
    public boolean wyKeyDown(KeyEvent event){
		// Back is consumed so it cannot interrupt loading.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}        
        return super.wyKeyDown(event);
    }

}
