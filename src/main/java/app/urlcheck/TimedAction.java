/*
 * Runs a repeating tick on an android.os.Handler. Each tick calls onTick and then reposts itself
 * after interval. The first tick after construction, stop or reset calls begin, which records
 * startTime and fires onStart. stop reports onStop with the tick count; reset clears state without
 * notifying.
 */
package app.urlcheck;

import android.os.Handler;

import com.calrinor.iptv.BaseApplication;

public class TimedAction {

	public Handler handler;
	public ArgsRunnable task;
	public long interval;
	public Listener listener;
	public long startTime = 0;
	public int counter = 0;
	public boolean running = false;

	public interface Listener {
		void onStart(long startTime);

		void onTick(long startTime, long tick, int executionCount, Object[] params);

		void onStop(long startTime, long endTime, int executions);
	}

	public TimedAction(long repeatIntervalMilliSecs, Listener listener) {
		this.task = new ArgsRunnable() {
			@Override
			public void run() {
				TimedAction.this.tick(getArgs());
			}
		};
		this.interval = repeatIntervalMilliSecs;
		this.listener = listener;
		this.handler = new Handler();
	}

	public void start() {
		// The first tick runs only after interval elapses; until then running stays false and
		// onStart has not fired.
		schedule(null, false);
	}

	public void schedule(Object[] args, boolean fromNext) {
		// Replaces any pending tick, so at most one is queued; fromNext also counts toward
		// counter.
		handler.removeCallbacksAndMessages(null);

		task.setArgs(args);
		handler.postDelayed(task, interval);
		if (fromNext) {
			counter++;
		}
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);

		// onStop is called whether or not a run was active, using the last recorded startTime.
		if (listener != null) {
			long endTime = BaseApplication.getCurrentTime();
			listener.onStop(startTime, endTime, counter);
		}
		running = false;
		counter = 0;
	}

	public void trigger() { // quick tick
		// Ticks right away with null args and restarts the interval from now.
		tick(null);
	}

	public void tick(Object[] args) {
		handler.removeCallbacksAndMessages(null);

		// begin sets counter to 0 and it is incremented just below, so the first onTick of a run
		// sees 1.
		if (!running) {
			begin();
		}
		counter++;
		if (listener != null) {
			long now = BaseApplication.getCurrentTime();
			listener.onTick(startTime, now, counter, args);
		}
		task.setArgs(args);
		handler.postDelayed(task, interval);
	}

	public void reset() {
		// Like stop, but without calling onStop.
		handler.removeCallbacksAndMessages(null);

		running = false;
		counter = 0;
	}

	public final void begin() {
		running = true;
		startTime = BaseApplication.getCurrentTime();
		counter = 0;
		if (listener != null) {
			listener.onStart(startTime);
		}
		handler.removeCallbacksAndMessages(null);
	}
}
