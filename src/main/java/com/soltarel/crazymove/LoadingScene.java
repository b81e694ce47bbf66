/*
 * Shows a background, a logo and a progress bar that fills from 0 to 100 over two seconds. When
 * the fill action stops, the next scene is picked from the stored K_TUTORIAL_PASSED flag: the game
 * if it is set, the tutorial otherwise. Back is consumed so loading cannot be left.
 */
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
			Sprite background = Sprite.make(Texture2D.makeJPG(R.drawable.loading_bg));
			background.setAutoFit(true);
			background.setContentSize(480.0f, 320.0f);
			background.setPosition(240.0f, 160.0f);
			this.addChild(background, 0);
			
			Sprite wylogo = Sprite.make(Texture2D.makePNG(R.drawable.wy_logo));
			wylogo.setAutoFit(true);
			wylogo.setPosition(120, 296);
			this.addChild(wylogo);
			
			ProgressTimer progressBar = ProgressTimer.make(R.drawable.progressbar_bg);
			progressBar.setStyle(3);
			progressBar.setContentSize(240, 24);
			this.addChild(progressBar);
			progressBar.setPosition(240, 24);

			// Two seconds, from 0 to 100 percent; this timed fill is the only wait, and it is not
			// tied to any real loading.
			final ProgressTo fill = ProgressTo.make(2.0f, 0.0f, 100.0f);
			progressBar.runAction(fill);
			// when loading finishes, go to the game or the tutorial
			fill.setCallback(new Action.Callback(){
				
				@Override
				public void onStart(int tag){
				}
				
				@Override
				public void onUpdate(int tag, float elapsedSeconds){
				}
				
				@Override
				public void onStop(int tag){
					// The flag defaults to false, so a first run goes to the tutorial.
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
		// Returning true swallows Back during loading.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}        
        return super.wyKeyDown(event);
    }

}
