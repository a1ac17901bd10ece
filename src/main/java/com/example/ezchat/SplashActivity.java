/*
 * Splash screen that reports a launch event, fades and scales the logo in over 800 ms, and after
 * 2000 ms opens TulingActivity and finishes. The back key is swallowed, so the user cannot leave
 * during the delay. addimg writes one row into the "image_ezchat" table read by MeituActivity,
 * with ids counted up from 0 by tempid.
 */
package com.example.ezchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.example.ezchat.tellme.Tellme;

public class SplashActivity extends Activity {
	
	//定义字体
	private TextView tv_ezChat;
	private TextView tv_ezChat1;
	private ImageView iv_ezchat;

	//定义字体初始高度
	private int screenHeightPixels;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		tv_ezChat = findViewById(R.id.tv_ezchat);
		tv_ezChat1 = findViewById(R.id.tv_ezchat1);
		iv_ezchat = findViewById(R.id.iv_ezchat);
		
		//tellme
		Tellme.tellme(Tellme.LAUNCH);
		
		//激活
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// Runs on the main thread 2000 ms after onCreate, independent of whether the 800
				// ms animation has ended.
				Intent intent = new Intent(SplashActivity.this,TulingActivity.class);
				startActivity(intent);		
				//关闭
				finish();
			}
		}, 2000);
		
		// Stores half the screen height in screenHeightPixels, e.g. 1920 pixels gives 960.
		getScreenScale();
        
		// Grows the logo from 30% to 100% of its size around its own centre, since both pivots are
		// 0.5 relative to self.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f); 
		scaleAnimation.setDuration(800); 
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(800);
		
		// true makes the fade and the scale share one interpolator, so they move in step.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		// Keeps the logo at full size and opacity after the animation ends instead of snapping
		// back.
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		
		iv_ezchat.setAnimation(animationSet);
		animationSet.startNow();
	}
	
	private void getScreenScale() { 
		// 得到窗口管理器 
		WindowManager wm = this.getWindowManager(); 
		// 得到当前屏幕的尺寸 
		DisplayMetrics dm = new DisplayMetrics(); 
		// 将当前屏幕的尺寸信息存放到dm中 
		wm.getDefaultDisplay().getMetrics(dm); 
		// 得到屏幕高度的像素 
		screenHeightPixels = dm.heightPixels/2;
	}
	
	// 捕获退出按键,无效
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back so the splash cannot be dismissed before the timed switch.
		if((keyCode) == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Next id handed out by addimg; it starts at 0 for each activity instance.
	 */
	int tempid=0;
	
	private void addimg(String imageUrl)
	{
	    // Each row gets id tempid, then tempid goes up by one, giving ids 0, 1, 2 in call order,
	    // the range MeituActivity draws from.
	    AVObject post = new AVObject("image_ezchat");
	    post.put("id",tempid);
	    tempid=tempid+1;
	    post.put("imageurl", imageUrl);
	    post.saveInBackground();
	}
}
