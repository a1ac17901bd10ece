/*
 * Shows a list of randomly picked jokes read from the cloud class "jok". onCreate wires the back
 * and refresh buttons, then calls getTotalJokNum, which counts the stored jokes and then calls
 * popjok. popjok clears the shared mlistInfo and starts JOKS_PER_BATCH independent background
 * queries, one per random id. Each query that finds a joke appends it and refreshes a lazily
 * created SimpleAdapter. The refresh button is swapped for a progress bar until a callback
 * returns. Both the back button and the back key open TulingActivity and finish this one.
 */
package com.example.ezchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.example.ezchat.tellme.Tellme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XiaohuaActivity extends Activity implements View.OnClickListener  {
	
	/**
	 * Number of queries per refresh, not a guaranteed row count, because a random id may match no
	 * joke.
	 */
	private final  int  JOKS_PER_BATCH=20;
	/**
	 * Zero means the count has not been loaded yet, and getTotalJokNum only queries while it is
	 * zero.
	 */
	private long lng_totaljoknum=0;
	private ListView mlistview= null;
	SimpleAdapter mlistAdapter = null;
	ArrayList<HashMap<String, Object>> mlistInfo = null;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_xiaohua);  
        Toast.makeText(XiaohuaActivity.this, "小e正在从互联网上搜索笑话。。。", Toast.LENGTH_LONG).show();
        findViewById(R.id.ib_back_xiaohua).setOnClickListener(this);;
        findViewById(R.id.ib_huanyihuan).setOnClickListener(this);;
        mlistview=findViewById(R.id.lv_1); 
        mlistInfo = new ArrayList<HashMap<String, Object>>();
        getTotalJokNum();
        
    }   
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_xiaohua:
			startActivity(TulingActivity.class);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
			break;

		case R.id.ib_huanyihuan:
			findViewById(R.id.ib_huanyihuan).setVisibility(View.GONE);
			findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
			popjok();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Finishing after the start keeps this screen off the back stack.
	 */
	private void startActivity(Class classname) {
		Intent i = new Intent(XiaohuaActivity.this, classname);
		startActivity(i);
		XiaohuaActivity.this.finish();
	}
	
	private void popjok(){
		Tellme.tellme(Tellme.READJOK);
		// Clearing first drops the previous batch, and the adapter shows the change on the next
		// notifyDataSetChanged.
		mlistInfo.clear();
		for(int i=0;i<JOKS_PER_BATCH;i++){
			AVQuery<AVObject> query = new AVQuery<AVObject>("jok");
			// Math.random() is in [0,1) and the cast truncates, so a total of 2500 gives ids 0 to
			// 2499.
			query.whereEqualTo("id", (int)(Math.random() * lng_totaljoknum));
			query.findInBackground(new FindCallback<AVObject>() {
				public void done(List<AVObject> avObjects, AVException e) {
					// a random id may match no joke
					if (e == null && avObjects != null && !avObjects.isEmpty()) {
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("content", avObjects.get(0).getString("content"));
						mlistInfo.add(map); 
						// The adapter is built on the first hit and then reused, because it keeps
						// referring to the same mlistInfo list.
						if(mlistAdapter==null){
							mlistAdapter=new SimpleAdapter(XiaohuaActivity.this, mlistInfo, R.layout.common_xiaohua_item, new String[]{"content"}, new int[]{R.id.tv_jokcontent});
							mlistview.setAdapter(mlistAdapter);
						}else{
							mlistAdapter.notifyDataSetChanged();	
						}
						// Any completed callback restores the button, so it returns after the
						// first of the batch answers.
						findViewById(R.id.ib_huanyihuan).setVisibility(View.VISIBLE);
						findViewById(R.id.pb_loading).setVisibility(View.GONE); 
		         		// A size of 1 means this is the first joke of a new batch, so the list is
		         		// scrolled back to the top.
		         		if(mlistInfo.size()==1)
		         		{
		         			mlistview.scrollTo(0, 0);
		         		}
					} else {
						findViewById(R.id.ib_huanyihuan).setVisibility(View.VISIBLE);
						findViewById(R.id.pb_loading).setVisibility(View.GONE);
					}
				}
			});
		}
	}
	private void getTotalJokNum(){
		if(lng_totaljoknum==0){
			AVQuery<AVObject> query = new AVQuery<AVObject>("jok");
			query.countInBackground(new CountCallback() {
			public void done(int count, AVException e) {
				if (e == null) {
					lng_totaljoknum=count;
					popjok();
				} else {
					// If counting fails, this fixed total is used so popjok still runs.
					lng_totaljoknum=2500;
					popjok();
				}
			 }
			});
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
		// Returning true consumes the back key so it behaves like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)  
		{  
			startActivity(TulingActivity.class);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
			return true;  
		}  
		else   
		{  
			return super.onKeyDown(keyCode, event);  
		}  
	}  
  
}
