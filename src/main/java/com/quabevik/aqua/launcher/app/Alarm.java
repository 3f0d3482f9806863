/*
 * Schedules one delayed callback at a time on the Handler's looper: setAlarm swaps any pending
 * alarm message for a new delayed one, and when that message arrives handleMessage passes this
 * Alarm to the listener.
 */
package com.quabevik.aqua.launcher.app;

import android.os.Handler;
import android.os.Message;

public class Alarm implements Handler.Callback {
    private static final int MSG_ALARM = 1;

    
    public interface OnAlarmListener {
        public void onAlarm(Alarm alarm);
    }
    
    private OnAlarmListener alarmListener;
    /**
     * Created with the object, so it binds to the looper of the constructing thread and onAlarm
     * runs there.
     */
    private Handler handler = new Handler(this);
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_ALARM:
            // With no listener set, the message is reported as unhandled.
            if (alarmListener == null)
                return false;
            alarmListener.onAlarm(this);
            return true;
        }
        
        return false;
    }
    
    public Alarm() {}
    
    public void setOnAlarmListener(OnAlarmListener listener) {
        alarmListener = listener;
    }
    
    /**
     * Rescheduling restarts the countdown: setAlarm(500) and again 200 ms later fires once, 700 ms
     * after the first call.
     */
    public void setAlarm(long delay) {
    	if (handler.hasMessages(MSG_ALARM))
    		handler.removeMessages(MSG_ALARM);
        handler.sendEmptyMessageDelayed(MSG_ALARM, delay);
    }
    
    public void cancelAlarm() {
        handler.removeMessages(MSG_ALARM);
    }
    
    public boolean alarmPending() {
        return handler.hasMessages(MSG_ALARM);
    }
}
