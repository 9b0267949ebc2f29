// Stand-in for the analytics service: a session's start and end are logged, not sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end");
	}
}
