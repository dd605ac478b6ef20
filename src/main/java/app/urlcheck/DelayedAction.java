/*
 * Debounces calls on an android.os.Handler. Each schedule cancels the pending post and restarts
 * the delay, so the listener fires once, delayMs after the last call. It receives that call's args
 * and the number of schedule calls since the last cancel. The no-argument Handler binds to the
 * constructing thread's Looper.
 */
package app.urlcheck;

import android.os.Handler;

public class DelayedAction {
	public Handler handler;
	public ArgsRunnable task;
	public long delayMs;
	public Listener listener;
	public boolean pending;
	/**
	 * Counts schedule calls. It is reset only by cancel, not when the task runs.
	 */
	public int count = 0;

	public interface Listener {
		void onTrigger(int executionCount, Object[] params);
	}

	public DelayedAction(long waitingMilliSecs, Listener listener) {
		this.task = new ArgsRunnable() {
			@Override public void run() {
				// pending is cleared before the listener runs, so a schedule made inside onTrigger
				// leaves pending true.
				pending = false;
				if (DelayedAction.this.listener != null) {
					DelayedAction.this.listener.onTrigger(count, getArgs());
				}
			}
		};
		this.delayMs = waitingMilliSecs;
		this.listener = listener;
		this.handler = new Handler();
		this.pending = false;
	}

	public void schedule(Object[] args) {
		// Clears every callback on this handler, which owns only this task, so only the newest
		// schedule survives.
		handler.removeCallbacksAndMessages(null);
		count++;
		task.setArgs(args);
		handler.postDelayed(task, delayMs);
		pending = true;
	}

	public void schedule() {
		schedule(null);
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		count = 0;
		pending = false;
	}

	public Object[] getPendingArgs() {
		// Args are exposed only while a run is still waiting; after it fires or is cancelled this
		// returns null.
		return pending ? task.getArgs() : null;
	}

}
