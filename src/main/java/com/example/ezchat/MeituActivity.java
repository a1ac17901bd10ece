/*
 * Shows a screen of images picked at random from the cloud table "image_ezchat". On create and on
 * each refresh, getTotalImgNum clears the list and counts the table's rows. showImg then sends one
 * query per slot for a row whose id is drawn at random below that count. Each hit goes to addPic,
 * which adds a placeholder ImageView and starts a DownloadTask that later puts the bitmap fetched
 * through the shared imageCacheManager into it. The back key and the back button both open
 * TulingActivity and finish this one.
 */
package com.example.ezchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class MeituActivity extends Activity implements android.view.View.OnClickListener{
	
	private LinearLayout mlinearlayout_body=null;
	//图片网址总数
	private long lng_totalimgnum=0;
	private ImageCacheManager imageCacheManager;
	/**
	 * Number of random image queries in one batch when the row count succeeds.
	 */
	private final int IMGS_PER_BATCH=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meitu);
		
		// Must be set up before getTotalImgNum runs, because the download tasks started by its
		// callbacks use this manager.
		imageCacheManager = ImageCacheManager.getImageCacheService(this, 2, "memory"); 
		
		imageCacheManager.setMax_Memory(1024*1024);
		initLayout();
		getTotalImgNum();
		
	}
	
	/**
	 * Adds the placeholder at once, so images appear in the order their queries answer, not the
	 * order their downloads finish.
	 */
	private void addPic(String imageurl)
	{
		ImageView iv=new ImageView(this);
		iv.setImageResource(R.drawable.ic_chat_def_pic);
		mlinearlayout_body.addView(iv);
		
		new DownloadTask(iv).execute(imageurl);
	}
	
	//初始化界面
	@SuppressWarnings("deprecation")
	private void initLayout()
	{
		findViewById(R.id.ib_back_meitu).setOnClickListener(this);
		findViewById(R.id.ib_huanyihuan_meitu).setOnClickListener(this);
		mlinearlayout_body=findViewById(R.id.body_meitu);
		
	}
	
	//启动另一个Activity
	private void startActivity(Class aimActivity)
	{
		// Finishes this activity after starting the target, so going back never returns to this
		// screen.
		Intent intent=new Intent(this, aimActivity);
		startActivity(intent);
		finish();
	}
	
	//捕获back按键，覆盖其原有事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if((keyCode) == KeyEvent.KEYCODE_BACK){
				startActivity(TulingActivity.class);
				overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_meitu:
			{
				startActivity(TulingActivity.class);
				overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_slide_out_bottom);
			}
			break;
		case R.id.ib_huanyihuan_meitu:
			{
				// The refresh button stays hidden until the first download of the new batch
				// finishes, or a query of it fails or finds no image.
				findViewById(R.id.ib_huanyihuan_meitu).setVisibility(View.GONE);
				findViewById(R.id.pb_loading_meitu).setVisibility(View.VISIBLE);
				getTotalImgNum();
			}
			break;
		default:
			break;
		}
	}
	
	private void getTotalImgNum()
	{
		// Views are cleared before counting, so the old batch disappears even when the count then
		// fails.
		mlinearlayout_body.removeAllViews();
		AVQuery<AVObject> query = new AVQuery<AVObject>("image_ezchat");
		query.countInBackground(new CountCallback () {
		  public void done(int count, AVException e) {
		    if (e == null) {
		      lng_totalimgnum = count;
		      showImg(IMGS_PER_BATCH);
		    } else {
		    	Toast.makeText(MeituActivity.this, "无法更新数据", Toast.LENGTH_SHORT).show();
		    	// On a failed count the code assumes three rows and requests three images, so ids
		    	// 0 to 2 are drawn.
		    	lng_totalimgnum=3;
		    	showImg(3);
		    }
		  }
		});
	}
	
	private void showImg(int num)
	{
		for(int count=0;count<num;count++)
		{
			AVQuery<AVObject> query = new AVQuery<AVObject>("image_ezchat");
			// Math.random() is in [0,1), so truncating it times the count gives an id from 0 to
			// count-1; with 25 rows, ids 0 to 24. Each draw is independent, so one batch can show
			// the same image twice. With 0 rows, the id is always 0.
			query.whereEqualTo("id", (int)(Math.random()*lng_totalimgnum));
			query.findInBackground(new FindCallback<AVObject>() {
			    public void done(List<AVObject> list, AVException e) {
			        if (e == null && !list.isEmpty()) {
			            addPic(list.get(0).getString("imageurl"));
			        } else {
			            // Any failed or empty query brings the button back, even while other
			            // queries in the batch are still pending.
			            findViewById(R.id.ib_huanyihuan_meitu).setVisibility(View.VISIBLE);
			            findViewById(R.id.pb_loading_meitu).setVisibility(View.GONE);
			        }
			    }
			});
		}
	}
	
	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView miv=null;
		public DownloadTask(ImageView iv)
		{
			miv=iv;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// download the image
				Bitmap bitmap = imageCacheManager.downlaodImage(new URL(params[0]));
				if (bitmap != null)
					return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null)
				miv.setImageBitmap(result);
			// Runs after every download, including failed ones, so the first task to finish
			// restores the refresh button.
			findViewById(R.id.ib_huanyihuan_meitu).setVisibility(View.VISIBLE);
			findViewById(R.id.pb_loading_meitu).setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
