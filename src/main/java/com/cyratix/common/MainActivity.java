/*
 * Minimal activity that only runs the framework's onCreate, and exposes the build-time DEBUG flag
 * as isDebug for other code to read.
 */
package com.cyratix.common;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
	
	public static final boolean	isDebug = BuildConfig.DEBUG;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
