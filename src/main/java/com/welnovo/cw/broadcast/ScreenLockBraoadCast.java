/*
 * Sets the "isRelogin" flag once the screen has stayed off long enough. Screen-off starts a
 * one-shot Timer whose task writes the flag, and screen-on cancels that Timer.
 */
package com.welnovo.cw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnovo.cw.utils.Sharedpreferences;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenLockBraoadCast extends BroadcastReceiver {
	private Timer timer;
	private Sharedpreferences mSharedpreferences;
	@Override
	public void onReceive(final Context context, Intent intent) {
		mSharedpreferences=new Sharedpreferences();
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					mSharedpreferences.setBooleanValue(context,"isRelogin", true);
				}
			};
			// 300000*6 is 1,800,000 ms, so the flag is written 30 minutes after screen-off unless
			// screen-on cancels the timer first.
			timer.schedule(task, 300000*6);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	
}
