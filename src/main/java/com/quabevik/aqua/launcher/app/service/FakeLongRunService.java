/*
 * Starts LongRunService when the intent's "StartLongRun" extra equals "StartLongRun", and stops
 * itself when its "StopSelf" extra equals "StopSelf". The start check wins when both are present.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Intent;

public class FakeLongRunService extends BaseLongRunService {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// START_STICKY restarts can deliver a null intent, which is ignored.
		if(null != intent) {
			String longRunAction = intent.getStringExtra("StartLongRun");
			if("StartLongRun".equals(longRunAction)) {
				startService(new Intent(FakeLongRunService.this, LongRunService.class));
			}else if("StopSelf".equals(intent.getStringExtra("StopSelf"))) {
				FakeLongRunService.this.stopSelf();
			}
		}
		
		return START_STICKY;
	}

}
