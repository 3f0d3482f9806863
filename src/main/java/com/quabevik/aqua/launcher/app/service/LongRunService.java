/*
 * Each start command also starts FakeLongRunService with a StopSelf extra, then returns whatever
 * BaseLongRunService decides.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Intent;

public class LongRunService extends BaseLongRunService {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent si = new Intent(this, FakeLongRunService.class);
		si.putExtra("StopSelf", "StopSelf");
		startService(si);

		return super.onStartCommand(intent, flags, startId);
	}

}
