/*
 * Main chat screen. Typed text or dictated speech is trimmed, shown as a right-hand bubble and
 * sent on a new Tulingconn thread, which is given this activity. replyHandler parses the string in
 * msg_out as JSON and, by its code, shows the text as a left-hand bubble or, on YONGWAN, calls
 * changeAppkey. changeAppkey marks the current key unusable in the cloud table "TulingAppkey",
 * then takes a usable one and resends str_lastMsg. Dictation runs through an on-screen recognizer
 * dialog configured from stored preferences. Its segments are gathered in str_iatText and passed
 * to the same sendMsg path.
 */
package com.example.ezchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.example.ezchat.tellme.Tellme;
import com.example.ezchat.util.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class TulingActivity extends Activity implements android.view.View.OnClickListener{

	//ui控件
	private EditText et;
	private LinearLayout body;
	private ScrollView sv;
	//语音功能相关变量
	public String msg_out="我不知道耶。。。";
	private String code;
	private Tulingconn tl = null;
	/**
	 * Last message the user sent, kept so changeAppkey can resend it once a new key is set.
	 */
	private String str_lastMsg="";
	/**
	 * Dictation text gathered until its last segment arrives.
	 */
	private StringBuilder str_iatText = new StringBuilder();
	
//	语音识别服务
	private SpeechRecognizer mIat;
	//语音听写UI
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private static String TAG = "IatDemo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// 注册个推推送
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// 初始化界面
		initLayout();
		
		// 讯飞 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
//		语音听写UI
		iatDialog = new RecognizerDialog(this, mInitListener);
		// setParam reads the dictation language, silence timeouts and punctuation setting from
		// this preferences file.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
		
	}
	
	//初始化界面
	private void initLayout()
	{
		sv=findViewById(R.id.sv);
		body=findViewById(R.id.body);
//		语音按钮
		findViewById(R.id.btn_recognize).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.ib_more).setOnClickListener(this);
		
