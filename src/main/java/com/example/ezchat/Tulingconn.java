/*
 * Worker thread that sends one chat text to the Tuling web API with an HTTP GET and hands the
 * reply to the owning TulingActivity. The constructor URL-encodes the text and keeps the activity.
 * run() stores the trimmed response body in the activity's msg_out, then posts message 0 to its
 * replyHandler, which is where the activity reads msg_out.
 */
package com.example.ezchat;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Tulingconn extends Thread{
	
	public TulingActivity my_activity=null;  
	private String msg;
	
	public static final int WENBEN=100000;
	public static final int WANGZHI=200000;
	
	public static final int	XIAOSHUO	=   301000;
	public static final int	YINGYONG	=   302000;
	public static final int	LIECHE	=   304000;
	public static final int	HANGBAN	=   306000;
	public static final int	TUANGOU	=   307000;
	public static final int	YOUHUI	=   308000;
	public static final int	JIUDIAN	=   309000;
	public static final int	CAIPIAO	=   310000;
	public static final int	JIAGE	=   311000;
	public static final int	CANTING	=   312000;
	public static final int	YONGWAN	=   40004;
	
	
	public static String curtulingkey="YOUR_TULING_API_KEY";
	public static String apiurl="http://www.tuling123.com/openapi/api";

	public Tulingconn(TulingActivity  activity,String text) {
		try {
			// URL-encoding as UTF-8 lets spaces and non-ASCII characters travel in the query
			// string, for example a space becomes "+".
			msg=URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		my_activity=activity;
	}
	
	public void run()  
	{  
		try {
			String urlString=apiurl+"?key="+curtulingkey+"&info="+msg;
				HttpGet httpRequest = new HttpGet(urlString);
				HttpClient httpclient = new DefaultHttpClient();  
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// msg_out is only overwritten on status 200, so other statuses and exceptions
				// leave its previous value in place.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					my_activity.msg_out=EntityUtils.toString(httpResponse.getEntity(),"UTF-8").trim();
				}
				// Each run creates its own client, so shutting down its connection manager here
				// releases this request's connections.
				httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
		// The message is posted after the try block, so the activity is notified on success, on a
		// non-200 status and after an exception.
		Message m = new Message();
		m.what = 0;
		my_activity.replyHandler.sendMessage(m);
		
	}  

}
