/*
 * Starts UpdateService when it receives either the system boot-completed broadcast or the app's
 * own boot action; any other action, or a broadcast with no action, does nothing.
 */
package com.cyratix.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReciver extends BroadcastReceiver {
	
	public static final String BABYCARE_BOOT_ACTION = "android.leg3s.action.BOOT_COMPLETED";
	public static final String SYSTEM_BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionFilter = intent.getAction();
		if (actionFilter != null) {
			if (actionFilter.equals(SYSTEM_BOOT_ACTION)) {
				Intent i = new Intent();
				i.setClass(context, UpdateService.class);
				context.startService(i);
			} else if (actionFilter.equals(BABYCARE_BOOT_ACTION)) {
				Intent i = new Intent();
				i.setClass(context, UpdateService.class);
				context.startService(i);
			}
		}
	}

}