//		发送文本
		et=findViewById(R.id.editText1);//获取文字输入框
		//发送内容监听
		et.addTextChangedListener(new TextWatcher(){
		         public void onTextChanged(CharSequence s, int start, int before, int count){}
		         public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		         // Empty input shows the voice button, any other input shows send. Whitespace
		         // alone shows send, but sendMsg drops it after trimming.
		         public void afterTextChanged(Editable s) {
		               //当EditText内容有变化时
		         if(et.getText().toString().isEmpty())
		         {
		         	findViewById(R.id.btn_recognize).setVisibility(View.VISIBLE);
		         	findViewById(R.id.btn_send).setVisibility(View.GONE);
		         }
		         else
		         {
		         	findViewById(R.id.btn_recognize).setVisibility(View.GONE);
		         	findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
		         }
		         }
		    });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_more:
			toMoreActivity();
			break;
		
		case R.id.btn_send:
			Tellme.tellme(Tellme.SENDTEXT);
			// Trims before sending, so "  hi " is sent and shown as "hi".
			sendMsg(et.getText().toString().trim());
			break;
			
		case R.id.btn_recognize:
				Tellme.tellme(Tellme.SENDVOICE);
				startrecognizer();
			break;
			
		default:
			break;
		}
	}
	
	//启动更多功能Activity
	private void toMoreActivity()
	{
		Intent intent=new Intent(this, MoreActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
		finish();
	}
	
	//发送信息
	private void sendMsg(String msgToSend)
	{
		// Empty text is neither shown nor stored in str_lastMsg, so a later key change resends the
		// previous message.
		if(msgToSend.length()!=0)
		{
			str_lastMsg=msgToSend;
			// Clearing the field fires the text watcher, which swaps the send button back to the
			// voice button.
			et.setText("");
			showRightPop(msgToSend);
			sendTulingMsg(msgToSend);
		}
	}
	
	//图灵机器人网络请求
	private void sendTulingMsg(String msgToSend)
	{
		// Each message gets a new thread; the field holds only the newest one.
		tl = new Tulingconn(this,msgToSend);
		tl.start();
	}
	
	//接收网络请求回来的字符串
	public  Handler replyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			try {
				// A reply that is no JSON object, as after a failed request, is ignored silently. Codes
				// not listed below show nothing. Each reply is read once.
				JSONTokener jsonParser = new JSONTokener(msg_out);
				msg_out = "";
				// nextValue yields a String or other non-object for non-object text, hence the
				// ClassCastException catch.
				JSONObject js = (JSONObject) jsonParser.nextValue();
				code = js.getString("code");
				switch(Integer.parseInt(code)){
					// Rotates the key rather than showing anything; the question is resent after a
					// usable key is found.
					case Tulingconn.YONGWAN:
						changeAppkey();
						break;
					case Tulingconn.WENBEN:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.WANGZHI:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.XIAOSHUO:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.YINGYONG:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.LIECHE:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.HANGBAN:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.TUANGOU:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.YOUHUI:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.JIUDIAN:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.CAIPIAO:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.JIAGE:
						showLeftPop(js.getString("text"));
						break;
					case Tulingconn.CANTING:
						showLeftPop(js.getString("text"));
						break;
				}
		     } catch (JSONException | ClassCastException e) {
		     }
		super.handleMessage(msg);
		}
	};
	
	//更改图灵机器人的key
	private void changeAppkey()
	{
		 //改当前key
		 AVQuery<AVObject> currentKeyQuery = new AVQuery<AVObject>("TulingAppkey");
         currentKeyQuery.setLimit(1);
         currentKeyQuery.whereEqualTo("appkey", Tulingconn.curtulingkey);
         currentKeyQuery.findInBackground(new FindCallback<AVObject>() {
         @Override
         public void done(List<AVObject> list, AVException e) {
             if (e == null && !list.isEmpty()) {
            	 // Only the first row holding the current key is marked unusable, and the change
            	 // is saved in the background.
            	 list.get(0).put("usable",false);
            	 list.get(0).saveInBackground();
             }
         }
         });
         
		 //换最新key
		 AVQuery<AVObject> nextKeyQuery = new AVQuery<AVObject>("TulingAppkey");
   		 nextKeyQuery.setLimit(1);
         nextKeyQuery.whereEqualTo("usable", true);
         nextKeyQuery.findInBackground(new FindCallback<AVObject>() {
         @Override
         public void done(List<AVObject> list, AVException e) {
             if (e == null && !list.isEmpty()) {
            	 // Sets the shared key, then resends through sendTulingMsg rather than sendMsg, so
            	 // no second right-hand bubble appears.
            	 Tulingconn.curtulingkey=list.get(0).getString("appkey");
            	 sendTulingMsg(str_lastMsg);
             }else{
            	 // Shown both when no usable key is left and when the key query fails.
            	 Toast.makeText(TulingActivity.this, "亲爱的网友，不好意思，今天的查询次数已经用完了，明天再来用吧！感谢您的使用。", Toast.LENGTH_LONG).show();
             }
         }
          });
	}

	
	//显示左边的对话框
	private void showLeftPop(String str_leftMsg) {
		// Left bubble for replies: 25 dp margin on the left and 65 dp on the right, white text on
		// the friend bubble.
		TextView newtv = new TextView(this);
		newtv.setText(str_leftMsg);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(this, 25), dip2px(this, 5),
				dip2px(this, 65), dip2px(this, 5));
		
		params.gravity = Gravity.LEFT;
		newtv.setLayoutParams(params);
		newtv.setBackgroundResource(R.drawable.skin_aio_friend_bubble_pressed);// 靠左边的文字背景
		newtv.setTextColor(Color.WHITE);
		newtv.setPadding(dip2px(this, 25), dip2px(this, 18), dip2px(this, 25),
				dip2px(this, 18));
		newtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		newtv.setGravity(Gravity.CENTER_VERTICAL);
		body.addView(newtv);
		
		// Every new bubble, left or right, ends with a scroll so the newest message stays visible.
		scrollToBottom();
	}
	
	//显示右边的对话框
	private void showRightPop(String str_rightMsg) {
		TextView newtv = new TextView(this);
		newtv.setText(str_rightMsg);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(this, 65), dip2px(this, 5),
				dip2px(this, 25), dip2px(this, 5));
		
		params.gravity = Gravity.RIGHT;
		newtv.setLayoutParams(params);
		newtv.setBackgroundResource(R.drawable.skin_aio_user_bubble_pressed);// 靠右边的文字背景
		newtv.setGravity(Gravity.CENTER_VERTICAL);
		newtv.setTextColor(Color.BLACK);
		newtv.setPadding(dip2px(this, 25), dip2px(this, 18), dip2px(this, 25),
				dip2px(this, 18));
		newtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		body.addView(newtv);
		
		scrollToBottom();
	}
	
	//滚动到屏幕最下方
	private void scrollToBottom()
	{
		// Posting delays the scroll until after the current layout pass, so the height of the
		// bubble just added is counted.
		new Handler().post(new Runnable() {
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	//密度转换像素方法
	private static int dip2px(Context context, float dpValue) {
		// Converts dp to pixels, rounding by adding 0.5 before truncation; at density 1.5, 25 dp
		// gives 37.5 + 0.5 = 38 pixels.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
//	***************************************语音识别相关类和函数开始***************************************
	//初始化监听。
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// Any non-zero init code from the recognizer or dialog is shown to the user as a
			// toast.
			if (code != 0) {
				showTip("错误码："+code);
			}
		}
	};
	
	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// The segments are sent together when the last one arrives. Empty text is dropped by
			// sendMsg.
			String text = JsonParser.parseIatResult(results.getResultString());
			// Segments are joined in arrival order, so two partial results "ni" and "hao" become
			// "nihao".
			str_iatText.append(text);
			if (isLast) {
				sendMsg(str_iatText.toString());
				str_iatText.setLength(0);
			}
		}

		public void onError(SpeechError error) {
			// Discards partial text so a failed session does not leak into the next dictation.
			str_iatText.setLength(0);
			showTip(error.getPlainDescription(true));
		}

	};
	
	/**
	 * 开始语音识别功能
	 */
	int ret = 0; // 函数调用返回值
	/**
	 * Applies the preferences to mIat, then shows the dialog; its results arrive in
	 * recognizerDialogListener.
	 */
	protected void startrecognizer() {
		setParam();
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
	}
	
	/**
	 * 显示提示
	 */
	private void showTip(final String str){
		// Posts to the UI thread so showTip can be called from recognizer callbacks on any thread.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(TulingActivity.this, str, Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	
	@SuppressLint("SdCardPath") public void setParam(){
		// "en_us" selects English; any other value selects Chinese with that value as the accent,
		// "mandarin" by default.
		String language = mSharedPreferences.getString("iat_language_preference", "mandarin");
		if (language.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		}else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", language);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));
		
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
	}
	
//	***************************************语音识别相关类和函数结束***************************************
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running session before releasing the recognizer.
		mIat.cancel();
		mIat.destroy();
	}
	
}
