package com.cyvaro.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvaro.utils.TimeUtils;

public class TimerTextView extends TextView implements Runnable {

	private Handler handle;

	private long mday;

	private long mhour;

	private long mmin;

	private long msecond;

	private boolean run = false;

	
	public int time;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] ts) {
		mday = ts[0];
		mhour = ts[1];
		mmin = ts[2];
		msecond = ts[3];
	}
	
	public void setTimes(int time) {
		this.time = time;
	}
	
	public int getTimes() {
		return time;
	}
	
	public void setHandler(Handler handle) {
		this.handle = handle;
	}


	private void ComputeTimeByday() {
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour = mhour - 1;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}
	
	private synchronized void ComputeTime(){
		time--;
	}

	public boolean isRun() {
		return run;
	}

	/**
	 * Ticks immediately, so the first text shown is already one second below time.
	 */
	public synchronized void beginRun() {
		run = true;
		run();
	}

	/**
	 * Drops the scheduled tick, so a quick stop and start does not leave two ticks running.
	 */
	public synchronized void stopRun() {
		run = false;
		removeCallbacks(this);
	}

	// Counts down one second per tick and notifies the handler once the time reaches zero
	@Override
	public synchronized void run() {
		if (run) {
			ComputeTime();
			setText(TimeUtils.secToTime(time));
			// setHandler must have been called before the count reaches zero; time must start
			// above zero to get here.
			if(time == 0){
				handle.sendEmptyMessage(5);
			}else{
				postDelayed(this, 1000);
			}
		}else{
			removeCallbacks(this);
		}
	}
}
