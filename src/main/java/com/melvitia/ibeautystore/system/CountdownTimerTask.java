/*
 * Timer task that, on each tick, posts the given runnable to the handler, so the runnable's work
 * runs on the handler's thread and not on the timer's thread.
 */
package com.melvitia.ibeautystore.system;

import android.os.Handler;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask
{
	private final Handler	handler;
	private final Runnable	runnable;
	private final ForgetFragment	fragment;

	CountdownTimerTask(ForgetFragment fragment, Handler handler, Runnable runnable)
	{
		this.fragment = fragment;
		this.handler = handler;
		this.runnable = runnable;
	}

	@Override
	public void run()
	{
		handler.post(runnable);
	}
}
