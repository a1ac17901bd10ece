/*
 * Menu screen reached from the chat screen. Its buttons open the joke screen or the image screen,
 * return to TulingActivity, open a share chooser, or show an about toast. Navigation goes through
 * a private startActivity overload that finishes this activity. The back key and the back button
 * both lead to TulingActivity with the same transition.
 */
package com.example.ezchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.ezchat.tellme.Tellme;

public class MoreActivity extends Activity implements android.view.View.OnClickListener{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		//初始化界面
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_xiaohua).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_guanyu).setOnClickListener(this);
		findViewById(R.id.btn_meitu).setOnClickListener(this);
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.ib_back:
			startActivity(TulingActivity.class);
			overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
			break;
			
		case R.id.btn_xiaohua:
			startActivity(XiaohuaActivity.class);
			overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
			break;
			
		case R.id.btn_meitu:
			startActivity(MeituActivity.class);
			overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
			break;
			
		case R.id.btn_share:
			// Reports the share event before the chooser opens; the share itself is not tracked
			// further.
			Tellme.tellme(Tellme.SHARE);
			share();
			break;

		case R.id.btn_guanyu:
			Toast.makeText(this, "小E语音机器人，欢迎使用。", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	//启动另一个Activity
	private void startActivity(Class aimActivity)
	{
		// Starts the target and finishes this menu, so the system back stack never holds it.
		Intent intent=new Intent(this, aimActivity);
		startActivity(intent);
		finish();
	}
	
	private void share()
	{
		Intent itt = new Intent(Intent.ACTION_SEND);
	    itt.setType("text/plain");
	    itt.putExtra(Intent.EXTRA_TEXT, "快和我一块儿用小e语音机器人吧！你的语音好帮手。");
	    // The chooser is started from this activity with the new-task flag set on the inner send
	    // intent.
	    itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(Intent.createChooser(itt, "分享到："));
	}
	
	//捕获back按键，覆盖其原有事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by the same move to TulingActivity as the back button.
		if((keyCode) == KeyEvent.KEYCODE_BACK){
			startActivity(TulingActivity.class);
			overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
