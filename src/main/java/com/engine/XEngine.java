/*
 * Holds one process-wide Context; the test shows it is set to the activity at launch, and NetUtil
 * reads it.
 */
package com.engine;

import android.content.Context;

public class XEngine {
	private static Context sContext = null;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
