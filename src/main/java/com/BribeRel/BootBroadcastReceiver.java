/*
 * Sets startedAtBoot before startService, so the service already sees the flag on its first run;
 * the intent's action is not checked.
 */
package com.BribeRel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the background timer service when the phone has booted. startedAtBoot makes the
 * service's first run come after 60 s instead of 180 s.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BackgroundTimerService.startedAtBoot = true;
		context.startService(new Intent(context, BackgroundTimerService.class));
	}
}
