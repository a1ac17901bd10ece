/*
 * Adds one to a named usage counter on a record of the cloud class "user_xiaoe", in the
 * background. The constants are the counter field names that callers pass in.
 */
package com.example.ezchat.tellme;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.List;

public class Tellme {

	public static final String LAUNCH="launchTimes";
	public static final String SENDTEXT="sendTextTimes";
	public static final String SENDVOICE="sendVoiceTimes";
	public static final String READJOK="readJokTimes";
	public static final String SHARE="shareTimes";
	
	public static void tellme(final String Item){
		AVQuery<AVObject> query = new AVQuery<AVObject>("user_xiaoe");
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					// Only the first returned record is updated, and the increment is saved in a
					// second background call.
					avObjects.get(0).increment(Item);
					avObjects.get(0).saveInBackground();
				}
			}
		});
	}

}
